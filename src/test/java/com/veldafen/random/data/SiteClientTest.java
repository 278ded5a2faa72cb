package com.veldafen.random.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.google.gson.JsonParser;
import com.veldafen.random.TestBackend;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.LoginResult;
import com.veldafen.random.entity.ReportBaseResult;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.entity.UserInfo;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.CryptoHelper;
import com.veldafen.random.util.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** SiteClient against the backend stand-in over loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SiteClientTest {
    private static int users;
    private Application app;
    private SiteClient client;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.use(app);
        client = SiteClient.getInstance(app);
    }

    private String register() {
        String user = "tester" + System.nanoTime() % 100000 + "x" + (users++);
        assertTrue((Boolean) client.registerUser(user, "secret123", "13800000000").get("state"));
        return user;
    }

    @Test
    public void registeredUserLogsInAndTheTokenOpensTheAccount() {
        String user = register();
        Map<String, Object> login = client.login(user, "secret123", true);
        assertTrue((Boolean) login.get("state"));
        LoginResult result = (LoginResult) login.get("result");
        assertEquals(user, result.getUser_name());
        assertEquals("OAuth2 " + result.getAccess_token(), SessionManager.getInstance(app).getAccessToken());
        assertEquals(user, ((UserInfo) client.fetchUserInfo().get("result")).getUserName());
    }

    @Test
    public void wrongPasswordIsRefusedWithItsCode() {
        String user = register();
        Map<String, Object> login = client.login(user, "wrong1234", true);
        assertFalse((Boolean) login.get("state"));
        assertEquals("1002", ((ErrorResult) login.get("error")).getError_code());
    }

    @Test
    public void staleTokenGets9991AndNoServerGetsAnError() {
        register();
        SessionManager.getInstance(app).setAccessToken("OAuth2 stale");
        Map<String, Object> info = client.fetchUserInfo();
        assertFalse((Boolean) info.get("state"));
        assertEquals("9991", ((ErrorResult) info.get("error")).getError_code());

        SessionManager.serverAddress = "http://127.0.0.1:1";
        SiteClient.initUrls();
        Map<String, Object> none = client.getServerTime();
        assertFalse((Boolean) none.get("state"));
        assertNotNull(((ErrorResult) none.get("error")).getError());
    }

    @Test
    public void interruptedUploadResumesWhereTheServerStoppedAndGivesAThumbnail() throws Exception {
        register();
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "02"));
        params.add(new BasicNameValuePair("name", "shot.jpg"));
        params.add(new BasicNameValuePair("length", "3000"));
        HttpResponse created = client.sendPost(SiteClient.createFileUrl, params);
        assertEquals(200, created.getStatusLine().getStatusCode());
        String id = JsonParser.parseString(SiteClient.readResponseBody(created)).getAsJsonObject().get("id").getAsString();

        // the first chunk only: the server keeps it and says where to resume
        assertEquals(400, stream(id, content, 0, 1000));
        assertEquals(1000L, client.getUploadedFileLength(id).get("length"));
        assertEquals(200, stream(id, content, 1000, 3000));
        assertEquals(3000L, client.getUploadedFileLength(id).get("length"));
        assertEquals("20500", ((ErrorResult) client.getUploadedFileLength("nope").get("error")).getError_code());

        String thumb = (String) client.getThumb(id).get("result");
        assertArrayEquals(content, CryptoHelper.decrypt(thumb.getBytes()));
    }

    @Test
    public void fileUploaderStreamsAPhotoThatTheReportListThenShows() throws Exception {
        register();
        File photo = new File(Environment.getExternalStorageDirectory(), "street.jpg");
        byte[] content = new byte[250000];
        content[0] = 42;
        Files.write(photo.toPath(), content);
        UploadFile file = new UploadFile();
        file.setFileName(photo.getName());
        file.setFilePath(photo.getPath());
        file.setFileType("02");
        file.setMainLoad("Binjiang Avenue");
        file.setTaskPaths(photo.getPath());
        List<Integer> codes = new ArrayList<Integer>();
        new FileUploader(app, file, null, (code, path, paths, pause, error) -> codes.add(code)).startUpload();

        assertTrue(codes.toString(), codes.contains(12));
        ReportResult report = ((ReportBaseResult) client.getReportPage(1, 10).get(0).get("result")).getResults().get(0);
        assertEquals("Binjiang Avenue", report.getMain_line());
        String id = report.getFiles().get(0).getId();
        assertEquals(250000L, client.getUploadedFileLength(id).get("length"));
    }

    @Test
    public void sideCallsReachTheBackendAndTheirAnswersAreStored() throws Exception {
        String user = register();
        SessionManager session = SessionManager.getInstance(app);
        session.setAccount(new Credentials(user, "secret123"));
        session.setSuccess(true);
        CaptureDataStore store = CaptureDataStore.getInstance(app);
        store.insertAccount(user, "secret123", "", false);
        assertTrue((Boolean) client.fetchTimeList().get("state"));
        assertEquals("07:00-09:30,17:00-19:30", store.getTimeList(app));

        // standing by the northern station: it comes first and names the location
        session.setCurrentLac("23.1590");
        session.setCurrentLon("113.2710");
        assertTrue((Boolean) client.uploadLocation().get("state"));
        assertEquals("Northern District Traffic Police", session.getLocationInfo());
        String stations = session.getPoliceStationList();
        assertTrue(stations.indexOf("440103") < stations.indexOf("440101"));

        // a saved capture is hashed and its safe info sent
        File photo = new File(app.getFilesDir(), "hashed.jpg");
        Files.write(photo.toPath(), new byte[] { 5, 6, 7 });
        CaptureDataManager.getInstance(app).addRecord(photo.getPath(), "113.27,23.16", "", user, "", 0, 0, 0,
                System.currentTimeMillis(), 1L);
        Map<String, Map<String, String>> safe = ReflectionHelpers.getField(TestBackend.server(), "safeInfo");
        CaptureRecord saved = store.getCaptureByPath(photo.getPath());
        for (int i = 0; i < 100 && (saved.getMd5() == null || !safe.containsKey(saved.getMd5())); i++) {
            Thread.sleep(50);
            saved = store.getCaptureByPath(photo.getPath());
        }
        assertEquals(saved.getSha(), safe.get(saved.getMd5()).get("sha1"));
        assertEquals("3", safe.get(saved.getMd5()).get("size"));
    }

    /** Streams content[from, to) chunked at index from, as FileUploader does. */
    private int stream(String id, byte[] content, int from, int to) throws Exception {
        HttpPost post = new HttpPost(SiteClient.uploadStreamUrl + "?id=" + id + "&index=" + from);
        post.addHeader("Authorization", SessionManager.getInstance(app).getAccessToken());
        post.setEntity(new InputStreamEntity(new ByteArrayInputStream(content, from, to - from), -1));
        HttpResponse response = SiteClient.getHttpClient().execute(post);
        SiteClient.closeResponse(response);
        return response.getStatusLine().getStatusCode();
    }
}
