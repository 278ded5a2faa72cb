/*
 * Uploads one file to a server in two phases: it first registers the file's metadata, hash and an
 * optional thumbnail to get a row key, then streams the file's bytes from an offset to an upload
 * URL. startUpload is the entry point. It makes sure a local record keyed by the file name plus
 * its last-modified time exists, then either resumes through checkUploadState, which asks the
 * server how many bytes it already holds, or registers through createAndUpload, which hands off to
 * checkUploadState or startStreamUpload. Every outcome reaches the UploadCallback through
 * dispatchStatus as an integer code plus a map of path, task paths, error and pause flag. The
 * static uploadRequests map and pendingPaths list are shared by all instances: in-flight requests
 * are registered by path so cancelUpload and abortAll can abort them.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.content.Intent;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.HashUtil;
import com.veldafen.random.util.HexUtils;
import com.veldafen.random.util.ProgressRequestBody;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one file upload. Instance fields hold per-file state such as the length,
 * the offset and the current request, while the static collections near the bottom are shared
 * across every instance in the process.
 */
public final class FileUploader {
    Context context;
    // HTTP helper
    SiteClient httpHelper;
    // HTTP token provider
    SessionManager authProvider;
    /**
     * Set by startUpload from the file on disk before any server call. createRemoteFile sends it
     * as "length" and checkUploadState compares the server's byte count against it, so both must
     * run after startUpload has set it. It is zero until then.
     */
    long fileLength = 0;

    int bufferSize;
    /**
     * Written under the uploader's lock in uploadStream with the byte position that the current
     * stream attempt starts from.
     */
    long uploadOffset = 0;
    private final int chunkSize;

    CaptureDataManager dataManager;

    CaptureDataStore dbHelper;

    // Upload inputs
    UploadFile params;

    /**
     * Optional digest supplied by the caller. When it is null, or its signature is empty,
     * createRemoteFile hashes the file itself.
     */
    private FileDigest fileInfo;

    // HTTP request
    HttpPost currentRequest;

    /**
     * Copied once into the call chain by startUpload and carried through to the "pause" entry
     * reported with code 13 for unexpected stream statuses.
     */
    private boolean paused = false;

    /**
     * Receives every outcome, through dispatchStatus only.
     */
    private UploadCallback listener;

    public FileUploader(Context context, UploadFile params,
                        FileDigest digest, UploadCallback listener) {
        this.chunkSize = 100 * 1024;
        this.bufferSize = 30 * 1024;
        this.context = context;
        this.params = params;
        this.fileInfo = digest;
        // All four helpers are per-context singletons, so every uploader shares the same store,
        // data manager, HTTP client and session.
        this.dbHelper = CaptureDataStore.getInstance(context);
        this.dataManager = CaptureDataManager.getInstance(context);
        this.httpHelper = SiteClient.getInstance(context);
        this.authProvider = SessionManager.getInstance(context);
        this.paused = false;
        this.listener = listener;
    }

    /**
     * Registers the file with a form POST to createFileUrl and returns a map. Its "state" is true
     * only when a 200 response's JSON holds a non-empty "id", which is put under "rowKey". On 400
     * the parsed ErrorResult goes under "error" and code 104 is dispatched right here. Other
     * statuses, a null response and exceptions leave state false with no error entry.
     * createAndUpload reads these keys.
     */
    private Map<String, Object> createRemoteFile(String name, String path,
                                                String fileType, String comment, String gps, String area, String userTime,
                                                String imei, String angle, FileDigest fileInfo, String paths,
                                                String mainLoad, String subLoad) {
        Map<String, Object> rsp = new HashMap<String, Object>();
        rsp.put("state", false);

        String result = "";
        File sourceFile = new File(path);

        String sha1 = null;
        String md5 = null;
        long lastModifiedTime = 0;
        try {
            if (fileInfo != null) {
                sha1 = fileInfo.getSha1();
                md5 = fileInfo.getSignature();
                lastModifiedTime = fileInfo.getLastModified();
            }
            // Falls back to the file's own modification time when there is no digest or the digest
            // reports 0.
            if (0 == lastModifiedTime)
                lastModifiedTime = sourceFile.lastModified();
            // When no signature was supplied, the SHA hash of the file contents is computed as
            // hex. The signature is then the SHA of that hex text, the file length and a fixed
            // suffix. A failure is only logged, so sha1 keeps whatever value it had and the
            // request still goes out.
            if (Utility.isEmpty(md5)) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(sourceFile);
                    sha1 = HexUtils.toHexString(HashUtil.hashStream("SHA",
                            fis));
                    md5 = HexUtils
                            .toHexString(HashUtil.hashBytes(
                                    "SHA",
                                    (sha1 + sourceFile.length()
                                            + "YOUR_HASH_SALT").getBytes()));
                } catch (Exception e) {
                    Utility.logException(e);
                } finally {
                    if (fis != null) {
                        // An IOException from close propagates to the outer catch, which logs it
                        // and returns the map with state false.
                        fis.close();
                        fis = null;
                    }
                }
            }

