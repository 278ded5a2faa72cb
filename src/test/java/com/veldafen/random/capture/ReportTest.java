/*
 * Drives the report screen end to end under Robolectric against the test backend. Each test
 * registers or logs in through SiteClient, builds the activities it needs and passes
 * started-for-result intents between them by hand, with each result intent parcelled first.
 * Evidence comes from a picked folder, from the list handed over by the services screen, or from
 * the camera. Call and message reports are sent from the second and third pager pages. Assertions
 * read the activity's fields, the local CaptureDataStore and the backend's recorded reports, so
 * every test relies on setUp having pointed the app at TestBackend with storage mounted and Wi-Fi
 * connected.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldafen.random.TestBackend;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.entity.ReportBaseResult;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The report screen and its evidence pickers, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The Robolectric application, fetched again for each test; SiteClient, SessionManager and
     * CaptureDataStore are all obtained from it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the app's clients at the test backend before any SiteClient call, so the
        // assertions can later read what the backend recorded.
        TestBackend.use(app);
        // Mounted storage is needed because the evidence folder and the camera output are created
        // under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one, so connectivity checks in the app
        // find a network instead of none.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Backend answers are maps; a call counts as succeeded only when its "state" entry is
     * Boolean.TRUE, so a missing key or a non-Boolean value yields false instead of throwing.
     */
    private static boolean state(Map<String, Object> answer) {
        return Boolean.TRUE.equals(answer.get("state"));
    }

    /**
     * Runs every task already queued on the main looper, so posted UI updates and dialog callbacks
     * land before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An Intent's trip between two activities, through a Parcel. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads back exactly what writeToParcel just
        // wrote.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Sets the class loader used when the copy's extras are unparcelled, so the EvidenceInfo
        // entries in result lists can be resolved.
        copy.setExtrasClassLoader(EvidenceInfo.class.getClassLoader());
        return copy;
    }

    private static void write(File file, String text) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Builds the row from the adapter and clicks it as a tap would, so the list's item click
     * listener gets the real position and id without the row being laid out on screen.
     */
    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * Reaches into ReportPagerAdapter.views for one page of the pager; the tests use page 0 for
     * the evidence report form, 1 for the call report and 2 for the message report.
     */
    private static View page(ReportActivity report, int page, int id) {
        return ((ReportPagerAdapter) report.viewPager.getAdapter()).views.get(page).findViewById(id);
    }

    @Test
    public void evidenceReportWithFilesPickedFromAFolderReachesTheBackend() throws Exception {
        SiteClient client = SiteClient.getInstance(app);
        // A fresh name per run, taken from the low six digits of nanoTime (0 to 999999), so
        // registration does not clash with a user from another test.
        String user = "reporter" + System.nanoTime() % 1000000;
        assertTrue(state(client.registerUser(user, "secret123", "13800000000")));
        assertTrue(state(client.login(user, "secret123", false)));
        // Fetches the police stations before the screen opens, so the station popup later has rows
        // to pick from.
        assertTrue(state(client.getPoliceStations()));
        File folder = new File(Environment.getExternalStorageDirectory(), "evidence" + System.nanoTime());
        assertTrue(folder.mkdirs());
        for (String name : new String[] { "a.txt", "b.txt", "c.txt" }) {
            write(new File(folder, name), "evidence " + name);
        }

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Add evidence opens fileDialog; its local file entry must start the picker for result
        // under request code 103, and the result is later fed back under that same intent.
        page(report, 0, R.id.add_evidence).performClick();
        report.fileDialog.findViewById(R.id.local_file).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, pick.intent).setup().get();
        GridView categories = (GridView) select.getPageView(1).findViewById(R.id.gridview);
        // The last entry of CategoryItem.categoryNames opens the folder browser,
        // PickFileScreenActivity.
        categories.performItemClick(null, CategoryItem.categoryNames.length - 1, 0);
        ShadowActivity.IntentForResult browse = shadowOf(select).getNextStartedActivityForResult();
        PickFileScreenActivity picker = Robolectric.buildActivity(PickFileScreenActivity.class, browse.intent).setup().get();
        // Clicking the folder's row enters it; the three files are then expected at rows 0 to 2,
        // and clicking each one selects it.
        clickRow(picker.fileList, picker.pathList.indexOf(folder.getPath()));
        for (int i = 0; i < 3; i++) {
            clickRow(picker.fileList, i);
        }
        picker.findViewById(R.id.finish).performClick();
        // Hands the picker's parcelled result to SelectFileActivity, which must finish once it has
        // passed its own result on to the report screen.
        shadowOf(select).receiveResult(browse.intent, shadowOf(picker).getResultCode(),
                parceled(shadowOf(picker).getResultIntent()));
        assertTrue(select.isFinishing());
        shadowOf(report).receiveResult(pick.intent, shadowOf(select).getResultCode(),
                parceled(shadowOf(select).getResultIntent()));
        assertEquals(3, report.evidenceList.getChildCount());

        // The first file is removed again; the time set on the last one lands on its own row.
        report.evidenceList.getChildAt(0).findViewById(R.id.remove).performClick();
        // After row 0 is removed, the list holds b.txt then c.txt, so child 1 is the last file.
        View last = report.evidenceList.getChildAt(1);
        last.findViewById(R.id.time_text).performClick();
        // Confirms the time dialog; the row's time view becomes visible only after the looper runs
        // the posted update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, last.findViewById(R.id.time).getVisibility());
        ((EditText) last.findViewById(R.id.remark)).setText("the car on the crossing");
        // The remark typed into the row is read back from evidences at index 2, the position c.txt
        // had when the three files were added.
        assertEquals("the car on the crossing", report.evidences.get(2).getRemark());

        // The station picker is a PopupWindow listing the fetched stations; choosing row 0 fills
        // the field and stores that station's code in SessionManager.
        report.onClick(report.policeStationText);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(R.id.listview), 0);
        idle();
        assertEquals("Central District Traffic Police", report.policeStationText.getText().toString());
        assertEquals("440101", SessionManager.getInstance(app).getReportPoliceCode());

        report.titleEdit.setText("Blocked crossing");
        report.contentEdit.setText("A van stood on the crossing for an hour");
        ((EditText) page(report, 0, R.id.reporter_name)).setText("Li Lei");
        ((EditText) page(report, 0, R.id.reporter_id)).setText("11010519491231002X");
        ((EditText) page(report, 0, R.id.reporter_phone)).setText("12345");
        // Remembering the latest dialog lets the test check that an invalid phone stops submit
        // with a toast before any confirmation dialog opens.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        page(report, 0, R.id.submit).performClick();
        assertEquals(app.getString(R.string.report_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) page(report, 0, R.id.reporter_phone)).setText("13800000000");
        // Editing the phone field writes the value straight to SessionManager, before any submit.
        assertEquals("13800000000", SessionManager.getInstance(app).getReportPhone());
        page(report, 0, R.id.submit).performClick();
        // Accepts the confirmation dialog that a valid submit opens, which starts the upload.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The report is keyed by its evidence paths joined with commas in list order; here that is
        // the two files left after the removal.
        String paths = new File(folder, "b.txt").getPath() + "," + new File(folder, "c.txt").getPath();
        assertEquals(paths, report.pendingPaths);
        CaptureDataStore store = CaptureDataStore.getInstance(app);
        // Polls up to 200 times at 100 ms, about 20 seconds, until the store holds a report for
        // these paths and its upload task has stopped running.
        for (int i = 0; i < 200 && (store.getReportByPath(paths) == null || UploadTask.isRunning(paths)); i++) {
            Thread.sleep(100);
        }
        assertEquals(2, store.getReportByPath(paths).getStatus());
        idle();
        // Once the report is sent the title is cleared straight away, but the evidence rows go
        // only later, so the looper is advanced three seconds before the row check.
        assertEquals("", report.titleEdit.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, report.evidenceList.getChildCount());

        // The first entry on the backend's first report page is taken to be the report just sent.
        ReportBaseResult page = (ReportBaseResult) client.getReportPage(1, 10).get(0).get("result");
        ReportResult sent = page.getResults().get(0);
        assertEquals("Blocked crossing", sent.getTitle());
        assertEquals(ReportResult.ILLEGAL_COMMIT, sent.getType());
        assertEquals(2, sent.getFiles().size());
        // The backend's private reports list is read by reflection to check fields not compared
        // through ReportResult; its last element is the newest.
        java.util.List<?> held = ReflectionHelpers.getField(TestBackend.server(), "reports");
        Object stored = held.get(held.size() - 1);
        assertEquals(sent.getId(), ReflectionHelpers.getField(stored, "id"));
        assertEquals("A van stood on the crossing for an hour", ReflectionHelpers.getField(stored, "content"));
        assertEquals("440101", ReflectionHelpers.getField(stored, "policeCode"));
        assertEquals("Li Lei", ReflectionHelpers.getField(stored, "reporterName"));
        assertEquals("13800000000", ReflectionHelpers.getField(stored, "reporterPhone"));
        assertEquals("11010519491231002X", ReflectionHelpers.getField(stored, "reporterId"));

        // The user's report list loads in the background, so ListsTest.waitFor polls until its
        // adapter holds the single report.
        ReportListActivity mine = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        ListsTest.waitFor(() -> mine.adapter != null && mine.adapter.getCount() == 1);
        View row = mine.adapter.getView(0, null, mine.reportListView);
        assertEquals("A van stood on the crossing for an hour",
                ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void servicesOpenTheScreenAndTheCommitScreensEvidenceFillsItsRows() throws Exception {
        // Marks the session as logged in before the services screen is built.
        SessionManager.getInstance(app).setSuccess(true);
        EasyServiceActivity services = Robolectric.buildActivity(EasyServiceActivity.class).setup().get();
        // The first row of more_list1 must start ReportActivity.
        clickRow((ListView) services.findViewById(R.id.more_list1), 0);
        Intent open = shadowOf(services).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());

        File photo = new File(Environment.getExternalStorageDirectory(), "commit" + System.nanoTime() + ".txt");
        write(photo, "evidence");
        EvidenceInfo info = new EvidenceInfo();
        info.setFilePath(photo.getPath());
        info.setFileName(photo.getName());
        info.setRemark("parked on the kerb");
        ArrayList<EvidenceInfo> list = new ArrayList<EvidenceInfo>();
        list.add(info);
        // Reuses the intent the services screen started, adding a parcelled "list" extra of
        // EvidenceInfo; the report screen builds one row per entry from it.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                parceled(open.putParcelableArrayListExtra("list", list))).setup().get();
        assertEquals(1, report.evidenceList.getChildCount());
        View row = report.evidenceList.getChildAt(0);
        assertEquals(photo.getName(), ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        assertEquals("parked on the kerb", ((EditText) row.findViewById(R.id.remark)).getText().toString());
        assertEquals(photo.getPath(), report.evidences.get(0).getPath());
    }

    @Test
    public void photoTakenOnTheScreenIsSavedAndListedAsEvidence() throws Exception {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The static entry point opens the same fileDialog as the add evidence button.
        ReportActivity.onAddEvidenceClicked(report);
        report.fileDialog.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked to write to EXTRA_OUTPUT, so the test stands in for it by writing a
        // 64 by 48 JPEG there and returning RESULT_OK with no data intent.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(report).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The row appears only after background work, so this loop sleeps and drains the looper up
        // to 100 times at 50 ms until a child is present.
        for (int i = 0; i < 100 && report.evidenceList.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, report.evidenceList.getChildCount());
        assertEquals(output.getPath(), report.evidences.get(0).getPath());
        // The taken photo is also stored as a draft capture under its path.
        assertNotNull(CaptureDataStore.getInstance(app).getDraftCapture(output.getPath()));
    }

    /** Waits for the result dialog that a call or message report sent to the backend opens. */
    private static void awaitSent(ReportActivity report) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep and a looper drain, about five seconds, before the
        // result dialog has to be showing.
        for (int i = 0; i < 100 && !report.dialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(report.dialog.isShowing());
    }

    @Test
    public void callAndMessageReportsReachTheBackend() throws Exception {
        String user = "caller" + System.nanoTime() % 1000000;
        assertTrue(state(SiteClient.getInstance(app).registerUser(user, "secret123", "13800000000")));
        // Counts the content reports already on the shared backend, so the two new ones are found
        // by index whatever earlier tests sent.
        int before = TestBackend.server().receivedContentReports().size();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.findViewById(R.id.tab_call).performClick();
        idle();
        page(report, 1, R.id.call_submit).performClick();
        // A submit with no incoming number shows only the incoming_number_null toast.
        assertEquals(app.getString(R.string.incoming_number_null), ShadowToast.getTextOfLatestToast());
        report.incomingNumberEdit.setText("13912345678");
        report.phoneContentEdit.setText("Said my car would be towed");
        page(report, 1, R.id.call_submit).performClick();
        awaitSent(report);
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        // report_new on the result dialog clears the call form, ready for another report.
        report.dialog.findViewById(R.id.report_new).performClick();
        assertEquals("", report.incomingNumberEdit.getText().toString());

        report.findViewById(R.id.tab_sms).performClick();
        idle();
        report.smsNumberEdit.setText("10690000");
        report.smsContentEdit.setText("You won a prize");
        page(report, 2, R.id.sms_submit).performClick();
        awaitSent(report);
        report.dialog.findViewById(R.id.report_close).performClick();
        // report_close, unlike report_new, finishes the screen.
        assertTrue(report.isFinishing());
        java.util.List<Map<String, String>> received = TestBackend.server().receivedContentReports();
        assertEquals(before + 2, received.size());
        assertEquals(user, received.get(before).get("user"));
        assertEquals("call", received.get(before).get("kind"));
        // The backend stores a call as number, "##", then text, and a message as text, "#", then
        // number.
        assertEquals("13912345678##Said my car would be towed", received.get(before).get("content"));
        assertEquals("sms", received.get(before + 1).get("kind"));
        assertEquals("You won a prize#10690000", received.get(before + 1).get("content"));
    }
}
