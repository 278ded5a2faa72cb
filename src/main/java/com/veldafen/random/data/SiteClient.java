/*
 * Talks to the backend through one shared Apache HttpClient and turns every reply into a result
 * map. Each public call builds a form with form() and passes it to call() or callFor(). Those
 * resolve the base URL lazily, add the stored token in execute(), and map status 200, status 400
 * and every other outcome onto the state, result and error keys. Login-type calls then save the
 * token through SessionManager, and data calls store what they fetched in CaptureDataStore or the
 * session. The static state (baseUrl, the upload URLs, httpClient, instance) is shared by all
 * callers.
 */
package com.veldafen.random.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veldafen.random.capture.R;
import com.veldafen.random.entity.AcquireUserMessage;
import com.veldafen.random.entity.CaptureLoadResult;
import com.veldafen.random.entity.CaptureTimeList;
import com.veldafen.random.entity.CunnarLoginResult;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.FileInfo;
import com.veldafen.random.entity.LoginResult;
import com.veldafen.random.entity.NewRegisterResult;
import com.veldafen.random.entity.PoliceStationListResult;
import com.veldafen.random.entity.PoliceStationResult;
import com.veldafen.random.entity.ReportBaseResult;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.entity.UnreadMessageSuperResult;
import com.veldafen.random.entity.UserInfo;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.SystemTrustSslSocketFactory;
import com.veldafen.random.util.Utility;
import com.veldafen.util.CommunicateProtocol;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Client of the app's own backend. The address comes from the "server_address" setting
 * (SessionManager.loadServerAddress, then initUrls). A reply with status 200 carries JSON, a 400
 * reply an ErrorResult. Each call returns a map with "state" (Boolean), "result" when state is
 * true, and a non-null ErrorResult under "error" when state is false. The session token is kept
 * by this class and sent as "Authorization: OAuth2 token". getInstance, initUrls and getHelpUrl do
 * no network I/O; the other calls run on worker threads. No method throws a checked exception.
 */
public final class SiteClient {

    /**
     * Public and not filled on access: a reader sees null until initUrls, or a call() that
     * triggers it, has run with a non-null address.
     */
    public static String createFileUrl = null;
    public static String uploadStreamUrl = null;
    /**
     * Shared by every caller. getHttpClient creates it on first use, and reset() or any assignment
     * of null makes the next getHttpClient build a new one.
     */
    public static HttpClient httpClient = null;
    /**
     * The server address without trailing slashes. Every request URL is baseUrl followed by a path
     * that starts with "/".
     */
    private static String baseUrl = null;
    private static SiteClient instance = null;

    /**
     * Indexes 0, 1 and 2 for getHelpUrl; any other index gets the "index" page.
     */
    private static final String[] HELP_PAGES = { "illegal_park", "illegal_video", "illegal_driver" };

    /**
     * Used for string resources, the device id and CaptureDataStore.
     */
    private final Context context;
    private final SessionManager session;
    private final Gson gson = new Gson();

    private SiteClient(Context context) {
        this.context = context;
        this.session = SessionManager.getInstance(context);
    }

