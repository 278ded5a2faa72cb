/*
 * Robolectric tests that drive the photo and video capture screens as a user would, against the
 * local backend from TestBackend. setUp mounts storage, fakes Wi-Fi and GPS, registers the Videos
 * provider, and registers and logs in a fresh user. The camera is played by reading the activity's
 * started-for-result intent, writing a file and delivering the result; the location is fed through
 * LocationDispatcher. Background work is waited on with await, which sleeps and idles the main
 * looper in turn. Uploads are then checked in CaptureDataStore and in the backend's report list.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldafen.random.TestBackend;
import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.entity.ReportBaseResult;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Capturing, uploading and deleting photos and videos from their screens, as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * The address located() feeds and the record checks expect.
     */
    private static final String PLACE = "Xiamen, Siming, Hubin South Road 12";
    private Application app;
    private SessionManager session;
    private CaptureDataStore store;
    private String user;

    /** The camera's video list: a content uri whose "_data" is the path given in the uri. */
    public static final class Videos extends ContentProvider {
        /**
         * The last cursor handed out, kept so a test can check that the screen closed it.
         */
        static MatrixCursor last;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            // A uri without a path parameter gives a row holding null, which is how
            // shootVideoWithoutPath hands back no path.
            cursor.addRow(new Object[] { uri.getQueryParameter("path") });
            last = cursor;
            return cursor;
        }
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's folders were fixed when Utility loaded; storage is put back where they lie.
        File storage = new File(Utility.rootDir).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 blocks with 50000 free and 50000 available, so the capture screens find space.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registers Videos under the authority that the content uris in shootVideo use.
        Robolectric.setupContentProvider(Videos.class, "capture.test.videos");
        TestBackend.use(app);
        // nanoTime modulo 1000000 adds at most six digits; names must differ because the backend
        // keeps accounts across tests.
        user = "capture" + System.nanoTime() % 1000000;
        SiteClient.getInstance(app).registerUser(user, "secret123", "13800000000");
        // The backend must report a successful login before the session is filled in by hand.
        assertEquals(Boolean.TRUE, SiteClient.getInstance(app).login(user, "secret123", false).get("state"));
        session = SessionManager.getInstance(app);
        session.setAccount(new Credentials(user, "secret123"));
        session.setSuccess(true);
        session.setAuthStatus("5");
        session.setCurrentGpsTime(Utility.getCurrentTime(app));
        store = CaptureDataStore.getInstance(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets worker threads and the main looper run until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 50 ms real sleep, about 15 s, each followed by idling the main
        // looper. The final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    private static void located() {
        // Coordinates first, then the address, matching the gps string and PLACE that the record
        // checks expect.
        LocationDispatcher.notifyCoordinates(24.48, 118.14);
        LocationDispatcher.notifyAddress(PLACE);
    }

    /** Plays the camera: writes a picture where it was asked to and returns RESULT_OK. */
    private static void takePhoto(Activity activity) throws Exception {
        // Fails unless the screen started the image-capture intent.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 80 by 60 JPEG at the EXTRA_OUTPUT path the screen chose, then returns
        // RESULT_OK with no data.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static View cell(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        // Takes the row's grid and returns the img view of its first cell, the view a long click
        // selects on.
        return grid.getAdapter().getView(0, null, grid).findViewById(R.id.img);
    }

    private IllegalCaptureMainActivity openCapture(int page) {
        // Five strings passed as the results extra, the last two being PLACE and the coordinates
        // in the order 118.14,24.48.
        ArrayList<String> roads = new ArrayList<String>();
        roads.add("Hubin South Road");
        roads.add("Hubin South Road / Xiahe Road");
        roads.add("");
        roads.add(PLACE);
        roads.add("118.14,24.48");
        Intent intent = new Intent(app, IllegalCaptureMainActivity.class).putExtra("page", page)
                .putStringArrayListExtra("results", roads);
        IllegalCaptureMainActivity capture = Robolectric.buildActivity(IllegalCaptureMainActivity.class, intent)
                .setup().get();
        // 1.5 s of looper time lets the screen's delayed start-up posts run before the location
        // arrives.
        later(1500);
        located();
        if (page == 1) {
            // Page 1 is the video page, reached through its tab.
            capture.findViewById(R.id.illegal_video).performClick();
            idle();
        }
        return capture;
    }


    /** Records a video on the video page; returns its file. */
    private File recordVideo(final IllegalCaptureMainActivity capture) throws Exception {
        // The earlier count lets await see the new entry.
        final int before = capture.captureAdapter.getCount();
        capture.startVideoButton.performClick();
        File video = shootVideo(capture);
        await(() -> capture.captureAdapter.getCount() > before);
        return video;
    }

    /** Plays the video camera: writes a video and hands it back through the camera's video list. */
    private static File shootVideo(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // A 150 KiB file of zeros under DCIM on the external storage.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/v" + System.nanoTime() + ".mp4");
        video.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(new byte[150 * 1024]);
        }
        // The result data is a content uri on the Videos provider whose path parameter names the
        // file, so a query on it returns that path in _data.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://capture.test.videos/video").buildUpon()
                        .appendQueryParameter("path", video.getPath()).build()));
        return video;
    }

    /** Plays a video camera whose video list gives no path for the video. */
    private static void shootVideoWithoutPath(Activity activity) {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // No path parameter, so the provider's row holds null.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://capture.test.videos/video")));
    }

    /** A saved capture whose thumbnail is already loaded; reported ones are marked so. */
    @SuppressWarnings("unchecked")
    private CaptureRecord saved(int isVideo, boolean reported) throws Exception {
        // Writes a 2048-byte file in the data folder, ending in .mp4 or .jpg by isVideo, then adds
        // its record with the same coordinates and address used elsewhere.
        File file = new File(Utility.dataDir, "cell" + System.nanoTime() + (isVideo == 1 ? ".mp4" : ".jpg"));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        CaptureDataManager.getInstance(app).addRecord(file.getPath(), "118.14,24.48", PLACE, "Road", "Sub", 4, isVideo, 0,
                Utility.getCurrentTime(app), 0L);
        if (reported) {
            store.markReported(file.getPath());
        }
        // BitmapCache's private map is filled by reflection under the key path plus lastModified
        // with an 8 by 6 bitmap, so adapters find a thumbnail without decoding the file.
        Field cache = BitmapCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<String, SoftReference<Bitmap>>) cache.get(BitmapCache.getInstance())).put(file.getPath() + file.lastModified(),
                new SoftReference<Bitmap>(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        return store.getCaptureByPath(file.getPath());
    }

    private static void waitForReport(final CaptureDataStore store, final String paths) throws Exception {
        // Done when the report for these comma-joined paths has status 2 and no UploadTask for
        // them is running any more.
        await(() -> store.getReportByPath(paths) != null && store.getReportByPath(paths).getStatus() == 2
                && !UploadTask.isRunning(paths));
    }

    private List<ReportResult> serverReports() {
        // The backend's first page of ten reports; the tests take index 0 as the report just sent.
        Map<String, Object> page = SiteClient.getInstance(app).getReportPage(1, 10).get(0);
        return ((ReportBaseResult) page.get("result")).getResults();
    }

    @Test
    public void entryTilesOpenTheCaptureScreens() {
        RandomCaptureActivity entry = Robolectric.buildActivity(RandomCaptureActivity.class).setup().get();
        entry.findViewById(R.id.ill_capture).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
        entry.findViewById(R.id.ill_capture).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(entry).getNextStartedActivity().getAction());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        entry.findViewById(R.id.ill_commit_capture).performClick();
        assertEquals(IllegalCommitCaptureActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        entry.findViewById(R.id.tiny_accident).performClick();
        assertEquals(TinyAccidentActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        session.setSuccess(false);
        entry.findViewById(R.id.tiny_accident).performClick();
        Intent login = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("type", -1));
        entry.findViewById(R.id.want_report).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.scan).performClick();
        assertFalse(menu.isShowing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        entry.findViewById(R.id.want_report).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.call).performClick();
        assertEquals("tel:110", shadowOf(entry).getNextStartedActivity().getData().toString());
    }

    @Test
    public void photoGroupOfThreeAnglesIsSavedUploadedAndMarkedReported() throws Exception {
        final IllegalCaptureMainActivity capture = openCapture(0);
        int[] tiles = { R.id.positive_close_img, R.id.positive_all_img, R.id.back_all_img };
        // For each angle: tap its tile, choose btn3 in the popup, play the camera, then wait until
        // the group holds angle+1 items and photoPath is cleared.
        for (int angle = 0; angle < 3; angle++) {
            capture.findViewById(tiles[angle]).performClick();
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            popup.findViewById(R.id.btn3).performClick();
            takePhoto(capture);
            final int count = angle + 1;
            await(() -> store.countGroupItems(capture.currentDay) == count && capture.photoPath.isEmpty());
            later(1500);
            // The next angle may be taken 10 s later on the corrected clock.
            session.setServerTimeOffset(session.getServerTimeOffset() + 11000);
            session.setCurrentGpsTime(Utility.getCurrentTime(app));
        }
        // currentDay is the group key of this capture set.
        long group = capture.currentDay;
        List<Map<String, Object>> items = store.getGroupItems(group, 0);
        assertEquals(3, items.size());
        ArrayList<CaptureRecord> records = store.getCaptureListByGroup(group);
        for (int i = 0; i < 3; i++) {
            assertEquals(PLACE, records.get(i).getGpsAddress());
            assertEquals("118.14,24.48", records.get(i).getGps());
            // Items come back in angle order 0, 1, 2, each with the fed address and coordinates.
            assertEquals(i, (int) (Integer) items.get(i).get("angle"));
        }
        // All three angle flags must be set before the upload button is used.
        await(() -> capture.positiveCloseFlag && capture.positiveAllFlag && capture.backAllFlag);

        capture.getPageView(0).findViewById(R.id.upload).performClick();
        // The report is keyed by the three paths joined with commas in record order.
        String paths = records.get(0).getFilePath() + "," + records.get(1).getFilePath() + ","
                + records.get(2).getFilePath();
        waitForReport(store, paths);
        idle();
        for (CaptureRecord record : records) {
            assertEquals(1, store.getCaptureByPath(record.getFilePath()).getHasReport());
        }
        // After the upload the screen moves on to the next group.
        assertEquals(group + 1, capture.currentDay);
        ReportResult sent = serverReports().get(0);
        assertEquals(ReportResult.ILLEGAL_PARK, sent.getType());
        assertEquals(3, sent.getFiles().size());
    }

    @Test
    public void videoIsRecordedListedAndDeletedWithItsFile() throws Exception {
        // Long-clicking the only video selects it. Deleting with the prompt's checkbox ticked
        // removes the record and the file and leaves selection mode.
        final IllegalCaptureMainActivity capture = openCapture(1);
        final File video = recordVideo(capture);
        final CaptureRecord record = store.getCaptureByPath(video.getPath());
        assertEquals(1, record.getIsVideo());
        assertEquals(4, record.getCommitType());

        cell((ListView) capture.getPageView(1).findViewById(android.R.id.list), 0).performLongClick();
        assertEquals(1, capture.selectedCount);
        capture.findViewById(R.id.delete).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        // The checkbox is ticked before confirming, and the file must be gone afterwards.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> store.getCaptureByPath(video.getPath()) == null && capture.pageMode == 0);
        assertFalse(video.exists());
    }

    @Test
    public void selectedVideoIsUploadedAsADrivingReport() throws Exception {
        IllegalCaptureMainActivity capture = openCapture(1);
        File video = recordVideo(capture);
        cell((ListView) capture.getPageView(1).findViewById(android.R.id.list), 0).performLongClick();
        // With one video selected, reportButton uploads it; the backend then lists a driving
        // report carrying the file's name.
        capture.reportButton.performClick();
        waitForReport(store, video.getPath());
        assertEquals(0, capture.pageMode);
        ReportResult sent = serverReports().get(0);
        assertEquals(ReportResult.ILLEGAL_DRIVER, sent.getType());
        assertEquals(video.getName(), sent.getFiles().get(0).getName());
    }

    @Test
    public void recycledGridCellShowsSelectsAndTicksItsNewRecord() throws Exception {
        IllegalCaptureMainActivity capture = openCapture(1);
        // reported is marked as sent and gone's file is deleted below, so the two records are
        // drawn differently.
        CaptureRecord reported = saved(1, true), gone = saved(1, false);
        new File(gone.getFilePath()).delete();
        CaptureGridAdapter videos = new CaptureGridAdapter(capture, capture, Arrays.asList(reported, gone));
        View cell = videos.getView(0, null, null);
        ImageView image = (ImageView) cell.findViewById(R.id.img);
        android.graphics.drawable.Drawable thumb = image.getBackground();
        assertNotNull(image.getDrawable());
        // The cell made for position 0 is reused for position 1, as a list recycles views. Its
        // drawable must be cleared and its background replaced, not left from the first record.
        videos.getView(1, cell, null);
        assertNull(image.getDrawable());
        assertTrue(thumb != image.getBackground());
        // The long click on the reused cell selects the record it now shows, gone, and ticks its
        // box.
        image.performLongClick();
        assertEquals(Arrays.asList(gone), capture.selectedItems);
        assertTrue(((CheckBox) cell.findViewById(R.id.check)).isChecked());

        IllegalCommitCaptureActivity commit = Robolectric.buildActivity(IllegalCommitCaptureActivity.class).setup().get();
        // MediaGridAdapter on the commit screen must clear a reused cell the same way.
        MediaGridAdapter photos = new MediaGridAdapter(commit, commit, Arrays.asList(saved(0, true), saved(0, false)));
        cell = photos.getView(0, null, null);
        image = (ImageView) cell.findViewById(R.id.img);
        assertNotNull(image.getDrawable());
        photos.getView(1, cell, null);
        assertNull(image.getDrawable());
    }

    @Test
    public void uploadErrorWithoutDetailsLeavesTheCaptureScreenUp() {
        IllegalCaptureMainActivity capture = openCapture(0);
        // Message 104 with no object: the screen must stay open.
        capture.sendHandlerMessage(104, null);
        idle();
        assertFalse(capture.isFinishing());
    }

    @Test
    public void videoWithoutAPathInTheCameraListAddsNothing() throws Exception {
        final IllegalCaptureMainActivity capture = openCapture(1);
        int before = capture.captureAdapter.getCount();
        capture.startVideoButton.performClick();
        shootVideoWithoutPath(capture);
        idle();
        // The count is unchanged, so nothing was added.
        assertEquals(before, capture.captureAdapter.getCount());

        IllegalCommitCaptureActivity commit = Robolectric.buildActivity(IllegalCommitCaptureActivity.class).setup().get();
        located();
        commit.uploadButton.performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.video).performClick();
        idle();
        shootVideoWithoutPath(commit);
        idle();
        // The commit screen also closes the cursor when it gives no path, and adds no item.
        assertTrue(Videos.last.isClosed());
        assertEquals(0, commit.adapter.getCount());
    }

    private IllegalCommitCaptureActivity commitCapture(boolean video) throws Exception {
        final IllegalCommitCaptureActivity commit = Robolectric.buildActivity(IllegalCommitCaptureActivity.class)
                .setup().get();
        located();
        commit.uploadButton.performClick();
        // The upload button opens a popup whose video or capture entry starts the matching camera.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(video ? R.id.video : R.id.capture)
                .performClick();
        idle();
        if (video) {
            shootVideo(commit);
        } else {
            takePhoto(commit);
        }
        await(() -> commit.adapter.getCount() == 1);
        return commit;
    }

    @Test
    public void commitPhotoIsSelectedAndHandedToTheReportScreen() throws Exception {
        IllegalCommitCaptureActivity commit = commitCapture(false);
        // The user's only capture. Commit type 1 is what this screen stores for both photos and
        // videos.
        String path = store.getCapturesByDate(user).values().iterator().next().get(0).getFilePath();
        assertEquals(1, store.getCaptureByPath(path).getCommitType());

        cell(commit.listView, 0).performLongClick();
        // Reporting a selected photo starts ReportActivity with one EvidenceInfo whose source is
        // the photo's path, and clears the selection.
        commit.reportButton.performClick();
        Intent report = shadowOf(commit).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ArrayList<EvidenceInfo> evidence = report.getParcelableArrayListExtra("list");
        assertEquals(1, evidence.size());
        assertEquals(path, evidence.get(0).getSource());
        assertEquals(0, commit.selectedCount);
    }

    @Test
    public void commitVideoIsSavedThenDeletedFromTheList() throws Exception {
        final IllegalCommitCaptureActivity commit = commitCapture(true);
        CaptureRecord video = store.getCapturesByDate(user).values().iterator().next().get(0);
        assertEquals(1, video.getIsVideo());
        assertEquals(1, video.getCommitType());
        cell(commit.listView, 0).performLongClick();
        commit.deleteButton.performClick();
        // Confirming the delete empties the adapter and the user's captures.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> commit.adapter.getCount() == 0);
        assertTrue(store.getCapturesByDate(user).isEmpty());
    }

    @Test
    public void tinyAccidentSlotsGetTheirPhotosThatAreUploadedAsOneReport() throws Exception {
        final TinyAccidentActivity accident = Robolectric.buildActivity(TinyAccidentActivity.class).setup().get();
        located();
        // The fed address is shown in the search box.
        assertEquals(PLACE, accident.gpsSearchText.getText().toString());
        // Uploading with no slot filled is refused with a toast.
        accident.uploadButton.performClick();
        assertEquals(app.getString(R.string.please_prepare_all_angle_image_file),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        accident.findViewById(R.id.back_location).performClick();
        accident.captureDialog.findViewById(R.id.btn3).performClick();
        assertFalse(accident.captureDialog.isShowing());
        takePhoto(accident);
        await(() -> accident.backLocationImg.getDrawable() != null);
        // The back-location photo is found under angle 5, and its file and record both exist.
        String path = store.getLatestFilePath(5, 0L, 2);
        assertTrue(new File(path).exists());
        // Only the tapped slot gets a picture.
        assertNull(accident.positiveLocationImg.getDrawable());
        assertNotNull(store.getCaptureByPath(path));

        // The other slots, each 10 s after the last on the corrected clock and a second apart on the
        // phone's, as a photo is named after the second it is taken in.
        for (int slot : new int[] { R.id.positive_location, R.id.broken_location, R.id.additional_location }) {
            session.setServerTimeOffset(session.getServerTimeOffset() + 11000);
            Thread.sleep(1000);
            accident.findViewById(slot).performClick();
            accident.captureDialog.findViewById(R.id.btn3).performClick();
            takePhoto(accident);
        }
        await(() -> accident.positiveLocationImg.getDrawable() != null && accident.brokenLocationImg.getDrawable() != null
                && accident.additionalLocationImg.getDrawable() != null);
        // The file names of the four slots, angles 4 to 7. A size of 4 proves they differ, and
        // sorted they must equal the sorted names the backend received.
        java.util.TreeSet<String> names = new java.util.TreeSet<String>();
        for (int angle = 4; angle <= 7; angle++) {
            names.add(new File(store.getLatestFilePath(angle, 0L, 2)).getName());
        }
        accident.uploadButton.performClick();
        // uploadPaths holds the key the screen uploaded under.
        waitForReport(store, accident.uploadPaths);
        await(() -> app.getString(R.string.report_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ReportResult sent = serverReports().get(0);
        assertEquals(ReportResult.TINY_ACCIDENT, sent.getType());
        List<String> sentNames = new ArrayList<String>();
        for (int i = 0; i < sent.getFiles().size(); i++) {
            sentNames.add(sent.getFiles().get(i).getName());
        }
        java.util.Collections.sort(sentNames);
        assertEquals(4, names.size());
        assertEquals(new ArrayList<String>(names), sentNames);

        // The report list then shows one row labelled as a tiny accident.
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        await(() -> list.adapter != null && list.adapter.getCount() == 1);
        View row = list.adapter.getView(0, null, list.reportListView);
        assertEquals(app.getString(R.string.report_tiny_accident),
                ((android.widget.TextView) row.findViewById(R.id.crime_type)).getText().toString());
    }

    @Test
    public void photoChangedAfterItWasSavedIsNotUploaded() throws Exception {
        final File photo = new File(Utility.dataDir, "changed" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        // Its md5 is computed in the background; the await below waits until it is stored.
        CaptureDataManager.getInstance(app).addRecord(photo.getPath(), "118.14,24.48", PLACE, "Road", "Sub", 0, 0, 1,
                Utility.getCurrentTime(app), 7L);
        await(() -> !Utility.isEmpty(store.getCaptureByPath(photo.getPath()).getMd5()));
        // Appending one byte changes the file after its md5 was saved.
        try (OutputStream out = new FileOutputStream(photo, true)) {
            out.write(1);
        }
        final List<Integer> heard = new ArrayList<Integer>();
        // Records the what of every message the task sends, on the main looper.
        UploadTask.setHandler(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        });
        // run() is called on the test thread, so the upload has ended before idle delivers the
        // messages.
        new UploadTask(app, photo.getPath()).run();
        idle();
        // Only message 106 arrives, the report gets status 4, and no file entry remains for the
        // path.
        assertEquals(Arrays.asList(106), heard);
        assertEquals(4, store.getReportByPath(photo.getPath()).getStatus());
        assertNull(store.getFileByPath(photo.getPath()));
    }
}