            // Utility.isFileType with 0 or 1 selects which thumbnail helper runs. A thumbnail is
            // read back and sent as "thumb" only when the helper returned a path.
            boolean isCreateThumb = false;
            String thumbString = null;
            if (Utility.isFileType(name, 0)) {
                thumbString = Utility.createThumbnail(path);
                if (thumbString != null)
                    isCreateThumb = true;
            } else if (Utility.isFileType(name, 1)) {
                thumbString = Utility.createVideoThumbnailPath(path);
                if (thumbString != null)
                    isCreateThumb = true;
            }
            byte[] fileBytes = null;
            if (isCreateThumb) {
                fileBytes = Utility.readFileEncoded(thumbString);
            }
            // Conditional fields: "dir" is added only for type "02", "area" only when non-empty,
            // and "user_time" only for type "03". The hash comes from the digest or from the block
            // above.
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("type", fileType));
            if (fileType.equals("02")) {
                postParams.add(new BasicNameValuePair("dir", angle));
            }
            postParams.add(new BasicNameValuePair("name", name));
            postParams.add(new BasicNameValuePair("length", String
                    .valueOf(fileLength)));
            postParams.add(new BasicNameValuePair("hash", sha1));
            postParams.add(new BasicNameValuePair("photo_time", String
                    .valueOf(lastModifiedTime)));
            postParams.add(new BasicNameValuePair("comment", comment));
            postParams.add(new BasicNameValuePair("gps", gps));
            // A caller-supplied IMEI wins. Otherwise the device id is used.
            if (Utility.isEmpty(imei)) {
                imei = Utility.getDeviceId(context);
            }

            postParams.add(new BasicNameValuePair("imei", imei));
            postParams.add(new BasicNameValuePair("street", subLoad));
            postParams.add(new BasicNameValuePair("main_line", mainLoad));
            if (!Utility.isEmpty(area)) {
                postParams.add(new BasicNameValuePair("area", area));
            }

            if (isCreateThumb) {
                // The encoded thumbnail bytes become a String using the platform default charset.
                postParams.add(new BasicNameValuePair("thumb", new String(
                        fileBytes)));
            }

            if (fileType.equals("03")) {
                // An empty user time is replaced by the current time in milliseconds.
                if (Utility.isEmpty(userTime)) {
                    userTime = String.valueOf(System.currentTimeMillis());
                }
                postParams.add(new BasicNameValuePair("user_time", userTime));
            }
            // Lazy URL setup: if the static URL is still unset, the server address is reloaded and
            // the URLs are rebuilt before posting. uploadStream performs the same check for its
            // URL.
            if (SiteClient.createFileUrl == null) {
                authProvider.loadServerAddress();
                SiteClient.initUrls();
            }

            String urlLog = "url = " + SiteClient.createFileUrl + "?" + URLEncodedUtils.format(postParams, "utf-8");
            Utility.noOp();
            HttpResponse response = httpHelper.sendPost(
                    SiteClient.createFileUrl, postParams);

            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                String statusLog = "uploadFileInfo statusCode = " + statusCode;
                Utility.noOp();

                // On 200, a body that is empty, not valid JSON, or lacking "id" leaves state
                // false. org.json's getString throws JSONException for a missing key, which is
                // printed here and then falls through to the final return.
                if (statusCode == HttpStatus.SC_OK) {
                    result = SiteClient.readResponseBody(response);
                    String resultLog = "the create file rowkey json = " + result;
                    Utility.noOp();

                    String rk = null;

                    try {
                        if (!Utility.isEmpty(result)) {
                            JSONObject json = new JSONObject(result);
                            rk = json.getString("id");
                            if (!Utility.isEmpty(rk)) {
                                rsp.put("rowKey", rk);
                                rsp.put("state", true);
                                // Success returns at once, so the map carries only "state" and
                                // "rowKey".
                                return rsp;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                    result = SiteClient.readResponseBody(response);
                    ErrorResult sr = new com.google.gson.Gson().fromJson(result, ErrorResult.class);
                    String errorLog = "error createfile result = " + sr.toString();
                    Utility.noOp();

                    // The caller, createAndUpload, also dispatches its own 104 whenever state is
                    // false, carrying the same error under "result".
                    if (sr != null) {
                        rsp.put("error", sr);
                        rsp.put("state", false);
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("result", sr);
                        data.put("path", path);
                        data.put("paths", paths);

                        dispatchStatus(104, data);

                    }
                } else {
                    // For any other status the response is closed and the failure map is returned
                    // without an error entry.
                    SiteClient.closeResponse(response);
                }
            }
        } catch (Exception e) {
            Utility.logException(e);
        }

        return rsp;
    }

    /**
     * Unpacks the map built by its callers: "path", "paths", "result" (an ErrorResult, null when
     * absent) and "pause" (false when absent). It forwards these with the code to the listener;
     * "id" entries are not forwarded. The cast needs a HashMap, and every shown caller passes one.
     */
    final void dispatchStatus(int code, Object obj) {
        Map<String, Object> result = (HashMap<String, Object>) obj;
        String path = (String) result.get("path");
        String paths = (String) result.get("paths");
        ErrorResult rs = (ErrorResult) result.get("result");
        boolean pause = result.get("pause") == null ? false : ((Boolean) result
                .get("pause")).booleanValue();
        listener.onUploadResult(code, path, paths, pause, rs);

    }

    // Reports upload progress (code 11) to the listener.
    static void dispatchProgress(FileUploader uploader, Object obj) {
        uploader.dispatchStatus(11, obj);
    }

    // Streams the file from the given offset to the server and reports the outcome.
    static void uploadStream(FileUploader uploader, String name, String path,
                             String rowKey, long uploadOffset, String paths, boolean pause) {
        // Work is done only when Utility.isUploading reports false for the path; otherwise the
        // call does nothing.
        if (!Utility.isUploading(uploader.context, path)) {
            // Cancellation branch. A queued path clears the whole pendingPaths list, not just this
            // entry. It then writes status 4 with size -1, aborts any request registered for the
            // path, and reports 13 with pause false. No bytes are sent.
            if (pendingPaths.contains(path)) {
                pendingPaths.clear();
                uploader.dbHelper.updateFileUpload(rowKey, 4, -1l);
                if (!Utility.isEmpty(path)) {
                    cancelUpload(path);
                }
                if (rowKey != null) {
                    LoadDataService.resetUploadIcon();
                }
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("id", rowKey);
                data.put("path", path);
                data.put("paths", uploader.params.getTaskPaths());
                data.put("pause", false);
                uploader.dispatchStatus(13, data);
            } else {
                // Locking on the uploader serializes stream attempts that share this instance.
                // Attempts by different uploaders still run side by side against the same static
                // collections.
                synchronized (uploader) {
                    uploader.uploadOffset = uploadOffset;
                    List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                    postParams.add(new BasicNameValuePair("id", rowKey));
                    postParams.add(new BasicNameValuePair("index", String
                            .valueOf(uploadOffset)));
                    File file = new File(path);
                    FileInputStream stream = null;
                    try {
                        stream = new FileInputStream(file);
                        // Skipping to the offset makes the body start at the first byte the server
                        // lacks. For example, with a 1,000,000-byte file and a server holding
                        // 400,000, the remaining 600,000 bytes are sent and "index"=400000 tells
                        // the server where they belong.
                        stream.skip(uploadOffset);
                        if (SiteClient.uploadStreamUrl == null) {
                            uploader.authProvider.loadServerAddress();
                            SiteClient.initUrls();
                        }
                        String url = SiteClient.uploadStreamUrl + "?"
                                + URLEncodedUtils.format(postParams, "utf-8");
                        String urlLog = "the upload stream url = " + url;
                        Utility.noOp();
                        URI uri = URI.create(url);
                        uploader.currentRequest = new HttpPost();
                        // The request is registered before the service starts and before execute,
                        // so cancelUpload on another thread can find and abort it while execute is
                        // blocked.
                        uploadRequests.put(path, uploader.currentRequest);
                        // Status 3 is written and LoadDataService is started with the row key and
                        // upload action before any byte is sent.
                        uploader.dbHelper.updateFileUpload(rowKey, 3, -1l);
                        Intent intent = new Intent(uploader.context, LoadDataService.class);
                        intent.putExtra("rowKey", rowKey);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("com.veldafen.random.action.upload");
                        uploader.context.startService(intent);
                        uploader.currentRequest.setURI(uri);
                        uploader.currentRequest.addHeader("Authorization",
                                uploader.authProvider.getAccessToken());
                        long length = file.length();
                        // The progress listener is given the full file length, not the remaining
                        // count, together with the identifiers it needs to report progress for
                        // this file.
                        ProgressRequestBody entity = new ProgressRequestBody(stream,
                                new UploadProgressListener(uploader, length, rowKey, paths, name, path));
                        uploader.currentRequest.setEntity(entity);
                        HttpClient client = SiteClient.getHttpClient();
                        new BasicHttpContext();
                        // Blocks until the server answers. If the request is aborted by
                        // cancelUpload or abortAll, HttpClient throws here, which lands in the
                        // catch below rather than in the status branches.
                        HttpResponse response = client.execute(uploader.currentRequest);
                        String responseLog = "uploadFileStream response = " + response;
                        Utility.noOp();
                        File uploadedFile = new File(path);
                        // Measured after the request ends. It is stored as the size only in the
                        // "2004" branch, and -1 stands for a missing file.
                        long currentLength = uploadedFile.exists() ? uploadedFile.length() : -1l;
                        if (response != null) {
                            int statusCode = response.getStatusLine().getStatusCode();
                            response.getEntity();
                            // On 200, a non-null row key adds the task's size through
                            // accumulateFileSize and reports 12. The body is read only to build a
                            // log string.
                            if (statusCode == HttpStatus.SC_OK) {
                                String successLog = " uploadstream success result = "
                                        + SiteClient.readResponseBody(response);
                                Utility.noOp();
                                if (rowKey != null) {
                                    uploader.dataManager.accumulateFileSize(paths);
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    data.put("id", rowKey);
                                    data.put("paths", paths);
                                    data.put("path", path);
                                    uploader.dispatchStatus(12, data);
                                }
                            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                                String result = SiteClient.readResponseBody(response);
                                ErrorResult sr = new com.google.gson.Gson().fromJson(result, ErrorResult.class);
                                if (sr != null) {
                                    String errorLog = "error uploadstream result = " + sr.toString();
                                    Utility.noOp();
                                    // Error code "2004" is handled like success but also writes
                                    // status 1 with the measured length. Any other code writes
                                    // status 4 and reports 104 with the error.
                                    if (sr.getError_code().equals("2004")) {
                                        uploader.dbHelper.updateFileUpload(rowKey, 1, currentLength);
                                        uploader.dataManager.accumulateFileSize(paths);
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        data.put("id", rowKey);
                                        data.put("paths", paths);
                                        data.put("path", path);
                                        uploader.dispatchStatus(12, data);
                                    } else {
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        data.put("result", sr);
                                        data.put("path", path);
                                        data.put("paths", paths);
                                        uploader.dbHelper.updateFileUpload(rowKey, 4, -1l);
                                        uploader.dispatchStatus(104, data);
                                    }
                                }
                            } else {
                                uploader.dbHelper.updateFileUpload(rowKey, 4, -1l);
                                if (rowKey != null) {
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    data.put("id", rowKey);
                                    data.put("paths", paths);
                                    data.put("path", path);
                                    data.put("pause", pause);
                                    if (!Utility.isEmpty(path)) {
                                        cancelUpload(path);
                                    }
                                    uploader.dispatchStatus(13, data);
                                }
                            }
                        }
                        // This runs after every response, whatever its status, so the request
                        // object is released and unregistered. It does not run when execute throws.
                        abortRequest(uploader.currentRequest);
                        uploadRequests.remove(path);
                    } catch (Exception e) {
                        Utility.noOp();
                        Utility.logException(e);
                        Context context = uploader.context;
                        if (rowKey != null) {
                            UploadInfo info = uploader.dbHelper.getFileByRowKey(rowKey);
                            if (info != null) {
                                if (1 != info.getIsUpload()) {
                                    uploader.dbHelper.updateFileUpload(rowKey, 4, info.getCurrentSize());
                                    if (!Utility.isEmpty(path)) {
                                        cancelUpload(path);
                                    }
                                    if (rowKey != null) {
                                        // cancelUpload has just removed this path, so the count
                                        // covers other uploads only. For example, a stored current
                                        // size of 250 and a total of 1000 show 25%. A total of 0
                                        // shows 0 instead of dividing.
                                        if (getActiveCount() > 0) {
                                            LoadDataService.showUploadProgress(context,
                                                    info.getTotalSize() > 0 ? (int) (info.getCurrentSize() * 100 / info.getTotalSize()) : 0);
                                        } else {
                                            LoadDataService.resetUploadIcon();
                                        }
                                    }
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    data.put("id", rowKey);
                                    data.put("path", path);
                                    data.put("paths", paths);
                                    data.put("pause", false);
                                    uploader.dispatchStatus(13, data);
                                } else {
                                    Utility.noOp();
                                    Map<String, Object> state = uploader.httpHelper.getUploadedFileLength(rowKey);
                                    if ((Boolean) state.get("state")) {
                                        long uploadedLength = (Long) state.get("length");
                                        if (new File(path).length() == uploadedLength) {
                                            uploader.dataManager.accumulateFileSize(paths);
                                            Map<String, Object> data = new HashMap<String, Object>();
                                            data.put("id", rowKey);
                                            data.put("paths", paths);
                                            data.put("path", path);
                                            uploader.dispatchStatus(12, data);
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        // The file stream is closed on every path out of the try, including
                        // exceptions. A close failure is only printed.
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            Utility.noOp();
        }
    }

    /**
     * Maps a file path to its in-flight POST and is shared by all uploaders. An entry exists from
     * just before execute until the response is handled or the path is cancelled, and its size is
     * what getActiveCount returns.
     */
    public static HashMap<String, HttpPost> uploadRequests = new HashMap<>();
    /**
     * Paths flagged for cancellation by addPendingPath. Any hit in startUpload or uploadStream
     * clears the whole list, and so does cancelUpload when it finds a request to abort.
     */
    public static ArrayList<String> pendingPaths = new ArrayList<String>();

    /**
     * Aborts the request registered for the path unless it is already aborted, unregisters it, and
     * clears pendingPaths. A path with no registered request leaves both collections untouched.
     * The loop over keys only builds log strings, and any exception is logged.
     */
    public static void cancelUpload(String filePath) {
        try {
            Set<String> set = uploadRequests.keySet();
            for (final Iterator it = set.iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                String keyLog = "the key string map  = " + key.toString();
                Utility.noOp();

            }

            HttpPost http = uploadRequests.get(filePath);
            if (http != null) {
                if (!http.isAborted()) {
                    http.abort();
                }
                uploadRequests.remove(filePath);
                pendingPaths.clear();
            }

        } catch (Exception e) {
            Utility.logException(e);
        }

    }

    /**
     * The record starts at status 0 with its creation time in seconds.
     */
    private void saveFileRecord(String name, long fileLength, String path,
                                String rowKey, String fileType) {
        // Callers pass either a local key made of the name followed by the last-modified
        // milliseconds, for example "img.jpg" and 1234 giving "img.jpg1234", or a row key returned
        // by the server.
        UploadInfo fb = new UploadInfo();
        fb.setFileName(name);
        fb.setCurrentSize(0);
        fb.setTotalSize(fileLength);
        fb.setFilePath(path);
        fb.setRowKey(rowKey);
        fb.setUser(Utility.getUserKey(context));
        // 上传类型
        fb.setFileType(fileType);
        fb.setSaveTime(System.currentTimeMillis() / 1000);
        fb.setIsUpload(0);
        dbHelper.saveFileRecord(fb);
    }

    /**
     * Packs the arguments into an UploadStarter bound to this uploader and calls its startUpload.
     */
    private void startStreamUpload(String name, String path, String rowKey,
                                   long uploadOffset, String fileType, String paths, boolean pause) {

        Utility.noOp();
        UploadStarter starter = new UploadStarter(this, name, path, rowKey,
                uploadOffset, fileType, paths, pause);
        starter.startUpload();
    }

    /**
     * Asks the server how many bytes it holds for the row key. If the lookup succeeds: an equal
     * length marks the file uploaded and reports 12, any other non-negative length resumes
     * streaming from it, and a negative length does nothing. If the lookup fails: create=true
     * streams from 0, error "20500" rebuilds the record, any other error reports 104, and no error
     * object means nothing happens.
     */
    private void checkUploadState(final String name, final String path,
                                  final String fileType, final String comment, final String gps,
                                  final String area, final String userTime, final String imei,
                                  final String angle, final FileDigest fileInfo,
                                  boolean create, final String paths, String mainLoad,
                                  boolean pause, String subLoad) {
        // The key is looked up again by path, because createAndUpload may
        // just have replaced a placeholder key with the server key through updateFileRowKey.
        final String rk = dbHelper.getRowKeyForPath(context, path);
        if (fileInfo != null) {
            Utility.isEmpty(fileInfo.getSha1());
        }
        Map<String, Object> result = httpHelper.getUploadedFileLength(rk);
        if ((Boolean) result.get("state")) {
            long uploadedLength = (Long) result.get("length");
            String lengthLog = "the uploadedLength in server is ==  --> "
                    + uploadedLength;
            Utility.noOp();
            // For example, with fileLength 5,000, a server count of 5,000 completes without
            // streaming, while a count of 2,000 resumes the stream at byte 2,000.
            if (uploadedLength == fileLength) {
                Utility.noOp();
                dbHelper.markUploaded(rk,
                        uploadedLength);
                dataManager.accumulateFileSize(paths);
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("id", rk);
                data.put("paths", paths);
                data.put("path", path);
                dispatchStatus(12,
                        data);
            } else if (uploadedLength >= 0) {
                startStreamUpload(name, path, rk, uploadedLength, fileType,
                        paths, pause);
            }
            return;
        }
        if (!create) {
            ErrorResult sr = (ErrorResult) result.get("error");

            if (sr != null) {
                String errorLog = "the uploadedLength in server error==  --> "
                        + sr.toString();
                Utility.noOp();
                // The local record is dropped. A new placeholder record is saved and the file
                // re-registered only when no key is stored for the name and isRowKeyAbsent also
                // agrees, which routes back here with create=true.
                if (sr.getError_code().equals("20500")) {
                    dbHelper.deleteFileByRowKey(context, rk);

                    if (!Utility.isEmpty(path)) {
                        String storedKey = dbHelper
                                .getRowKeyByFileName(context, name);
                        if (Utility.isEmpty(storedKey)
                                && dbHelper.isRowKeyAbsent(storedKey)) {
                            File f = new File(path);
                            if (f.exists()) {
                                saveFileRecord(name, f.length(), path, name
                                        + (f.lastModified()), fileType);
                                createAndUpload(name, path, fileType, comment,
                                        gps, area, userTime, imei,
                                        angle, paths, fileInfo,
                                        mainLoad, pause, subLoad);
                            }
                        }

                    }
                } else {
                    // Any other server error writes status 4, sets report status 1 for the task
                    // paths, and reports 104 with the error.
                    dbHelper.updateFileUpload(rk,
                            4, -1l);
                    dbHelper.updateReportStatus(paths, 1);
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("result", sr);
                    data.put("path", path);
                    data.put("paths", paths);
                    dispatchStatus(104,
                            data);

                }
            }
        } else {
            startStreamUpload(name, path, rk, 0, fileType, paths, pause);
        }

    }

    /**
     * The local key is read before registering, so a failure is recorded against the key that
     * existed beforehand. On success it needs a non-empty server key, name and stored key. A
     * stored key equal to the placeholder is swapped for the server key and checked with
     * create=true. Any other stored key is deleted and replaced by a record under the server key,
     * and streaming starts at 0.
     */
    private void createAndUpload(final String name, final String path,
                                 final String fileType, final String comment, final String gps,
                                 final String area, final String userTime, final String imei,
                                 final String angle, final String paths,
                                 final FileDigest fileInfo, final String mainLoad,
                                 boolean pause, final String subLoad) {

        final String id = dbHelper.getRowKeyForPath(context, path);
        Map<String, Object> result = createRemoteFile(name, path, fileType,
                comment, gps, area, userTime, imei, angle, fileInfo,
                paths, mainLoad, subLoad);

        boolean state = (Boolean) result.get("state");
        if (state) {
            String rk = (String) result.get("rowKey");
            if (!Utility.isEmpty(rk) && !Utility.isEmpty(name)) {
                String storedKey = dbHelper.getRowKeyByFileName(context, name);
                if (!Utility.isEmpty(storedKey)) {
                    File file = new File(path);
                    // For example, the name "clip.mp4" with lastModified 1234 gives the
                    // placeholder "clip.mp41234". If the file changed after that placeholder was
                    // saved, the keys differ and the else branch rebuilds the record.
                    if (storedKey.equals(name + (file.lastModified()))) {
                        String firstUploadLog = "isFirstUpload name = " + name
                                + "rk = " + rk;
                        Utility.noOp();
                        dbHelper.updateFileRowKey(name, rk);
                        checkUploadState(name, path, fileType, comment, gps,
                                area, userTime, imei, angle, fileInfo,
                                true, paths, mainLoad, pause,
                                subLoad);

                    } else {
                        if (!Utility.isEmpty(storedKey)) {
                            dbHelper.deleteFileByRowKey(context, storedKey);
                        }
                        File f = new File(path);
                        if (f.exists()) {
                            saveFileRecord(name, f.length(), path, rk, fileType);
                        }
                        startStreamUpload(name, path, rk, 0, fileType,
                                paths, pause);
                    }
                }
            }

        } else {
            // Registration failed for any reason, so the pre-existing key gets status 4 and 104 is
            // reported, with a null "result" unless createRemoteFile saw a 400.
            dbHelper.updateFileUpload(id, 4,
                    -1l);

            ErrorResult sr = (ErrorResult) result.get("error");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("id", id);
            data.put("paths", paths);
            data.put("path", path);
            data.put("result", sr);
            dispatchStatus(104,
                    data);

        }
    }

    /**
     * Tolerates null and skips requests that are already aborted, so it can be called repeatedly
     * on the same request.
     */
    private static void abortRequest(HttpPost request) {
        if (request != null && !request.isAborted()) {
            request.abort();
        }
    }

    /**
     * Counts registered in-flight requests. uploadStream's catch uses it to choose between showing
     * progress and resetting the upload icon.
     */
    public static int getActiveCount() {
        return uploadRequests != null ? uploadRequests.size() : 0;
    }

    /**
     * Only flags the path. It takes effect the next time startUpload runs for that file, or
     * uploadStream runs while Utility.isUploading reports false for it.
     */
    public static void addPendingPath(String path) {
        pendingPaths.add(path);
    }

    /**
     * Aborts every registered request, which makes their blocked execute calls throw into
     * uploadStream's catch, then empties both shared collections.
     */
    public static void abortAll() {
        for (HttpPost request : uploadRequests.values()) {
            if (request != null) {
                abortRequest(request);
            }
        }
        uploadRequests.clear();
        pendingPaths.clear();
    }

    /**
     * Entry point for one file. A pending cancellation reports 13 and stops. Otherwise it ensures
     * a local record exists, measures the file, and routes by the stored row key.
     */
    public final void startUpload() {
        String filePath = params.getFilePath();
        if (pendingPaths.contains(filePath)) {
            pendingPaths.clear();
            String id = dbHelper.getRowKeyForPath(context, filePath);
            dbHelper.updateFileUpload(id, 4, -1l);
            if (!Utility.isEmpty(filePath)) {
                cancelUpload(filePath);
            }
            if (id != null) {
                LoadDataService.resetUploadIcon();
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("id", id);
            data.put("path", filePath);
            data.put("paths", params.getTaskPaths());
            data.put("pause",false);
            dispatchStatus(13, data);
            return;
        }
        if (params != null) {
            String path = params.getFilePath();
            String name = params.getFileName();
            String fileType = params.getFileType();
            try {
                if (!Utility.isEmpty(path)) {
                    String storedKey = dbHelper.getRowKeyByFileName(context, name);
                    if (Utility.isEmpty(storedKey)) {
                        if (dbHelper.isRowKeyAbsent(storedKey)) {
                            File f = new File(path);
                            if (f.exists()) {
                                saveFileRecord(name, f.length(), path, name
                                        + (f.lastModified()), fileType);
                            }
                        }
                    } else {

                        // A stored key that contains the name is treated as a local placeholder
                        // and deleted, so a fresh one with the current modification time can
                        // replace it. A key without the name is kept, and isRowKeyAbsent decides
                        // whether a new record is written.
                        if (!Utility.isEmpty(storedKey)
                                && storedKey.contains(name)) {
                            dbHelper.deleteFileByRowKey(context, storedKey);
                        }
                        if (dbHelper.isRowKeyAbsent(storedKey)) {
                            File f = new File(path);
                            if (f.exists()) {
                                saveFileRecord(name, f.length(), path, name
                                        + (f.lastModified()), fileType);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                Utility.logException(e);
            }
        }
        UploadFile fileParams = params;
        FileDigest fileDigest = fileInfo;
        boolean pause = paused;
        String path = fileParams.getFilePath();
        String name = fileParams.getFileName();
        String fileType = fileParams.getFileType();
        String comment = fileParams.getComment();
        String angle = fileParams.getAngle();
        String gps = fileParams.getGps();
        // The device id is always used here, so createRemoteFile's own IMEI fallback is not needed
        // on this path.
        String imei = Utility.getDeviceId(context);
        String paths = fileParams.getTaskPaths();
        String area = fileParams.getGpsAddress();
        String userTime = String.valueOf(fileParams.getTime());
        String mainLoad = fileParams.getMainLoad();
        String subLoad = fileParams.getSubLoad();

        // Must be set before routing, because both checkUploadState and createRemoteFile read
        // fileLength. A missing file gives 0.
        fileLength = new File(path).length();
        String id = dbHelper.getRowKeyForPath(context, path);

        String idLog = "getFileRk() id = " + id;
        Utility.noOp();

        // A key that does not contain the name came from the server, for example "srv42", so the
        // server is asked for its byte count. No key, or a placeholder such as "a.jpg1234" for
        // "a.jpg", registers the file first.
        if (!Utility.isEmpty(id) && !id.contains(name)) {
            checkUploadState(name, path, fileType, comment, gps, area,
                    userTime, imei, angle, fileDigest, false, paths,
                    mainLoad, pause, subLoad);
        } else {
            createAndUpload(name, path, fileType, comment, gps, area,
                    userTime, imei, angle, paths, fileDigest,
                    mainLoad, pause, subLoad);
        }
    }

}
