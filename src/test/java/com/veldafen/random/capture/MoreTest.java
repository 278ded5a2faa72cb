/*
 * Robolectric tests for the More tab, the services tab and the screens they open, checked through
 * toasts, started intents, session flags and what the test server received. setUp calls
 * TestBackend.use so SiteClient calls reach the test server, mounts external storage, puts the
 * device on Wi-Fi and clears the logged-in flag. Each test therefore starts logged out unless it
 * logs in itself. Tests tap list rows with clickRow, then read each launched screen in turn with
 * started. They borrow ListsTest's waitFor to pump the looper until worker results land.
 */
package com.veldafen.random.capture;

import static com.veldafen.random.capture.ListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldafen.random.TestBackend;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The More tab and the screens it and the services tab open. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private Application app;

    @Before
    public void setUp() {
        // The session singleton and the server's received lists outlive a test, so tests compare
        // against counts taken first rather than against zero.
        app = RuntimeEnvironment.getApplication();
        TestBackend.use(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestBackend.onWifi(app);
        SessionManager.getInstance(app).setSuccess(false);
    }

    /**
     * The row view is built from the adapter and passed with the position as both position and id,
     * as a real tap would deliver.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void feedbackIsSentToTheBackendAndAnEmptyOneIsRefused() throws Exception {
        // Advice from earlier tests stays on the server, so only entries added after this count
        // are checked.
        int before = TestBackend.server().receivedAdvice().size();
        UserAdviceActivity advice = Robolectric.buildActivity(UserAdviceActivity.class).setup().get();
        EditText phone = advice.findViewById(R.id.phone_number);
        // The phone field is shown because setUp left the session logged out.
        assertEquals(View.VISIBLE, phone.getVisibility());
        phone.setText("13800000000");
        advice.findViewById(R.id.send_btn).performClick();
        // With only a phone number and no advice text, the send is refused with a toast.
        assertEquals(app.getString(R.string.please_input_advice), ShadowToast.getTextOfLatestToast());

        advice.adviceEdit.setText("The map is slow to load");
        advice.findViewById(R.id.send_btn).performClick();
        waitFor(() -> app.getString(R.string.send_advice_success).equals(ShadowToast.getTextOfLatestToast()));
        // The advice box is emptied only once the server has accepted the message.
        assertEquals("", advice.adviceEdit.getText().toString());
        java.util.List<Map<String, String>> received = TestBackend.server().receivedAdvice();
        assertEquals(before + 1, received.size());
        // The server stores the phone number and the advice joined by a colon as a single content
        // field.
        assertEquals("13800000000:The map is slow to load", received.get(before).get("content"));
    }

    @Test
    public void logoutEndsTheSessionAndHidesTheReportAndMessageLists() throws Exception {
        String user = "logout" + System.nanoTime() % 100000000;
        assertTrue((Boolean) SiteClient.getInstance(app).registerUser(user, "secret123", "13800000000").get("state"));
        // Registering and logging in through SiteClient gives the session a real server account
        // before the flag is set.
        assertTrue((Boolean) SiteClient.getInstance(app).login(user, "secret123", false).get("state"));
        SessionManager session = SessionManager.getInstance(app);
        session.setSuccess(true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView account = more.findViewById(R.id.more_list1);
        // The second list shows only while logged in; the fourth is checked only after logout.
        assertEquals(View.VISIBLE, more.findViewById(R.id.more_list2).getVisibility());
        // Row 0's button logs out when the session is logged in, and opens the login screen
        // otherwise.
        account.getAdapter().getView(0, null, account).findViewById(R.id.operate_btn).performClick();
        assertFalse(session.isSuccess());
        assertEquals(View.GONE, more.findViewById(R.id.more_list2).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.more_list4).getVisibility());

        // a feedback sent afterwards reaches the backend as nobody's
        int before = TestBackend.server().receivedAdvice().size();
        UserAdviceActivity advice = Robolectric.buildActivity(UserAdviceActivity.class).setup().get();
        ((EditText) advice.findViewById(R.id.phone_number)).setText("13800000000");
        advice.adviceEdit.setText("Sent after logging out");
        advice.findViewById(R.id.send_btn).performClick();
        waitFor(() -> TestBackend.server().receivedAdvice().size() == before + 1);
        // After logout the advice carries no user field, so the server records no user for it.
        assertNull(TestBackend.server().receivedAdvice().get(before).get("user"));
    }

    @Test
    public void uploadRowTogglesTheWifiOnlySetting() throws Exception {
        SessionManager session = SessionManager.getInstance(app);
        // Starts from off, so the first tap must turn it on and the second back off.
        session.setAutoWifi(false);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView transfer = more.findViewById(R.id.more_list3);
        clickRow(transfer, 1);
        assertTrue(session.isAutoWifi());
        // A row rebuilt after the tap shows the stored value in its check box.
        assertTrue(((CheckBox) transfer.getAdapter().getView(1, null, transfer).findViewById(R.id.auto_upload)).isChecked());
        clickRow(transfer, 1);
        assertFalse(session.isAutoWifi());
    }

    /** Checks that the screen started last is the given one, and returns its intent. */
    private static Intent started(Activity from, Class<?> screen) {
        // Each call takes the next started intent in order; if nothing was started it is null and
        // the test fails at getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void moreRowsOpenTheirScreensAndTheUpdateCheckFailsQuietly() throws Exception {
        SessionManager session = SessionManager.getInstance(app);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView account = more.findViewById(R.id.more_list1);
        account.getAdapter().getView(0, null, account).findViewById(R.id.operate_btn).performClick();
        // Logged out, row 0's button opens the login screen with type 3.
        assertEquals(3, started(more, LoginAndRegisterActivity.class).getIntExtra("type", 0));

        session.setSuccess(true);
        // Logged in and with auth status 0, row 1's button opens identity verification.
        session.setAuthStatus("0");
        account.getAdapter().getView(1, null, account).findViewById(R.id.operate_btn).performClick();
        started(more, IdentityVerifyActivity.class);
        clickRow(account, 2);
        started(more, ModifyPwdActivity.class);

        ListView misc = more.findViewById(R.id.more_list5);
        clickRow(misc, 1);
        started(more, HelpListActivity.class);
        clickRow(misc, 2);
        started(more, UserAdviceActivity.class);
        clickRow(misc, 4);
        started(more, AboutActivity.class);

        // no storage keeps the update check offline: it ends in a toast, with no dialog
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clickRow(misc, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(more).getNextStartedActivity());

        // the partner app is not installed: a dialog offers its download link
        shadowOf(app).checkActivities(true);
        clickRow(more.findViewById(R.id.more_list2), 1);
        // Turned off again before confirming, so the download intent can be recorded instead of
        // throwing.
        shadowOf(app).checkActivities(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The positive button opens the partner app's .apk link with a view intent.
        assertTrue(download.getDataString().endsWith(".apk"));
    }

    @Test
    public void clearCacheDeletesTheCachedFilesAndKeepsThePictures() throws Exception {
        // Registers 100 blocks, 50 free and 50 available for external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        File cached = new File(Utility.cacheDir, "old.jpg");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(cached.getParentFile().mkdirs() || cached.getParentFile().isDirectory());
        assertTrue(cached.createNewFile());
        File picture = new File(Utility.pictureDir, "kept.jpg");
        assertTrue(picture.getParentFile().mkdirs() || picture.getParentFile().isDirectory());
        assertTrue(picture.createNewFile());
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        clickRow(more.findViewById(R.id.more_list5), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clearing runs off the main thread, and its toast marks the end.
        waitFor(() -> app.getString(R.string.cache_is_cleaned).equals(ShadowToast.getTextOfLatestToast()));
        // Both the file and the whole cache folder are gone, while the picture folder beside it is
        // left alone.
        assertTrue(!cached.exists() && !new File(Utility.cacheDir).exists());
        assertTrue(picture.exists());
    }

    @Test
    public void helpListOpensAHelpPageFromTheBackend() throws Exception {
        HelpListActivity list = Robolectric.buildActivity(HelpListActivity.class).setup().get();
        // Row 0 is the illegal-parking help page, titled with illegal_park.
        clickRow(list.findViewById(R.id.listview), 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        // The help screen is rebuilt from the intent the list started, so it gets exactly the url
        // extra.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        String url = shadowOf(help.webView).getLastLoadedUrl();
        assertEquals(next.getStringExtra("url"), url);
        assertEquals(app.getString(R.string.illegal_park),
                ((TextView) help.findViewById(R.id.tvHeaderTitle)).getText().toString());
        // The page is fetched directly from the same url to show the server really serves that
        // help text.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Reporting illegal parking"));
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The label is the package's versionName with a v in front.
        assertEquals("v" + version, ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void queryScreenAsksForThePhoneNumber() {
        QueryInfoActivity query = Robolectric.buildActivity(QueryInfoActivity.class,
                new Intent(app, QueryInfoActivity.class).putExtra("tab", 1)).setup().get();
        query.findViewById(R.id.commit).performClick();
        assertEquals(app.getString(R.string.phone_number_null), ShadowToast.getTextOfLatestToast());
        ((EditText) query.findViewById(R.id.phone_number)).setText("13800000000");
        query.findViewById(R.id.commit).performClick();
        // With a number entered, the commit shows the waiting toast.
        assertEquals(app.getString(R.string.waiting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicesTabOpensItsScreensAndWebPages() throws Exception {
        SessionManager.getInstance(app).setSuccess(true);
        EasyServiceActivity services = Robolectric.buildActivity(EasyServiceActivity.class).setup().get();
        // List 1 row 0 opens the report screen, list 2 row 1 the query screen on tab 1, list 3 row
        // 1 parking help on tab 1, and list 4 row 3 a web page.
        clickRow(services.findViewById(R.id.more_list1), 0);
        started(services, ReportActivity.class);
        clickRow(services.findViewById(R.id.more_list2), 1);
        assertEquals(1, started(services, QueryInfoActivity.class).getIntExtra("tab", 0));
        clickRow(services.findViewById(R.id.more_list3), 1);
        assertEquals(1, started(services, ParkingHelpActivity.class).getIntExtra("tab", 0));
        clickRow(services.findViewById(R.id.more_list4), 3);
        Intent next = shadowOf(services).getNextStartedActivity();
        // The web screen is built from the intent the services tab started, and must load its url
        // extra and show the linkage_110 title.
        AccessNetworkActivity web = Robolectric.buildActivity(AccessNetworkActivity.class, next).setup().get();
        assertEquals(next.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.linkage_110),
                ((TextView) web.findViewById(R.id.tvHeaderTitle)).getText().toString());
    }

    @Test
    public void videoLinkWithNoPlayerInstalledSaysSo() {
        AccessNetworkActivity web = Robolectric.buildActivity(AccessNetworkActivity.class,
                new Intent(app, AccessNetworkActivity.class).putExtra("url", "http://127.0.0.1/videos.html")).setup().get();
        // With activity checking on, the view intent for the .mp4 link finds no player and throws,
        // so the toast path runs; the finally turns checking off even if the assert fails.
        shadowOf(app).checkActivities(true);
        try {
            // The client returns true for the video link, so the WebView does not try to load it
            // itself.
            assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://127.0.0.1/clip.mp4"));
        } finally {
            shadowOf(app).checkActivities(false);
        }
        assertEquals(app.getString(R.string.no_application_found), ShadowToast.getTextOfLatestToast());
        // The failure leaves the screen open rather than finishing it.
        assertFalse(web.isFinishing());
    }
}
