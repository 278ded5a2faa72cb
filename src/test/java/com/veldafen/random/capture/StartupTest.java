/*
 * Exercises app start-up and the main screen under Robolectric against the test backend: the
 * splash screen, the first-run guide, the tabbed MainActivityGroup, the LoadDataService background
 * service, the crash handler and exit. Tests register a user or save a login in SessionManager and
 * seed CaptureDataStore through RandomCaptureProvider rows. They then drive a screen or the
 * service and use waitFor until the background work shows up in the store, the session or the
 * backend's recorded fields. setUp fixes the machine id, unmounts storage and reports Wi-Fi. Tests
 * that create the service keep its controller in service so tearDown can destroy it.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldafen.random.TestBackend;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.RandomCaptureProvider;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.StateListener;
import com.veldafen.random.util.CrashHandler;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Start-up, the main screen with its tabs, the background service and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private Application app;
	/**
	 * The SessionManager singleton; tests seed logins, tokens and offsets here and read back what
	 * the app wrote.
	 */
	private SessionManager session;
	/**
	 * Set only by tests that create LoadDataService; tearDown destroys it so the service does not
	 * outlive its test.
	 */
	private ServiceController<LoadDataService> service;

	/** The tabs start through LocalActivityManager, whose launch path asks about SDK sandbox activities. */
	static void allowLocalActivities() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	@Before
	public void setUp() {
		// Must run before any activity that hosts tabs is built.
		allowLocalActivities();
		app = RuntimeEnvironment.getApplication();
		TestBackend.use(app);
		session = SessionManager.getInstance(app);
		// The machine id is the value the bound-phone test later binds on the backend.
		session.setMachineId("startup-phone");
		// no storage: the update check (a fixed outside host) stops before going online
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Reports a Wi-Fi connection, which the service test waiting on a Wi-Fi report relies on.
		TestBackend.onWifi(app);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep and a main looper drain, about five seconds, then
	 * asserts the condition, so a timeout fails the test on the condition itself.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the splash screen and lets the frames of its fade pass. */
	private Welcome splash() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Half a second of looper time lets the first-run splash start its next activity at once;
		// later runs still need waitFor because they fetch caches first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return welcome;
	}

	private static MainActivityGroup openMain() {
		return Robolectric.buildActivity(MainActivityGroup.class).setup().get();
	}

	/** A new account on the backend, saved as this phone's login. */
	private String registeredUser() {
		// A new name from nanoTime on every call, so repeated registrations never clash.
		String name = "user" + System.nanoTime();
		assertTrue((Boolean) SiteClient.getInstance(app).registerUser(name, "secret123", "13800000000").get("state"));
		// Saving the credentials together with the success flag makes the app treat this phone as
		// logged in as that user.
		session.setAccount(new Credentials(name, "secret123"));
		session.setSuccess(true);
		return name;
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenWithItsFirstTab() throws Exception {
		// process start: the crash handler is in place and the background service requested
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals(LoadDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Welcome welcome = splash();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(AppAnimationShow.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		AppAnimationShow guide = Robolectric.buildActivity(AppAnimationShow.class, next).setup().get();
		View start = guide.findViewById(R.id.button);
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(4);
		assertFalse(((ViewGroup) guide.findViewById(R.id.ll)).getChildAt(4).isEnabled());
		start.performClick();
		assertEquals(MainActivityGroup.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Finishing the guide records it in the session; the later-run test sets this same state
		// to skip the guide.
		assertTrue(session.isShowPageState());

		MainActivityGroup main = openMain();
		// The container holds only the current tab's view, and the first tab is registered under
		// "random_radio".
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
		assertTrue(main.getLocalActivityManager().getActivity("random_radio") instanceof RandomCaptureActivity);
	}

	@Test
	public void processStartReloadsTheRoadLibraryForALoggedInUser() throws Exception {
		String name = registeredUser();
		// An account row carrying a road name is what the process start reloads into
		// RandomCapture.gpsResults.
		CaptureDataStore.getInstance(app).insertAccount(name, "secret123", "湖滨南路", false);
		// gpsResults is static, so it is cleared first and the wait below sees only this start's
		// load.
		RandomCapture.gpsResults.clear();
		// Calling onCreate again replays process start for the user who is already logged in.
		app.onCreate();
		waitFor(() -> !RandomCapture.gpsResults.isEmpty());
		assertEquals("湖滨南路", RandomCapture.gpsResults.get(0).getLoadName());
	}

	@Test
	public void serviceWatchersDropTheCapturesOfDeletedFiles() throws Exception {
		// Videos live under the directory saved as the video dir and photos under Utility.dataDir;
		// one file in each gets a capture row.
		File videos = new File(app.getFilesDir(), "videos");
		File data = new File(Utility.dataDir);
		videos.mkdirs();
		data.mkdirs();
		session.setVideoDir(videos.getPath());
		File video = new File(videos, "v" + System.nanoTime() + ".mp4");
		File photo = new File(data, "p" + System.nanoTime() + ".jpg");
		for (File file : new File[] { video, photo }) {
			java.nio.file.Files.write(file.toPath(), new byte[] { 1 });
			ContentValues row = new ContentValues();
			row.put("file_path", file.getPath());
			row.put("save_time", System.currentTimeMillis());
			app.getContentResolver().insert(RandomCaptureProvider.captureRecordUri, row);
		}
		// Clears the static watcher manager, so the service created next does not start with one
		// left by an earlier test.
		ReflectionHelpers.setStaticField(LoadDataService.class, "fileWatcherManager", null);
		service = Robolectric.buildService(LoadDataService.class).create();
		// The files are deleted only after the service exists, so it is the watchers that must
		// remove both capture rows.
		assertTrue(video.delete() && photo.delete());
		CaptureDataStore store = CaptureDataStore.getInstance(app);
		waitFor(() -> store.getCaptureByPath(video.getPath()) == null && store.getCaptureByPath(photo.getPath()) == null);
	}

	@Test
	public void laterRunFetchesTheMissingCachesThenOpensTheMainScreen() throws Exception {
		registeredUser();
		// With the guide marked as shown, the splash fills the road and police station caches from
		// the backend and then opens the main screen.
		session.setShowPageState();
		Welcome welcome = splash();
		// peek leaves the intent in place, so it can still be taken and checked below.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);

		assertEquals(MainActivityGroup.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(session.getMainSubString().contains("湖滨南路"));
		assertTrue(session.getPoliceStationList().contains("Central District Traffic Police"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void boundPhoneGetsItsUnreadCountOnTheBadgeAndTabsShowTheirScreens() throws Exception {
		registeredUser();
		// Binds this phone on the backend and in the session before the main screen opens; the
		// badge then appears once the unread count arrives, and that count must match the
		// backend's.
		assertTrue((Boolean) SiteClient.getInstance(app).bindDevice("startup-phone", "13800000000").get("state"));
		session.setBindImei();
		MainActivityGroup main = openMain();
		View badge = main.findViewById(R.id.msg_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals((long) (Long) SiteClient.getInstance(app).queryUnreadCount().get("result"), session.getUnreadMessageCount());

		ViewGroup container = main.findViewById(R.id.container);
		// Opening the more tab hides the badge; each tab swap leaves one child in the container,
		// told apart by a view that only that tab has.
		main.findViewById(R.id.radio_more).performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0).findViewById(R.id.more_list5) != null);
		main.findViewById(R.id.radio_easy_service).performClick();
		assertEquals(1, container.getChildCount());
		View services = container.getChildAt(0);
		assertTrue(services.findViewById(R.id.more_list5) == null && services.findViewById(R.id.more_list1) != null);
	}

	@Test
	public void keyPressesReachTheShownTab() throws Exception {
		MainActivityGroup main = openMain();
		// Focus is placed on the driving capture entry of the first tab; the ENTER down and up
		// pair sent through MainActivityGroup must reach it and start
		// IllegalCommitCaptureActivity.
		View driving = ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0).findViewById(R.id.ill_commit_capture);
		assertTrue(driving.requestFocus());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IllegalCommitCaptureActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void mainScreenLogsTheSavedUserInAgainAndRequeuesFailedReports() throws Exception {
		String name = registeredUser();
		ContentValues failed = new ContentValues();
		// A report row at status 3 for this user; opening the main screen must empty
		// getFailedReports and leave the row at status 1.
		failed.put("paths", "/sdcard/a.jpg");
		failed.put("status", 3);
		failed.put("user", name);
		app.getContentResolver().insert(RandomCaptureProvider.reportRecordUri, failed);
		// A far-off server time offset is seeded, so the later wait can see it replaced by one
		// within a minute.
		session.setServerTimeOffset(123456789L);

		openMain();
		waitFor(() -> CaptureDataStore.getInstance(app).getFailedReports().isEmpty());

		assertEquals(1, CaptureDataStore.getInstance(app).getReportByPath("/sdcard/a.jpg").getStatus());
		waitFor(() -> Math.abs(session.getServerTimeOffset()) < 60000L);
	}

	@Test
	public void unboundAccountIsBoundFromTheMainScreenDialogThenLoggedIn() throws Exception {
		String name = registeredUser();
		Map<String, ?> users = ReflectionHelpers.getField(TestBackend.server(), "users");
		// Clears the backend user's imei by reflection and empties the token, so the main screen
		// finds the account unbound and shows the bind prompt.
		ReflectionHelpers.setField(users.get(name), "imei", null);
		session.setAccessToken("");
		session.setReportPhone("13800000000");

		openMain();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.bind_imsi_prompt), shadowOf(prompt).getMessage().toString());
		// The negative button is the one that binds here; afterwards a token arrives and the
		// session records the binding.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		waitFor(() -> !Utility.isEmpty(session.getAccessToken()));
		assertTrue(session.isBindImei());
	}

	@Test
	public void tokenRefreshAlsoFetchesTheUnreadCountIntoANotification() throws Exception {
		registeredUser();
		// An expire time of zero makes the token due for refresh when the broadcast arrives.
		session.setExpireTime(0L);
		String oldToken = session.getAccessToken();
		service = Robolectric.buildService(LoadDataService.class).create();

		// This broadcast reaches the running service, which refreshes the token and then fetches
		// the unread count.
		app.sendBroadcast(new Intent("random.action.receiver.refresh.token"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 3001 is the one expected to carry the unread count in its ticker text.
		waitFor(() -> shadowOf(notifications).getNotification(3001) != null);

		assertNotEquals(oldToken, session.getAccessToken());
		assertTrue(session.getExpireTime() > System.currentTimeMillis());
		int unread = session.getUnreadMessageCount();
		assertTrue(unread > 0);
		assertEquals(app.getString(R.string.unread_count, unread), shadowOf(notifications).getNotification(3001).tickerText);
	}

	@Test
	public void serviceTimerDropsPhotosLeftOverTwoHoursAndSendsReportsWaitingForWifi() throws Exception {
		String name = registeredUser();
		ContentValues old = new ContentValues();
		old.put("file_path", "/sdcard/old.jpg");
		old.put("angle_type", 2);
		old.put("group_index", 7);
		// Saved three hours ago, beyond two hours, so the service's timer deletes the row and
		// passes its angle_type, 2, to the listener's onComplete.
		old.put("save_time", System.currentTimeMillis() - 3 * 3600 * 1000L);
		app.getContentResolver().insert(RandomCaptureProvider.captureRecordUri, old);
		File photo = new File(app.getFilesDir(), "waiting.jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		ContentValues fresh = new ContentValues();
		fresh.put("file_path", photo.getPath());
		fresh.put("user", name);
		fresh.put("save_time", System.currentTimeMillis());
		app.getContentResolver().insert(RandomCaptureProvider.captureRecordUri, fresh);
		ContentValues waiting = new ContentValues();
		waiting.put("paths", photo.getPath());
		waiting.put("user", name);
		// A report waiting at status 6 for an existing photo; with Wi-Fi reported, the service
		// must move it to another status.
		waiting.put("status", 6);
		app.getContentResolver().insert(RandomCaptureProvider.reportRecordUri, waiting);
		// A one-element array lets the anonymous listener write the angle back to the test.
		int[] expired = { -1 };
		LoadDataService.setListener(new StateListener() {
			@Override public void onComplete(int angle) { expired[0] = angle; }
			@Override public void onProgress(int progress) { }
		});
		try {
			service = Robolectric.buildService(LoadDataService.class).create();
			CaptureDataStore store = CaptureDataStore.getInstance(app);
			waitFor(() -> store.getCaptureByPath("/sdcard/old.jpg") == null);
			assertEquals(2, expired[0]);
			waitFor(() -> store.getReportByPath(photo.getPath()).getStatus() != 6);
		} finally {
			// The listener is static on LoadDataService, so it is cleared even when an assertion
			// fails.
			LoadDataService.setListener(null);
		}
	}

	@Test
	public void crashIsWrittenDownAndItsDumpSentOnTheNextStart() throws Exception {
		// Points external storage at the parent of Utility.rootDir and mounts it, so the crash
		// dump can be written there.
		File storage = new File(Utility.rootDir).getParentFile();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		session.setAccount(new Credentials("crashuser", "pw"));
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Resetting the static instance and the default handler makes init install a fresh
		// CrashHandler; the previous handler is restored afterwards so later tests keep it.
		ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
		Thread.setDefaultUncaughtExceptionHandler(null);
		try {
			CrashHandler.getInstance(app).init(app);
			// An uncaught exception on a worker thread goes to the default handler, and join waits
			// until that handler has run.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("boom in worker");
			});
			crashing.start();
			crashing.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertTrue(Utility.photoDumpExists());
		assertTrue(session.getDumpTime() > 0);

		// Storage is unmounted again before the main screen opens, yet the dump is still found and
		// offered for upload.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		openMain();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.upload_dump_file), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !Utility.photoDumpExists());

		List<Map<String, String>> dumps = ReflectionHelpers.getField(TestBackend.server(), "dumps");
		// The last dump the backend received must hold the exception message and the user name
		// saved before the crash.
		String sent = dumps.get(dumps.size() - 1).get("content");
		assertTrue(sent.contains("boom in worker"));
		assertTrue(sent.contains("USER_NAME=crashuser"));
	}

	@Test
	public void exitAsksFirstThenStopsTheServiceAndForgetsTheLogin() throws Exception {
		session.setAccount(new Credentials("leaving", "pw"));
		session.setSuccess(true);
		service = Robolectric.buildService(LoadDataService.class).create();
		MainActivityGroup main = openMain();

		// Back on the main screen asks for confirmation first, and the positive button exits.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.menu_exit_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(main.isFinishing());
		assertEquals(LoadDataService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The saved account may be null or blank after exit, and either counts as forgotten.
		assertTrue(Utility.isEmpty(session.getAccount() == null ? null : session.getAccount().account));
		// Exit also records the current app version in the session.
		assertEquals(Utility.getAppVersion(app), session.getVersion());
	}
}