    /**
     * Only the first caller's context counts; later calls return the same instance whatever
     * context they pass. The instance keeps the application context when there is one, else the
     * given context.
     */
    public static synchronized SiteClient getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SiteClient(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Builds the URLs from the address read by SessionManager.loadServerAddress, reading it first
     * if that has not happened yet.
     */
    public static void initUrls() {
        // Prefers the address SessionManager already holds. Only when that is null and an instance
        // exists is the address read from settings.
        String address = SessionManager.serverAddress;
        if (address == null && instance != null) {
            address = instance.session.loadServerAddress();
        }
        // A null address leaves baseUrl and both URLs at their previous values.
        if (address != null) {
            // Removes every trailing slash, so an address ending in "//" loses both and
            // "/file/create" joins it with exactly one slash.
            while (address.endsWith("/")) {
                address = address.substring(0, address.length() - 1);
            }
            baseUrl = address;
            createFileUrl = baseUrl + "/file/create";
            uploadStreamUrl = baseUrl + "/file/stream";
        }
    }

    public static String getHelpUrl(int position) {
        // Example: position 1 gives the "illegal_video" page; -1 and 3 both fall back to "index".
        String page = (position >= 0 && position < HELP_PAGES.length) ? HELP_PAGES[position] : "index";
        return baseUrl + "/help/" + page + ".html";
    }

    /**
     * One client for all calls, set up by CommunicateProtocol, with SystemTrustSslSocketFactory for
     * "https". Logout sets httpClient to null, so the next call builds a new one.
     */
    public static synchronized HttpClient getHttpClient() {
        // Checked under the class lock, so concurrent first calls end up sharing one client.
        if (httpClient == null) {
            SSLSocketFactory sf;
            try {
                // An empty key store of the platform's default type, loaded with no stream, is
                // what SystemTrustSslSocketFactory is constructed with.
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                sf = new SystemTrustSslSocketFactory(trustStore);
            } catch (Exception e) {
                Utility.logException(e);
                sf = SSLSocketFactory.getSocketFactory();
            }
            httpClient = CommunicateProtocol.newHttpClient(sf);
        }
        return httpClient;
    }

    /**
     * The body as UTF-8 text, or null when it cannot be read.
     */
    public static String readResponseBody(HttpResponse response) {
        try {
            // A response without an entity gives null instead of an exception.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Utility.logException(e);
            return null;
        }
    }

    public static void closeResponse(HttpResponse response) {
        if (response != null) {
            // consumeQuietly reads and discards whatever is left of the body and ignores errors; a
            // null response is skipped.
            EntityUtils.consumeQuietly(response.getEntity());
        }
    }

    /**
     * Posts the form to the url with the session's authorization; null when nothing came back.
     */
    public HttpResponse sendPost(String url, List<NameValuePair> params) {
        // Unlike call(), this takes a full URL and returns the raw response. The caller does the
        // status checks and releases the response.
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
            return execute(post);
        } catch (Exception e) {
            Utility.logException(e);
            return null;
        }
    }

    private HttpResponse execute(HttpRequestBase request) throws Exception {
        // The stored token already carries the "OAuth2 " prefix added by saveToken, so it is sent
        // as is. With no token the request goes out without an Authorization header.
        String authorization = session.getAccessToken();
        if (!Utility.isEmpty(authorization)) {
            request.addHeader("Authorization", authorization);
        }
        request.addHeader("Accept-Charset", "UTF-8");
        // Exceptions from the client propagate, and the callers turn them into a failure map or
        // null.
        return getHttpClient().execute(request);
    }

