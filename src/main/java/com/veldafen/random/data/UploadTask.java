/*
 * Drives a whole report. run walks the files from the stored upload index, checks each against the
 * digest taken when it was saved, and blocks in FileUploader.startUpload while that file streams.
 * FileUploader answers through onUploadResult, which stores the outcome in result; run reads
 * result once startUpload returns and goes on only on 12. The report row in CaptureDataStore holds
 * the status, the index to resume from and the sizes that progress is worked out from. The static
 * running set and handler are shared by every task.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.os.Handler;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.HashUtil;
import com.veldafen.random.util.HexUtils;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uploads the files of one report one after another through FileUploader, keeps the report
 * record keyed by the files' joined paths, and commits the report once every file is on the
 * server. The screen whose handler was set last hears: 11 progress (paths, progress, index,
 * totalIndex), 13 a file stopped and 104 a server error (paths, path, pause, result), 106 a file
 * changed since it was saved (paths, path), 12 the report record once all files are up, then 107
 * (the paths) when the report was accepted or 108 (the paths) when it was not.
 */
public final class UploadTask implements Runnable, UploadCallback {
    /**
     * Read into a local before each use, so a setHandler(null) between the check and the send
     * cannot cause a null dereference.
     */
    private static Handler handler;
    /**
     * Holds the paths of every job inside run; add refusing a duplicate is what makes a second
     * task for the same paths return at once.
     */
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;
    private final CaptureDataStore store;
    private final UploadFile[] files;
    private final FileDigest[] digests;
    private final String paths;
    /**
     * Kept in a field so onUploadResult can report which file the progress belongs to.
     */
    private int index;
    /**
     * Reset to 0 before each file; run only sees a value that onUploadResult wrote before
     * startUpload returned.
     */
    private int result;

    public static void setHandler(Handler target) {
        handler = target;
    }

    public static boolean isRunning(String paths) {
        return running.contains(paths);
    }

    /**
     * Only stores the report with the files' upload state (6 waits for wifi); nothing is sent.
     */
    public UploadTask(Context context, UploadFile[] files) {
        // Sets context, store, files and paths with no digests; with a null, empty or all-null
        // array nothing is saved.
        this(context, files, null);
        UploadFile first = firstFile(files);
        if (first != null) {
            saveReport(first, first.getUploadState());
        }
    }

    public UploadTask(Context context, UploadFile[] files, FileDigest[] digests) {
        this.context = context.getApplicationContext();
        this.store = CaptureDataStore.getInstance(context);
        this.files = files;
        this.digests = digests;
        UploadFile first = firstFile(files);
        // paths is null only when there is no non-null file, and run then returns before touching
        // the store.
        this.paths = first != null ? first.getTaskPaths() : null;
    }

    /**
     * Sends a stored report again, its files rebuilt from their capture rows.
     */
    public UploadTask(Context context, String paths) {
        this(context, filesOf(context, paths), digestsOf(context, paths));
    }

    private static UploadFile firstFile(UploadFile[] files) {
        if (files != null) {
            for (UploadFile file : files) {
                if (file != null) {
                    return file;
                }
            }
        }
        return null;
    }

    private static UploadFile[] filesOf(Context context, String paths) {
        CaptureDataStore store = CaptureDataStore.getInstance(context);
        ReportRecord report = store.getReportByPath(paths);
        // One entry per joined path, in order, so files[i] here and digests[i] in digestsOf refer
        // to the same path.
        List<String> list = Utility.splitToList(paths);
        UploadFile[] files = new UploadFile[list.size()];
        for (int i = 0; i < files.length; i++) {
            String path = list.get(i);
            File source = new File(path);
            UploadFile file = new UploadFile();
            file.setFileName(source.getName());
            file.setFilePath(path);
            file.setTaskPaths(paths);
            file.setTime(source.lastModified());
            file.setUploadState(3);
            // Without a capture record the type code comes only from Utility.isFileType on the
            // path.
            file.setFileType(Utility.getFileTypeCode(Utility.isFileType(path, 1) ? 4 : 0));
            if (report != null) {
                file.setType(report.reportType);
                file.setSize(report.totalSize);
                file.setMainLoad(report.mainLoad);
                file.setSubLoad(report.subLoad);
                file.setComment(report.address);
                file.setGpsAddress(report.address);
            }
            // The capture record wins over the report for roads, comment, gps, time and type,
            // since it is applied second.
            CaptureRecord record = store.getCaptureByPath(path);
            if (record != null) {
                file.setMainLoad(record.getMainLoad());
                file.setSubLoad(record.getSubLoad());
                file.setComment(record.getGpsAddress());
                file.setGps(record.getGps());
                file.setGpsAddress(record.getGpsAddress());
                file.setTime(record.getSaveTime());
                file.setFileType(Utility.getFileTypeCode(record.getIsVideo() == 1 ? 4 : 0));
            }
            // Only photos, code "02", that have a capture record get an angle, taken from that
            // record's upload state.
            if ("02".equals(file.getFileType()) && record != null) {
                file.setAngle(String.valueOf(record.getUploadState()));
            }
            files[i] = file;
        }
        return files;
    }

