package com.veldafen.random.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldafen.random.TestBackend;
import com.veldafen.random.entity.GpsLibResult;
import com.veldafen.random.entity.PoliceStationResult;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Session settings and the local tables, stored and read back through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreStorageTest {
    private Application app;
    private CaptureDataStore store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.freshSingletons(app);
        SessionManager session = SessionManager.getInstance(app);
        session.setAccount(new Credentials("alice", "pw1"));
        session.setSuccess(true);
        store = CaptureDataStore.getInstance(app);
    }

    @Test
    public void sessionKeepsLoginAndSettingsAcrossRestart() throws Exception {
        SessionManager session = SessionManager.getInstance(app);
        session.setAccessToken("OAuth2 abc");
        session.setServerTimeOffset(5000L);
        session.setAutoWifi(true);
        session.setAuthStatus("5");
        TestBackend.freshSingletons(app);

        SessionManager again = SessionManager.getInstance(app);
        assertNotSame(session, again);
        assertTrue(again.isSuccess());
        assertEquals("alice", again.getAccount().account);
        assertEquals("pw1", again.getAccount().password);
        assertEquals("alice", Utility.getUserName(app));
        assertEquals("OAuth2 abc", again.getAccessToken());
        assertEquals(5000L, again.getServerTimeOffset());
        assertTrue(again.isAutoWifi());
        assertEquals("5", again.getAuthStatus());
    }

    @Test
    public void clearedAccountLeavesNoUser() {
        SessionManager session = SessionManager.getInstance(app);
        session.setAccount(new Credentials("", ""));
        assertNull(session.getAccount());
        assertNull(session.getUser());
        assertEquals("", Utility.getUserName(app));
    }

    @Test
    public void captureRowKeepsItsAngleSlot() throws Exception {
        File photo = new File(app.getFilesDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        CaptureDataManager.getInstance(app).addRecord(photo.getPath(), "120.1,30.2", "Main St", "", "",
                2, 0, 1, 1000L, 0L);

        assertTrue(store.hasAngleCapture(1));
        assertFalse(store.hasAngleCapture(0));
        assertEquals(photo.getPath(), store.getLatestFilePath(1, 0L, 2));
        CaptureRecord record = store.getCaptureByPath(photo.getPath());
        assertEquals("alice", record.getUser());
        assertEquals("Main St", record.getGpsAddress());
        assertEquals(1000L, record.getSaveTime());
    }

    @Test
    public void uploadRowStoresProgressByRowKey() {
        UploadInfo info = new UploadInfo();
        info.setRowKey("rk1");
        info.setFileName("IMG_2.jpg");
        info.setFilePath("/sdcard/IMG_2.jpg");
        info.setTotalSize(100L);
        info.setUser(Utility.getUserKey(app));
        store.saveFileRecord(info);
        store.updateFileUpload("rk1", 4, 40L);

        UploadInfo back = store.getFileByPath("/sdcard/IMG_2.jpg");
        assertEquals("rk1", back.getRowKey());
        assertEquals(4, back.getIsUpload());
        assertEquals(40L, back.getCurrentSize());
        assertEquals(100L, back.getTotalSize());
        assertFalse(store.isRowKeyAbsent("rk1"));
    }

    @Test
    public void uploadRowsOfTheSameFileNameStayWithTheirUser() {
        UploadInfo other = new UploadInfo();
        other.setRowKey("rkBob");
        other.setFileName("IMG_3.jpg");
        other.setFilePath("/sdcard/bob/IMG_3.jpg");
        other.setUser("bob/1");
        store.saveFileRecord(other);
        assertNull(store.getRowKeyByFileName(app, "IMG_3.jpg"));

        UploadInfo mine = new UploadInfo();
        mine.setRowKey("IMG_3.jpg1000");
        mine.setFileName("IMG_3.jpg");
        mine.setFilePath("/sdcard/alice/IMG_3.jpg");
        mine.setUser(Utility.getUserKey(app));
        store.saveFileRecord(mine);
        store.updateFileRowKey("IMG_3.jpg", "rkServer");
        assertEquals("rkServer", store.getRowKeyByFileName(app, "IMG_3.jpg"));
        assertFalse(store.isRowKeyAbsent("rkBob"));
    }

    @Test
    public void photoThatCannotBeDecodedIsLeftAsItWas() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File photo = new File(app.getFilesDir(), "IMG_4.jpg");
        byte[] content = new byte[300 * 1024];
        content[0] = 9;
        Files.write(photo.toPath(), content);

        assertFalse(CaptureDataManager.getInstance(app).saveWatermarkedImage("a", "b", "c", photo.getPath(),
                new int[] {1280, 720}));
        assertEquals(content.length, photo.length());
    }

    @Test
    public void roadLibraryOfOnePointStillNamesItsRoad() {
        GpsLibResult point = new GpsLibResult();
        point.setLongitude("118.1");
        point.setLatitude("24.5");
        point.setLoadName("Hubin South Road");
        List<GpsLibResult> library = Collections.singletonList(point);

        assertEquals("Hubin South Road", CaptureDataManager.findNearestRoad("118.1", "24.5", library));
        assertEquals("", CaptureDataManager.findNearestRoad("118.2", "24.5", library));
    }

    @Test
    public void serviceCreatedAgainWatchesForDeletedCapturesAgain() throws Exception {
        File data = new File(Utility.dataDir);
        data.mkdirs();
        File photo = new File(data, "p" + System.nanoTime() + ".jpg");
        Files.write(photo.toPath(), new byte[] {1});
        ContentValues row = new ContentValues();
        row.put("file_path", photo.getPath());
        row.put("save_time", System.currentTimeMillis());
        app.getContentResolver().insert(RandomCaptureProvider.captureRecordUri, row);

        Robolectric.buildService(LoadDataService.class).create().destroy();
        ServiceController<LoadDataService> service = Robolectric.buildService(LoadDataService.class).create();
        try {
            assertTrue(photo.delete());
            for (int i = 0; i < 500 && store.getCaptureByPath(photo.getPath()) != null; i++) {
                Thread.sleep(10);
            }
            assertNull(store.getCaptureByPath(photo.getPath()));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void reportRecordStatusIsStoredForItsPaths() {
        ReportRecord report = new ReportRecord();
        report.paths = "/a.jpg,/b.jpg";
        report.user = Utility.getUserName(app);
        report.status = 3;
        report.totalSize = 200L;
        store.insertReport(report);
        store.updateReportStatus("/a.jpg,/b.jpg", 2);

        ReportRecord back = store.getReportByPath("/a.jpg,/b.jpg");
        assertEquals(2, back.getStatus());
        assertEquals(200L, back.getTotalSize());
        assertNull(store.getReportByPath("/c.jpg"));
    }

    @Test
    public void accountRowHoldsTheUsersMainLines() {
        store.insertAccount("alice", "pw1", "m1,m2", true);
        assertTrue(store.hasAccount("alice"));
        assertFalse(store.hasAccount("bob"));
        assertEquals("m1", store.getMainLineArray(app)[0]);
        assertEquals(2, store.getMainLineArray(app).length);
    }

    @Test
    public void usualRoadIsStoredPerUserAndDeleted() {
        UsualLoad road = new UsualLoad();
        road.setMainLoad("Ring Road");
        road.setSubLoad("Exit 4");
        road.setUserKey(Utility.getUserKey(app));
        road.setTime(1L);
        store.insertLoad(road);

        List<UsualLoad> roads = store.getLoads(app);
        assertEquals(1, roads.size());
        assertEquals("Exit 4", roads.get(0).getSubLoad());
        assertTrue(store.hasSubLoad("Exit 4"));
        store.deleteSubLoad("Exit 4");
        assertTrue(store.getLoads(app).isEmpty());
    }

    @Test
    public void policeStationsAreSearchedByName() {
        List<PoliceStationResult> stations = new Gson().fromJson(
                "[{\"code\":\"P01\",\"value\":\"North Station\"},{\"code\":\"P02\",\"value\":\"South Station\"}]",
                new TypeToken<List<PoliceStationResult>>() {}.getType());
        store.insertPoliceStations(stations);

        assertEquals("P02", store.getPoliceCode("South Station"));
        try (Cursor found = store.searchPoliceStations("North")) {
            assertEquals(1, found.getCount());
        }
        store.clearPoliceStations();
        assertNull(store.getPoliceCode("South Station"));
    }
}