    /**
     * Pairs the arguments up as key, value and drops an odd trailing key. Example: form("a", "1",
     * "b") gives only a=1, and form() gives an empty list, which call() turns into a GET with no
     * query.
     */
    private static List<NameValuePair> form(String... keyValues) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        return params;
    }

    /**
     * Code "" marks a failure with no usable server error. A null text is replaced by the
     * server_unreachable string.
     */
    private Map<String, Object> failure(String code, String text) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("state", false);
        map.put("error", new ErrorResult(code, text != null ? text : context.getString(R.string.server_unreachable)));
        return map;
    }

    /**
     * Sends one request and parses the 200 body into type, kept under "result".
     */
    private <T> Map<String, Object> call(boolean post, String path, List<NameValuePair> params, Class<T> type) {
        HttpResponse response = null;
        try {
            // Lazy setup: if nothing has built the URLs yet, the first request reads the address
            // and builds them.
            if (baseUrl == null) {
                session.loadServerAddress();
                initUrls();
            }
            HttpRequestBase request;
            // POST sends the form as a UTF-8 url-encoded body; GET puts it in the query string
            // instead.
            if (post) {
                HttpPost httpPost = new HttpPost(baseUrl + path);
                httpPost.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
                request = httpPost;
            } else {
                // Example: form("id", "7") on "/file/info" becomes "/file/info?id=7"; an empty
                // form adds no "?".
                String query = params.isEmpty() ? "" : "?" + URLEncodedUtils.format(params, "UTF-8");
                request = new HttpGet(baseUrl + path + query);
            }
            response = execute(request);
            int status = response.getStatusLine().getStatusCode();
            // The body is read whatever the status, so it is consumed before any of the returns
            // below.
            String body = readResponseBody(response);
            if (status == 200) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("state", true);
                // Gson returns null for a null or empty body, so result can be null here even
                // though state is true.
                map.put("result", gson.fromJson(body, type));
                return map;
            }
            // A 400 counts as a server error only when its JSON has an error_code. Otherwise it,
            // like any other status, becomes the generic failure.
            if (status == 400) {
                ErrorResult error = gson.fromJson(body, ErrorResult.class);
                if (error != null && error.getError_code() != null) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("state", false);
                    map.put("error", error);
                    return map;
                }
            }
            return failure("", null);
        } catch (Exception e) {
            Utility.logException(e);
            closeResponse(response);
            return failure("", null);
        }
    }

    /**
     * As call, with "result" replaced by one member of the JSON reply: a Long for a number, else
     * a String.
     */
    private Map<String, Object> callFor(boolean post, String path, List<NameValuePair> params, String member) {
        // Parsed into a generic JsonObject so that one member can be picked out by name.
        Map<String, Object> map = call(post, path, params, JsonObject.class);
        if ((Boolean) map.get("state")) {
            JsonObject json = (JsonObject) map.get("result");
            // A reply without the member, or with it as an object, array or JSON null, is a
            // failure even though the request succeeded. Example: {"length": 204800} for member
            // "length" gives the Long 204800, and {"thumb": "abc"} gives the String "abc".
            if (json == null || !json.has(member) || !json.get(member).isJsonPrimitive()) {
                return failure("", null);
            }
            map.put("result", json.getAsJsonPrimitive(member).isNumber() ? json.get(member).getAsLong()
                    : json.get(member).getAsString());
        }
        return map;
    }

    /**
     * An empty or null token leaves the stored token and expiry unchanged, so a reply without one
     * keeps the previous session.
     */
    private void saveToken(String token, long expires) {
        if (!Utility.isEmpty(token)) {
            session.setAccessToken("OAuth2 " + token);
            session.setExpireTime(expires);
        }
    }

    private String deviceId() {
        return Utility.getDeviceId(context);
    }

    /**
     * renew asks for a new token even while the current one is valid; tokens issued before
     * become invalid (code 9991).
     */
    public Map<String, Object> login(String user, String pwd, boolean renew) {
        // renew is sent as "1" or "0", and the device id goes along as imei.
        Map<String, Object> map = call(true, "/oauth/login", form("user_name", user, "password", pwd,
                "imei", deviceId(), "renew", renew ? "1" : "0"), LoginResult.class);
        if ((Boolean) map.get("state")) {
            LoginResult result = (LoginResult) map.get("result");
            saveToken(result.getAccess_token(), result.getExpires());
        }
        return map;
    }

    /**
     * Identical to login: the token is refreshed by logging in again with the same credentials.
     */
    public Map<String, Object> refreshToken(String user, String pwd, boolean renew) {
        return login(user, pwd, renew);
    }

    public Map<String, Object> registerUser(String user, String pwd, String phone) {
        Map<String, Object> map = call(true, "/oauth/register", form("user_name", user, "password", pwd,
                "phone", phone, "imei", deviceId()), NewRegisterResult.class);
        if ((Boolean) map.get("state")) {
            NewRegisterResult result = (NewRegisterResult) map.get("result");
            // NewRegisterResult carries expires as a String, so it is parsed here; login and
            // cunnarLogin get a value they pass on directly.
            saveToken(result.getAccess_token(), Long.parseLong(result.getExpires()));
        }
        return map;
    }

    /**
     * mode "0" logs in with the partner account, "1" also binds this phone to it.
     */
    public Map<String, Object> cunnarLogin(String user, String pwd, String mode) {
        Map<String, Object> map = call(true, "/oauth/partner_login", form("user_name", user, "password", pwd,
                "mode", mode, "imei", deviceId()), CunnarLoginResult.class);
        if ((Boolean) map.get("state")) {
            CunnarLoginResult result = (CunnarLoginResult) map.get("result");
            saveToken(result.getAccess_token(), result.getExpires());
        }
        return map;
    }

    /**
     * Drops the shared client, so the next call starts on fresh connections.
     */
    public void reset() {
        httpClient = null;
    }

    /**
     * Binds the account to this phone.
     */
    public Map<String, Object> bindImei(String user, String pwd) {
        return call(true, "/oauth/bind_imei", form("user_name", user, "password", pwd, "imei", deviceId()),
                JsonObject.class);
    }

    public Map<String, Object> bindDevice(String imei, String phone) {
        return call(true, "/device/bind", form("imei", imei, "phone", phone), JsonObject.class);
    }

    /**
     * "result" is the device's status, the number of unread messages, as a Long.
     */
    public Map<String, Object> queryImeiStatus() {
        // Sent as a GET with the device id as imei; callFor pulls out the reply's "status" member.
        return callFor(false, "/device/status", form("imei", deviceId()), "status");
    }

    public Map<String, Object> modifyPassword(String oldPwd, String newPwd) {
        return call(true, "/user/password", form("old_password", oldPwd, "new_password", newPwd), JsonObject.class);
    }

    /**
     * The pictures are encoded text. "id" holds the id of the submission.
     */
    public Map<String, Object> submitVerify(String realName, String idNumber, String mobile,
                                            String recentPic, String idFront, String idBack) {
        Map<String, Object> map = callFor(true, "/user/verify", form("real_name", realName, "id_number", idNumber,
                "mobile", mobile, "recent_pic", recentPic, "id_front", idFront, "id_back", idBack), "id");
        // On failure there is no "result", so "id" is null.
        map.put("id", map.get("result"));
        return map;
    }

    public Map<String, Object> fetchUserInfo() {
        return call(false, "/user/info", form(), UserInfo.class);
    }

    /**
     * Fetches the main lines with their streets and saves them (CaptureDataStore.saveMainLines).
     */
    public Map<String, Object> getMainLineList() {
        Map<String, Object> map = call(false, "/data/lines", form(), CaptureLoadResult.class);
        if ((Boolean) map.get("state")) {
            // Stored only when the call succeeded, so a failed fetch leaves the saved lines
            // untouched.
            CaptureDataStore.getInstance(context).saveMainLines(context,
                    ((CaptureLoadResult) map.get("result")).getResults());
        }
        return map;
    }

    /**
     * Fetches the police stations, replaces the stored ones and keeps their JSON in the session.
     */
    public Map<String, Object> getPoliceStations() {
        return savePoliceStations(call(false, "/data/police_stations", form(), PoliceStationListResult.class));
    }

    private Map<String, Object> savePoliceStations(Map<String, Object> map) {
        if ((Boolean) map.get("state")) {
            PoliceStationListResult result = (PoliceStationListResult) map.get("result");
            CaptureDataStore store = CaptureDataStore.getInstance(context);
            // Cleared first so the stored stations match the reply exactly. A failed call reaches
            // neither step and keeps the old list.
            store.clearPoliceStations();
            store.insertPoliceStations(result.getResults());
            session.setPoliceStationList(gson.toJson(result.getResults()));
        }
        return map;
    }

    /**
     * Fetches the time ranges in which capturing is allowed and saves them for the account.
     */
    public Map<String, Object> fetchTimeList() {
        Map<String, Object> map = call(false, "/data/time_list", form(), CaptureTimeList.class);
        if ((Boolean) map.get("state")) {
            // Saved only on success; a failure keeps the previous time list.
            CaptureDataStore.getInstance(context).saveTimeList(context, (CaptureTimeList) map.get("result"));
        }
        return map;
    }

    /**
     * The user's reports, page from 1; the list holds one map.
     */
    public ArrayList<Map<String, Object>> getReportPage(long page, int pageSize) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // page and pageSize go out as decimal text, and the single map in the list has the usual
        // state, result and error keys.
        list.add(call(false, "/report/list", form("page", String.valueOf(page), "page_size",
                String.valueOf(pageSize)), ReportBaseResult.class));
        return list;
    }

    public Map<String, Object> getFileInfo(String fileId) {
        return call(false, "/file/info", form("id", fileId), FileInfo.class);
    }

    /**
     * "result" is the thumbnail as encoded text.
     */
    public Map<String, Object> getThumb(String fileId) {
        return callFor(false, "/file/thumb", form("id", fileId), "thumb");
    }

    public Map<String, Object> getUserMessages(String type, int page, int pageSize) {
        return call(false, "/message/list", form("type", type, "page", String.valueOf(page), "page_size",
                String.valueOf(pageSize)), AcquireUserMessage.class);
    }

    /**
     * state "1" marks the message read, "2" deletes it; "id" echoes the message id.
     */
    public Map<String, Object> updateMessageState(String messageId, String state) {
        Map<String, Object> map = callFor(true, "/message/state", form("id", messageId, "state", state), "id");
        // As in submitVerify, "id" is null when the call failed.
        map.put("id", map.get("result"));
        return map;
    }

    /**
     * "result" is the number of unread messages as a Long.
     */
    public Map<String, Object> queryUnreadCount() {
        Map<String, Object> map = call(false, "/message/unread", form(), UnreadMessageSuperResult.class);
        if ((Boolean) map.get("state")) {
            UnreadMessageSuperResult result = (UnreadMessageSuperResult) map.get("result");
            // The count is the size of the returned list, or 0 when the list is null; three unread
            // entries give the Long 3.
            map.put("result", Long.valueOf(result.getResults() == null ? 0 : result.getResults().size()));
        }
        return map;
    }

    public Map<String, Object> sendAdvice(String content) {
        return call(true, "/advice", form("content", content), JsonObject.class);
    }

    /**
     * "result" is the server clock in milliseconds as a Long.
     */
    public Map<String, Object> getServerTime() {
        return callFor(false, "/time", form(), "time");
    }

    /**
     * "length" is the number of bytes the server holds for the file, as a Long; an unknown file
     * gives error "20500".
     */
    public Map<String, Object> getUploadedFileLength(String rowKey) {
        Map<String, Object> map = callFor(false, "/file/length", form("id", rowKey), "length");
        // "length" mirrors "result", so it is null on failure and a Long when the server reports a
        // number.
        map.put("length", map.get("result"));
        return map;
    }

    /**
     * Commits a report made of files already uploaded; ids are their comma-joined server ids. An
     * evidence report also carries the police station and the reporter kept in the session.
     */
    public Map<String, Object> submitReport(String type, String ids, String title, String content,
            String area, String mainLine, String street) {
        List<NameValuePair> params = form("type", type, "ids", ids, "title", title,
                "content", content, "area", area, "main_line", mainLine, "street", street);
        // The constant is on the left, so a null type just skips the extra fields.
        if (ReportResult.ILLEGAL_COMMIT.equals(type)) {
            // The session values are read at call time, so the report carries whatever the session
            // holds at that moment.
            params.addAll(form("police_code", session.getReportPoliceCode(), "real_name", session.getReportName(),
                    "mobile", session.getReportPhone(), "id_number", session.getReportIdNumber()));
        }
        return call(true, "/report/submit", params, JsonObject.class);
    }

    /**
     * A phone-call ("call", "incoming#phone#content") or text message ("sms", "content#number")
     * report.
     */
    public Map<String, Object> submitContent(String kind, String content) {
        return call(true, "/report/content", form("kind", kind, "content", content), JsonObject.class);
    }

    public Map<String, Object> uploadSafeInfo(String hash, String sha1, String time, String size) {
        return call(true, "/file/safe", form("hash", hash, "sha1", sha1, "time", time, "size", size),
                JsonObject.class);
    }

    /**
     * Sends the text of the crash dump file under the data folder.
     */
    public Map<String, Object> uploadDumpFile(String deviceId, long loginTime, String fileName) {
        String content;
        try {
            // The whole file is read into memory and sent as one form field.
            content = new String(Files.readAllBytes(new File(Utility.dataDir, fileName).toPath()),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            Utility.logException(e);
            // An unreadable or missing file fails here, without contacting the server.
            return failure("", null);
        }
        return call(true, "/device/dump", form("imei", deviceId, "login_time", String.valueOf(loginTime),
                "file_name", fileName, "content", content), JsonObject.class);
    }

    /**
     * Sends the last known position; the police stations come back nearest first. They are stored
     * as getPoliceStations stores them, and the nearest one's name becomes the location info.
     */
    public Map<String, Object> uploadLocation() {
        Map<String, Object> map = savePoliceStations(call(true, "/device/location", form("imei", deviceId(),
                "latitude", session.getCurrentLac(), "longitude", session.getCurrentLon()),
                PoliceStationListResult.class));
        if ((Boolean) map.get("state")) {
            List<PoliceStationResult> stations = ((PoliceStationListResult) map.get("result")).getResults();
            // An empty or missing list still counts as success but leaves the saved location info
            // as it was.
            if (stations != null && !stations.isEmpty()) {
                session.setLocationInfo(stations.get(0).getValue());
            }
        }
        return map;
    }
}
