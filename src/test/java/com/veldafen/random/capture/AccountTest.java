/*
 * Robolectric tests that drive the account screens as a user would, against the local backend
 * started by TestBackend. setUp gives each test a fresh MessageHelper and context singletons, a
 * machine id, mounted external storage with free space, and Wi-Fi. Helpers type into fields and
 * click buttons, then wait for the screen's AsyncTask to finish and the main looper to run its
 * result, so assertions see the screen after the reply. The backend keeps accounts for the whole
 * JVM, so every test makes its own user name.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldafen.random.TestBackend;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.entity.UserInfo;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.MessageHelper;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** Login, registration, partner login, password change, identity verification, forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Application app;
	private SessionManager session;

	@Before
	public void setUp() {
		// Cleared to null so the next use builds a MessageHelper on this test's Application
		// instead of keeping one from an earlier test.
		ReflectionHelpers.setStaticField(MessageHelper.class, "instance", null);
		app = RuntimeEnvironment.getApplication();
		TestBackend.use(app);
		session = SessionManager.getInstance(app);
		// Accounts registered here are bound to this id; the bind test later switches it to act as
		// a second phone.
		session.setMachineId("account-phone");
		// Utility's folders are fixed when it loads, so external storage is pointed at the parent
		// of rootDir, where those folders already lie.
		File storage = new File(Utility.rootDir).getParentFile();
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks with 50000 free and 50000 available, so storage checks find
		// space.
		ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
		TestBackend.onWifi(app);
	}

	private static String newName() {
		// nanoTime gives a new name on each call, which matters because the backend keeps every
		// registered account until the JVM ends.
		return "u" + System.nanoTime();
	}

	/** An account the backend holds for no phone yet (made straight on the stand-in). */
	private static void unboundAccount(String name, String password) throws Exception {
		// Calls the backend's register endpoint directly, bypassing the app, so the account exists
		// but no machine id is bound to it. Opening and closing the stream is enough to send the
		// GET.
		new URL("http://127.0.0.1:" + TestBackend.server().port() + "/oauth/register?user_name=" + name
				+ "&password=" + password).openStream().close();
	}

	/** An account bound to this phone and logged in. */
	private String loggedInUser(String password) {
		String name = newName();
		// Registration runs with this test's machine id. The session is then filled in as if the
		// login screen had succeeded.
		assertTrue((Boolean) SiteClient.getInstance(app).registerUser(name, password, "13800000000").get("state"));
		session.setAccount(new Credentials(name, password));
		session.setSuccess(true);
		return name;
	}

	private static LoginAndRegisterActivity loginScreen(int type) {
		// The type extra chooses the screen's mode: these tests use 1 to log in and 9 to register.
		return Robolectric.buildActivity(LoginAndRegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class).putExtra("type", type))
				.setup().get();
	}

	private static void type(View page, int id, String text) {
		EditText field = page.findViewById(id);
		field.requestFocus();
		shadowOf((Activity) field.getContext()).setCurrentFocus(field); // the test host does not track it
		field.setText(text);
	}

	private static void logIn(LoginAndRegisterActivity screen, String name, String password) throws Exception {
		type(screen.loginView, R.id.user_name, name);
		type(screen.loginView, R.id.user_pwd, password);
		screen.loginView.findViewById(R.id.login_btn).performClick();
		waitForReply(screen.loadTask);
	}

	private static void waitForReply(android.os.AsyncTask<?, ?, ?> task) throws Exception {
		// Polls until the task reports FINISHED, then idles the main looper. This lets the work
		// the task posted there (toasts, dialogs, finishing) run before the caller asserts.
		StartupTest.waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void register(LoginAndRegisterActivity screen, String name, String phone, String pwd, String again) {
		type(screen.registerView, R.id.user_edit, name);
		type(screen.registerView, R.id.phone_number_edit, phone);
		type(screen.registerView, R.id.pwd_edit, pwd);
		type(screen.registerView, R.id.pwd_confirm, again);
		// No wait here: a refused entry only shows a toast, and the success test waits on loadTask
		// itself.
		screen.registerView.findViewById(R.id.register_btn).performClick();
	}

	private void assertToast(int resId) {
		// Only the latest toast is compared, so each check must directly follow the action that
		// shows it.
		assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newUserRegistersThenLogsInWithTheAccount() throws Exception {
		String name = newName();
		LoginAndRegisterActivity registration = loginScreen(9);
		register(registration, name, "13912345678", "abc12345", "abc12345");
		waitForReply(registration.loadTask);
		assertEquals(MainActivityGroup.class.getName(),
				shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
		assertTrue(session.isSuccess());
		assertTrue(CaptureDataStore.getInstance(app).hasAccount(name));

		// Clearing success and the token makes the next login a full round trip rather than a
		// reuse of the registration's session.
		session.setSuccess(false);
		session.setAccessToken("");
		LoginAndRegisterActivity login = loginScreen(1);
		logIn(login, name, "abc12345");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertTrue(session.isSuccess());
		assertEquals(name, session.getAccount().account);
		assertTrue(session.getAccessToken().startsWith("OAuth2 "));
	}

	@Test
	public void registrationFormRefusesBadEntriesBeforeAskingTheServer() {
		LoginAndRegisterActivity screen = loginScreen(9);
		// Each entry breaks one rule while the rest stay valid: an all-digit user name, a phone
		// number starting with 2, a six-character password, passwords that differ, and a password
		// with an underscore.
		register(screen, "12345678", "13912345678", "abc12345", "abc12345");
		assertToast(R.string.invalid_user_name);
		register(screen, newName(), "23912345678", "abc12345", "abc12345");
		assertToast(R.string.input_valid_phone_number);
		register(screen, newName(), "13912345678", "abc123", "abc123");
		assertToast(R.string.code_length);
		register(screen, newName(), "13912345678", "abc12345", "abc12346");
		assertToast(R.string.password_dif);
		register(screen, newName(), "13912345678", "abc_2345", "abc_2345");
		assertToast(R.string.pwd_digit_char);
		// loadTask is still null, so no request left the form.
		assertNull(screen.loadTask);
	}

	@Test
	public void wrongPasswordIsRefusedWithItsMessage() throws Exception {
		// The account holds right123, so wrong123 passes the form and is refused by the backend.
		String name = loggedInUser("right123");
		LoginAndRegisterActivity screen = loginScreen(1);
		logIn(screen, name, "wrong123");
		assertToast(R.string.pwd_input_error);
		// The login screen stays open for another try.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unboundAccountIsBoundFromTheDialogAndAnotherPhonesAccountIsRefused() throws Exception {
		String name = newName();
		unboundAccount(name, "pass1234");
		LoginAndRegisterActivity screen = loginScreen(1);
		// The backend knows this account but no phone for it, so the login asks whether to bind
		// this phone.
		logIn(screen, name, "pass1234");
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.bind_imsi_prompt), shadowOf(bind).getMessage().toString());
		// In this prompt the negative button is the one that sends the bind request.
		bind.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// waitForReply reads screen.loadTask when it is called. After the bind reply the screen
		// starts the login again and stores that task in loadTask, so the second call waits on the
		// new task.
		waitForReply(screen.loadTask); // the bind request
		waitForReply(screen.loadTask); // then the login again
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// Acting as another phone, the same, now bound account gets a different prompt and the
		// screen stays open.
		session.setMachineId("another-phone");
		LoginAndRegisterActivity other = loginScreen(1);
		logIn(other, name, "pass1234");
		assertEquals(app.getString(R.string.bind_other_imsi_prompt),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(other.isFinishing());
	}

	@Test
	public void partnerLoginBindsThePhoneAndReturnsToTheCaller() throws Exception {
		String name = newName();
		unboundAccount(name, "part1234");
		LoginAndRegisterActivity screen = loginScreen(1);
		// The partner button starts CunnarLoginActivity for a result; the test builds that
		// activity from the very intent and plays it.
		screen.loginView.findViewById(R.id.cunnar_login).performClick();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		CunnarLoginActivity partner = Robolectric.buildActivity(CunnarLoginActivity.class, request).setup().get();
		partner.usernameInput.setText(name);
		partner.passwordInput.setText("part1234");
		partner.findViewById(R.id.login_btn).performClick();
		waitForReply(partner.loadTask);
		// As in the bind test, the prompt's negative button sends the bind and the second wait
		// covers the login that follows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForReply(partner.loadTask);
		assertEquals(Activity.RESULT_OK, shadowOf(partner).getResultCode());
		assertTrue(session.isCunnarLogin());

		// A field has focus here; the next test covers the same result with no focused field.
		shadowOf(screen).setCurrentFocus(screen.loginView.findViewById(R.id.user_name));
		// Delivers the partner screen's OK back to the login screen, which then stores the account
		// locally and finishes.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertTrue(CaptureDataStore.getInstance(app).hasAccount(name));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// logged in with its own password later, the More tab names the partner account
		logIn(loginScreen(1), name, "part1234");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		LoadDataService.updateProgress(2); // as the main screen does on opening the tab
		ListView reports = more.findViewById(R.id.more_list2);
		// Polls because the list fills in the background; row 1's subtitle must name the partner
		// account.
		StartupTest.waitFor(() -> app.getString(R.string.cunnar_name, name).equals(((TextView) reports.getAdapter()
				.getView(1, null, reports).findViewById(R.id.sub_title1)).getText().toString()));
	}

	@Test
	public void partnerLoginReturnsToTheCallerWhenNoFieldHasFocus() throws Exception {
		loggedInUser("part1234");
		LoginAndRegisterActivity screen = loginScreen(1);
		screen.loginView.findViewById(R.id.cunnar_login).performClick();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void requestWithoutParamsClosesItsProgressDialog() throws Exception {
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		// An ActivityRequestTask given null parameters must still close the progress dialog of its
		// screen.
		ActivityRequestTask task = new ActivityRequestTask(screen, screen, null);
		task.execute();
		waitForReply(task);
		assertFalse(screen.progressDialog.isShowing());
	}

	private static ModifyPwdActivity changePassword(String oldPwd, String newPwd) throws Exception {
		// The same new password goes into both new fields, so only the old one decides the
		// outcome.
		ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.oldpwd_edit)).setText(oldPwd);
		((EditText) screen.findViewById(R.id.newpwd_edit)).setText(newPwd);
		((EditText) screen.findViewById(R.id.new2pwd_edit)).setText(newPwd);
		screen.findViewById(R.id.modify_password).performClick();
		// The screen sets passwordProgressDialog back to null once the reply is handled, which
		// marks the request as done.
		StartupTest.waitFor(() -> screen.passwordProgressDialog == null);
		return screen;
	}

	@Test
	public void passwordChangeChecksTheOldOneThenLoginTakesTheNewOne() throws Exception {
		String name = loggedInUser("first123");
		// With a wrong old password the screen stays open and names the error.
		assertFalse(changePassword("wrong123", "second12").isFinishing());
		assertToast(R.string.oldpassword_error);

		assertTrue(changePassword("first123", "second12").isFinishing());
		assertToast(R.string.password_success);
		// The stored credentials change in the background, hence the poll.
		StartupTest.waitFor(() -> "second12".equals(session.getAccount().password));

		// Only success is cleared; the login then shows the backend took the new password.
		session.setSuccess(false);
		LoginAndRegisterActivity login = loginScreen(1);
		logIn(login, name, "second12");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void rejectedSessionAsksToLogInAgain() throws Exception {
		loggedInUser("first123");
		// A token the backend never issued, so the next authorised request is rejected.
		session.setAccessToken("OAuth2 stale-token");
		ModifyPwdActivity screen = changePassword("first123", "second12");

		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(relogin).getMessage().toString().contains("no longer valid"));
		// Confirming ends the session and opens the login screen in mode 9, and the current screen
		// finishes.
		relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session.isSuccess());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(9, next.getIntExtra("type", -1));
		assertTrue(screen.isFinishing());
	}

	/** Picks a picture from the gallery for one of the three photo slots. */
	private static void pickPhoto(IdentityVerifyActivity screen, int slot, File picture) {
		// The slot opens a popup whose select_file entry starts the gallery for a result; the
		// picture's file uri then comes back as the result data.
		screen.findViewById(slot).performClick();
		screen.uploadPopup.getContentView().findViewById(R.id.select_file).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void identityFormRefusesABadIdNumberAndSendsAGoodOne() throws Exception {
		loggedInUser("ident123");
		// A 40 by 40 JPEG in the cache folder gives the gallery result a readable picture.
		File picture = new File(app.getCacheDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		IdentityVerifyActivity screen = Robolectric.buildActivity(IdentityVerifyActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.name_input)).setText("Li Lei");
		((EditText) screen.findViewById(R.id.phone_number_input)).setText("13712345678");
		((EditText) screen.findViewById(R.id.paper_number_input)).setText("110105194912310021");
		// Committing with this ID number is refused by the form before any photo is chosen.
		screen.findViewById(R.id.commit).performClick();
		assertToast(R.string.id_number_error);

		((EditText) screen.findViewById(R.id.paper_number_input)).setText("11010519491231002X");
		pickPhoto(screen, R.id.llrecentphoto, picture);
		pickPhoto(screen, R.id.llpaperfront, picture);
		pickPhoto(screen, R.id.llpaperback, picture);
		screen.findViewById(R.id.commit).performClick();
		// Polls because the submission runs in the background; the screen finishes once it has
		// gone through.
		StartupTest.waitFor(screen::isFinishing);

		assertToast(R.string.identity_verify_commit_success);
		// The backend side is checked too: the session holds auth status 1, and the fetched user
		// info carries the sent ID number and phone.
		assertEquals("1", session.getAuthStatus());
		UserInfo info = (UserInfo) SiteClient.getInstance(app).fetchUserInfo().get("result");
		assertEquals("11010519491231002X", info.getCard());
		assertEquals("13712345678", info.getPhone());
		// Opened again after a commit, the screen shows the tip and hides the form.
		IdentityVerifyActivity again = Robolectric.buildActivity(IdentityVerifyActivity.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tip).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.scrollview).getVisibility());
	}
}