    private static FileDigest[] digestsOf(Context context, String paths) {
        CaptureDataStore store = CaptureDataStore.getInstance(context);
        List<String> list = Utility.splitToList(paths);
        // Slots stay null for paths without a capture record; isModified then checks only that the
        // file exists.
        FileDigest[] digests = new FileDigest[list.size()];
        for (int i = 0; i < digests.length; i++) {
            CaptureRecord record = store.getCaptureByPath(list.get(i));
            if (record != null) {
                digests[i] = new FileDigest();
                digests[i].setSha1(record.getMd5());
                digests[i].setSignature(record.getSha());
                digests[i].setLastModified(record.getSaveTime());
            }
        }
        return digests;
    }

    /**
     * Inserts the report record for the job, or sets the status of the one already stored.
     */
    private void saveReport(UploadFile first, int status) {
        String user = Utility.getUserName(context);
        // A full record is built only when none exists for these paths and user; otherwise only
        // its status changes and every other field keeps its first value.
        if (store.isReportAbsent(paths, user)) {
            ReportRecord report = new ReportRecord();
            report.paths = paths;
            report.count = files.length;
            report.totalIndex = files.length;
            report.user = user;
            report.address = first.getGpsAddress();
            report.mainLoad = first.getMainLoad();
            report.subLoad = first.getSubLoad();
            report.reportType = first.getType();
            report.reportTime = first.getTime();
            report.totalSize = first.getSize();
            if (first.getTitle() != null) {
                report.title = first.getTitle();
            }
            report.content = first.getContent();
            report.status = status;
            store.insertReport(report);
        } else {
            store.updateReportStatus(paths, status);
        }
    }

