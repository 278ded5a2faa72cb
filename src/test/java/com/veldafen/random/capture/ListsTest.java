/*
 * Exercises the report list, the transfer-record screen and the message center under Robolectric,
 * each test starting from a fresh user registered and logged in through SiteClient against
 * TestBackend. Helpers write small PNGs to the mounted card, wrap them as one-file UploadFile
 * parking reports and push them through UploadTask, so both CaptureDataStore and the server hold
 * real records before a screen opens. Screens load on background threads and post back to the main
 * looper, so waitFor polls while idling that looper. Static state shared across tests
 * (BaseListActivity.PAGE_SIZE, the UploadTask handler) is reset in setUp or restored in a finally
 * block.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldafen.random.TestBackend;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.RandomCaptureProvider;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.TaskExecutor;
import com.veldafen.random.data.UploadFile;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.entity.AcquireUserMessage;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.entity.UserMessageSubResult;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My reports, transfer records and the message center, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private Application app;
    private SiteClient client;

    /**
     * Runs before every test so each one has a registered, logged-in session and wifi; login must
     * succeed before SessionManager is filled, or the screens would start without a user.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestBackend.use(app);
        client = SiteClient.getInstance(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.onWifi(app);
        UploadTask.setHandler(null); // a screen of an earlier test would hear this test's uploads
        // The modulo keeps the name short but unique per run, e.g. nanoTime 1234567890123 gives
        // "lists67890123".
        String user = "lists" + System.nanoTime() % 100000000;
        assertTrue((Boolean) client.registerUser(user, "secret123", "13800000000").get("state"));
        assertTrue((Boolean) client.login(user, "secret123", false).get("state"));
        SessionManager session = SessionManager.getInstance(app);
        session.setUserName(user);
        session.setSuccess(true);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep and a main-looper idle each round, about five
     * seconds in all, then asserts the condition so a timeout fails the test instead of passing
     * silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A 20x10 PNG on the card. */
    private static File picture(String name) throws Exception {
        // The nanoTime suffix lets repeated calls with the same name write separate files, so two
        // reports never share a path.
        File file = new File(Environment.getExternalStorageDirectory(), name + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A one-file parking report on the given road, as the capture screen hands it to UploadTask. */
    private static UploadFile parkingReport(File file, String road, int state) {
        UploadFile upload = new UploadFile();
        upload.setFileName(file.getName());
        upload.setFilePath(file.getPath());
        // Task paths hold only this one path, which matches the one-file report the list and
        // record screens expect.
        upload.setTaskPaths(file.getPath());
        upload.setTime(file.lastModified());
        upload.setUploadState(state);
        upload.setFileType(Utility.getFileTypeCode(0));
        // Type 1 is what the report list later labels report_illegal_park, as the first test
        // checks.
        upload.setType(1);
        upload.setSize(file.length());
        upload.setGpsAddress(road);
        upload.setMainLoad(road);
        return upload;
    }

    /**
     * Runs the upload synchronously on the test thread and checks the stored record ends with
     * status 2, so callers start from a finished, server-side report.
     */
    private File uploaded(String road) throws Exception {
        File file = picture("report");
        new UploadTask(app, new UploadFile[] { parkingReport(file, road, 3) }, null).run();
        assertEquals(2, CaptureDataStore.getInstance(app).getReportByPath(file.getPath()).getStatus());
        return file;
    }

    /**
     * Two reports are uploaded, then paged one at a time; the row checks rely on the newest report
     * being row 0.
     */
    @Test
    public void uploadedReportsAreListedWithThumbnailsAndFileDetail() throws Exception {
        File first = uploaded("Renmin Road");
        File second = uploaded("Binjiang Avenue");

        // pages of one: the footer loads the next page, then says there is no more
        BaseListActivity.PAGE_SIZE = 1;
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        try {
            waitFor(() -> list.adapter != null && list.adapter.getCount() == 1);
            list.footerView.performClick();
            // After the footer's first click both reports are shown and rangeStart has moved from
            // 1 to 2.
            waitFor(() -> list.adapter.getCount() == 2 && list.rangeStart == 2);
            list.footerView.performClick();
            // A third page is empty, so the footer only toasts no_data_loading and adds nothing.
            assertEquals(app.getString(R.string.no_data_loading), ShadowToast.getTextOfLatestToast());
        } finally {
            BaseListActivity.PAGE_SIZE = 10;
        }
        View row = list.adapter.getView(0, null, list.reportListView);
        assertEquals("Binjiang Avenue", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.report_illegal_park),
                ((TextView) row.findViewById(R.id.crime_type)).getText().toString());
        GridView grid = row.findViewById(R.id.gridview);
        ImageView thumb = grid.getAdapter().getView(0, null, grid).findViewById(R.id.img);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // the thumbnail the backend holds for the file, not the file-type icon
        String thumbText = (String) client.getThumb(list.reports.get(0).getFiles().get(0).getId()).get("result");
        Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertArrayEquals(Base64.decode(thumbText, Base64.DEFAULT), shadowOf(bitmap).getCreatedFromBytes());

        thumb.performClick();
        // Tapping the thumbnail opens a detail dialog naming the file of row 0, which is the
        // second upload.
        waitFor(() -> list.detailDialog != null && list.detailDialog.isShowing());
        assertEquals(second.getName(),
                ((TextView) list.detailDialog.findViewById(R.id.file_name)).getText().toString());

        // pull to refresh reloads the first page
        first.delete();
        new ReportListRefreshListener(list).onRefresh();
        waitFor(() -> list.adapter.getCount() == 2 && list.rangeStart == 1);
    }

    /**
     * Binds an evidence row first and recycles its view for an accident row, checking that the
     * title switches to the main line and the content view is hidden rather than keeping old text.
     */
    @Test
    public void recycledReportRowShowsTheRoadOfAMinorAccident() throws Exception {
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ReportResult evidence = new ReportResult();
        evidence.setType("2");
        evidence.setStatus("0");
        evidence.setTitle("Evidence title");
        evidence.setContent("Evidence content");
        ReportResult accident = new ReportResult();
        accident.setType("3");
        accident.setStatus("0");
        accident.setMain_line("Renmin Road");
        ReportListAdapter adapter = new ReportListAdapter(list, app, Arrays.asList(evidence, accident));
        View row = adapter.getView(1, adapter.getView(0, null, list.reportListView), list.reportListView);
        assertEquals("Renmin Road", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.content).getVisibility());
    }

    /**
     * One finished upload plus one record that was only constructed, never run, which is enough
     * for the record screen to list two rows.
     */
    @Test
    public void clickedRecordShowsItsOwnFilesAndFinishedRecordsAreCleared() throws Exception {
        File done = uploaded("Renmin Road");
        File stopped = picture("stopped");
        new UploadTask(app, new UploadFile[] { parkingReport(stopped, "Station Square", 1) });

        TransactRecordActivity records = Robolectric.buildActivity(TransactRecordActivity.class).setup().get();
        waitFor(() -> records.listView.getAdapter() != null && records.listView.getAdapter().getCount() == 2);
        ListView rows = records.listView;
        // unfinished records come first; row 1 was bound last, row 0 is tapped
        rows.getAdapter().getView(1, null, rows);
        rows.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.illegal_park_title) + "Station Square",
                shadowOf(records.alertDialog).getTitle().toString());
        records.alertDialog.dismiss();

        // The home button opens a clear dialog; with its checkbox ticked, finished records lose
        // both their store entry and their file, while the unfinished record and its file stay.
        records.homeButton.performClick();
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) clear.findViewById(R.id.checkbox)).setChecked(true);
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> records.listView.getAdapter().getCount() == 1 && !done.exists());
        assertNull(CaptureDataStore.getInstance(app).getReportByPath(done.getPath()));
        assertTrue(stopped.exists());
    }

    @Test
    public void uploadResultsOfRecordsWithoutARowKeepTheScreen() throws Exception {
        TransactRecordActivity records = Robolectric.buildActivity(TransactRecordActivity.class).setup().get();
        // Waiting until loading has finished means the list is empty when the upload result
        // arrives, so the result has no row to update.
        waitFor(() -> records.loadingView.getVisibility() == View.GONE);
        // finished while the list has no row for it: 12, then 107 reloads the list
        File late = picture("late");
        new UploadTask(app, new UploadFile[] { parkingReport(late, "Renmin Road", 3) }, null).run();
        waitFor(() -> records.listView.getAdapter() != null && records.listView.getAdapter().getCount() == 1);
        // a report the server did not take, for paths without a row
        Handler handler = ReflectionHelpers.getField(records, "handler");
        handler.obtainMessage(108, picture("refused").getPath()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.crime_file_upload_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * loadItems maps a file path to its row view, so progress is read from the row the screen
     * itself tracks.
     */
    private static String progressOf(TransactRecordActivity records, File file) {
        return ((TextView) records.loadItems.get(file.getPath()).findViewById(R.id.progress)).getText().toString();
    }

    /** Taps the control of the record's row, which row 0 shows. */
    private static void tapControl(TransactRecordActivity records, File file) {
        records.listView.getAdapter().getView(0, null, records.listView).findViewById(R.id.pro_btn).performClick();
    }

    /**
     * The unfinished record is constructed without running, and a capture row for its path is
     * inserted through RandomCaptureProvider before the screen opens.
     */
    @Test
    public void recordIsPausedContinuedOpenedDeletedAndFinishedOnesClearedWithoutFiles() throws Exception {
        File done = uploaded("Renmin Road");
        File sending = picture("sending");
        new UploadTask(app, new UploadFile[] { parkingReport(sending, "Station Square", 3) });
        ContentValues capture = new ContentValues();
        capture.put("file_path", sending.getPath());
        app.getContentResolver().insert(RandomCaptureProvider.captureRecordUri, capture);
        CaptureDataStore store = CaptureDataStore.getInstance(app);

        TransactRecordActivity records = Robolectric.buildActivity(TransactRecordActivity.class).setup().get();
        waitFor(() -> records.listView.getAdapter() != null && records.listView.getAdapter().getCount() == 2);
        // The first tap on the row control moves the stored status to 1.
        tapControl(records, sending);
        assertEquals(1, store.getReportByPath(sending.getPath()).getStatus());
        shadowOf(Looper.getMainLooper()).idle();

        // continue: the queued upload meets the pause and stops, the row shows its progress
        CountDownLatch queued = new CountDownLatch(1);
        // getInstance is called before the static execute, and the latched task holds the executor
        // so the continued upload stays queued until countDown.
        TaskExecutor.getInstance();
        TaskExecutor.execute(() -> { try { queued.await(); } catch (InterruptedException e) { } });
        // The second tap toasts prepare_reupload_string and sets status 3 while the upload is
        // still held back.
        tapControl(records, sending);
        assertEquals(app.getString(R.string.prepare_reupload_string), ShadowToast.getTextOfLatestToast());
        assertEquals(3, store.getReportByPath(sending.getPath()).getStatus());
        queued.countDown();
        // Runs one main-looper task at a time, sleeping when idle so the upload thread can
        // progress, so the brief "0%" progress text is seen before later messages replace it; up
        // to 1000 rounds.
        for (int i = 0; i < 1000 && !"0%".equals(progressOf(records, sending)); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("0%", progressOf(records, sending));
        // After the queued run finishes, the record's status is back to 1.
        waitFor(() -> store.getReportByPath(sending.getPath()).getStatus() == 1);

        // the record's file opens in a viewer
        records.listView.performItemClick(null, 0, 0);
        ListView files = records.alertDialog.findViewById(android.R.id.list);
        files.performItemClick(null, 0, 0);
        Intent opened = shadowOf(records).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(sending), opened.getData());
        records.alertDialog.dismiss();

        // delete the stopped record from its long-press menu
        waitFor(() -> records.listView.getChildCount() == 2);
        assertTrue(records.listView.showContextMenuForChild(records.listView.getChildAt(0)));
        // Menu item 0 deletes the record, removing its store entry and its row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> records.listView.getAdapter().getCount() == 1);
        assertNull(store.getReportByPath(sending.getPath()));

        // Clearing without ticking the checkbox removes the finished record from the store but
        // leaves both files on the card.
        records.homeButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store.getReportByPath(done.getPath()) == null && records.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(done.exists());
        assertTrue(sending.exists());
    }

    /**
     * Reads the first page of up to ten messages straight from the server, independent of what the
     * screen shows.
     */
    private List<UserMessageSubResult> serverMessages() {
        return ((AcquireUserMessage) client.getUserMessages("", 1, 10).get("result")).getResults();
    }

    /**
     * Opening the center loads every message and marks them all read on the server, which the wait
     * checks through serverMessages.
     */
    @Test
    public void messagesAreMarkedReadOpenTheirLinkAndOneIsDeleted() throws Exception {
        int count = serverMessages().size();
        MessageCenterListActivity center = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
        waitFor(() -> center.adapter.getCount() == count && serverMessages().stream().allMatch(m -> m.isRead()));
        assertEquals(View.VISIBLE, center.listView.getVisibility());

        int link = 0;
        // Finds the first message whose text contains "prf=", the one whose tap starts a view
        // intent.
        while (!((UserMessageSubResult) center.adapter.getItem(link)).getMessage().contains("prf=")) {
            link++;
        }
        // tapped while the row still shows it unread; position 0 of the list is the pull header
        ReflectionHelpers.setField(center.adapter.getItem(link), "read", false);
        // The list position is the adapter index plus one because of the pull header, while the id
        // argument is the adapter index.
        center.listView.performItemClick(null, link + 1, link);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // marked read, and the reload keeps the messages on screen
        waitFor(() -> app.getString(R.string.message_read).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, center.listView.getVisibility());
        assertEquals(count, center.adapter.getCount());
        // Child 2 is message 1 (child 0 is the header), matching the id read from adapter item 1,
        // which must be gone from the server after the delete.
        View row = center.listView.getChildAt(2);
        String deleted = ((UserMessageSubResult) center.adapter.getItem(1)).getId();
        assertTrue(center.listView.showContextMenuForChild(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> app.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count - 1, center.adapter.getCount());
        assertFalse(serverMessages().stream().anyMatch(m -> m.getId().equals(deleted)));
    }

    /**
     * Turns a message index into a visible child: add one for the header, then subtract the first
     * visible position, e.g. message 3 with first visible position 2 gives child 2.
     */
    private static void menuItem(MessageCenterListActivity center, int message, int item) {
        ListView list = center.listView;
        assertTrue(list.showContextMenuForChild(list.getChildAt(message + 1 - list.getFirstVisiblePosition())));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Every message is marked read on the server first, so the screen starts from an all-read
     * list.
     */
    @Test
    public void messagesOpenAndMarkReadFromTheMenuRefreshAndLoadMore() throws Exception {
        for (UserMessageSubResult m : serverMessages()) {
            client.updateMessageState(m.getId(), "1");
        }
        int count = serverMessages().size();
        MessageCenterListActivity center = Robolectric.buildActivity(MessageCenterListActivity.class).setup().get();
        waitFor(() -> center.currentPage == 1 && center.adapter.getCount() == count);
        int link = 0;
        while (!((UserMessageSubResult) center.adapter.getItem(link)).getMessage().contains("prf=")) {
            link++;
        }
        // Menu item 2 on the link message opens it in a viewer; item 1 below marks the
        // forced-unread message read.
        menuItem(center, link, 2);
        assertEquals(Intent.ACTION_VIEW, shadowOf(center).getNextStartedActivity().getAction());

        ReflectionHelpers.setField(center.adapter.getItem(0), "read", false);
        menuItem(center, 0, 1);
        waitFor(() -> app.getString(R.string.message_read).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((UserMessageSubResult) center.adapter.getItem(0)).isRead());

        // pages of two: pulling reloads the first page, the footer adds the next
        center.pageSize = 2;
        new ReloadListener(center).onRefresh();
        waitFor(() -> center.adapter.getCount() == 2 && center.currentPage == 1);
        center.footerView.performClick();
        waitFor(() -> center.adapter.getCount() == count && center.currentPage == 2);
        center.footerView.performClick();
        // Page three is empty, so the footer only toasts no_data_loading.
        assertEquals(app.getString(R.string.no_data_loading), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The re-login helper is first tied to the AboutActivity screen; the report list must still
     * show its own dialog when the server rejects the stale token.
     */
    @Test
    public void rejectedSessionOnTheReportListAsksToLogInAgainAndClosesIt() throws Exception {
        // the re-login helper was first used by another screen
        Utility.dismissReloginDialog(Robolectric.buildActivity(AboutActivity.class).setup().get());
        SessionManager.getInstance(app).setAccessToken("OAuth2 stale-token");
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        // The progress dialog shows first; waiting until a different dialog is latest reaches the
        // re-login prompt.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming closes the list and starts LoginAndRegisterActivity with type 9.
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("type", -1));
    }
}