    @Override
    public void run() {
        UploadFile first = firstFile(files);
        // The && order means add is tried only for a non-empty job, so every add that succeeds is
        // undone by the finally block.
        if (first == null || !running.add(paths)) {
            return;
        }
        try {
            // Status 3 is written before any file is sent; updateReportLoads then stores the file
            // count and the first file's roads.
            saveReport(first, 3);
            store.updateReportLoads(paths, files.length, first.getSubLoad(), first.getMainLoad());
            // A report that stopped part way goes on from the file it stopped at.
            for (index = store.getUploadIndex(paths); index < files.length; index++) {
                UploadFile file = files[index];
                if (file == null) {
                    continue;
                }
                // The index is stored before the file is sent, so a job stopped during this file
                // resumes with it, not after it.
                store.updateReportUploadIndex(paths, index);
                FileDigest digest = digests != null ? digests[index] : null;
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("paths", paths);
                data.put("path", file.getFilePath());
                // A changed or missing file stops the whole job with status 4; later files are not
                // tried.
                if (isModified(file.getFilePath(), digest)) {
                    store.updateReportStatus(paths, 4);
                    send(106, data);
                    return;
                }
                // Without this reset, the 12 of the previous file would let the loop move past a
                // file that gave no answer.
                result = 0;
                new FileUploader(context, file, digest, this).startUpload();
                // Any other nonzero code means onUploadResult already set status 1 and sent the
                // message, so run only returns.
                if (result != 12) {
                    if (result == 0) {
                        store.updateReportStatus(paths, 1);
                        // The uploader gave no answer for this file.
                        data.put("pause", false);
                        send(13, data);
                    }
                    return;
                }
            }
            // Reached only when every non-null file returned 12; sizes are gathered before the
            // record is read for the commit.
            CaptureDataManager.getInstance(context).accumulateFileSize(paths);
            boolean accepted = commit(store.getReportByPath(paths));
            store.updateReportStatus(paths, accepted ? 2 : 1);
            // Status is written first, so the record sent with 12 already shows 2 or 1.
            send(12, store.getReportByPath(paths));
            // Each screen answers 12 by posting its own "submitting the report" message; the
            // result is queued behind that one, so 107 and 108 can close what it opened.
            final int what = accepted ? 107 : 108;
            Handler target = handler;
            if (target != null) {
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        send(what, paths);
                    }
                });
            }
        } finally {
            // Also runs on the returns above and on any exception, so a stopped job can be started
            // again.
            running.remove(paths);
        }
    }

    /**
     * True when the file is gone or its content no longer has the digest taken when it was saved.
     */
    private static boolean isModified(String path, FileDigest digest) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // Without a stored digest only the file's existence is checked.
        if (digest == null || Utility.isEmpty(digest.getSha1())) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The fresh hash is turned into lower-case hex and compared exactly, so the stored
            // text must be lower-case hex of the same SHA hash.
            return !digest.getSha1().equals(HexUtils.toHexString(HashUtil.hashStream("SHA", in)));
        } catch (Exception e) {
            Utility.logException(e);
            // A file that cannot be read counts as changed, which stops the job with 106.
            return true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Utility.logException(e);
            }
        }
    }

    /**
     * Sends the report with the server ids of its files.
     */
    private boolean commit(ReportRecord report) {
        if (report == null) {
            return false;
        }
        StringBuilder ids = new StringBuilder();
        for (UploadFile file : files) {
            UploadInfo info = file != null ? store.getFileByPath(file.getFilePath()) : null;
            if (info != null) {
                // Joins ids with commas and no trailing comma: rows "a" and "b" give "a,b"; files
                // without an upload row are left out.
                ids.append(ids.length() > 0 ? "," : "").append(info.getRowKey());
            }
        }
        Map<String, Object> answer = SiteClient.getInstance(context).submitReport(
                String.valueOf(report.reportType), ids.toString(), report.title, report.content,
                report.address, report.mainLoad, report.subLoad);
        // Accepted only when the answer's state is Boolean.TRUE; a missing answer or any other
        // value counts as rejected.
        return answer != null && Boolean.TRUE.equals(answer.get("state"));
    }

    @Override
    public void onUploadResult(int code, String path, String paths, boolean pause, ErrorResult error) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("paths", this.paths);
        data.put("path", path);
        if (code == 11) {
            // Sizes are gathered again before each progress message so currentSize includes the
            // bytes just stored.
            CaptureDataManager.getInstance(context).accumulateFileSize(this.paths);
            ReportRecord report = store.getReportByPath(this.paths);
            int progress = 0;
            if (report != null && report.totalSize > 0) {
                // With 300 of 1200 bytes stored the progress is 25; a missing record or a zero
                // total gives 0, and the cap keeps it at most 100.
                progress = (int) Math.min(100, report.currentSize * 100 / report.totalSize);
            }
            data.put("progress", progress);
            data.put("index", index);
            data.put("totalIndex", files.length);
            send(11, data);
        } else if (code == 12) {
            result = 12;
            UploadInfo info = store.getFileByPath(path);
            if (info != null) {
                // Marks the row done with the file's length now on disk.
                store.markUploaded(info.getRowKey(), new File(path).length());
            }
        } else {
            // Any other code, such as 13 or 104, makes run stop once startUpload returns.
            result = code;
            // The report is stopped before the screens hear of it, so they read its stopped status.
            store.updateReportStatus(this.paths, 1);
            data.put("pause", pause);
            data.put("result", error);
            send(code, data);
        }
    }

    private static void send(int what, Object obj) {
        Handler target = handler;
        if (target != null) {
            // With no handler set the message is dropped.
            target.sendMessage(target.obtainMessage(what, obj));
        }
    }
}
