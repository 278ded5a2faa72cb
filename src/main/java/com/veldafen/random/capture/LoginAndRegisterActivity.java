/*
 * A two-page login and registration screen that sends each request as a parameter map through
 * loadData, with "type" set to 8 for login, 9 for register or 19 for binding. onDataLoaded calls
 * the matching SiteClient method and keeps the response map in a field, and onHandleMessage then
 * reads that field to save the session in SessionManager and the local account store, show the
 * error, or move on. The entryType from the launching intent decides where navigateAfterLogin
 * goes, and whether leaving reopens the main group. A separate login activity reports back through
 * onActivityResult under request code 101.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldafen.random.data.SiteClient;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.LoginResult;
import com.veldafen.random.entity.NewRegisterResult;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

// 登录注册
public class LoginAndRegisterActivity extends BaseScrollActivity {
	/**
	 * Written in onDataLoaded and read in onHandleMessage; each map carries a Boolean "state",
	 * plus "result" on success or "error" on failure.
	 */
	Map<String, Object> verifyResponse, loginResponse, registerResponse;
	SiteClient userDataManager;
	SessionManager prefs;
	LinearLayout bindImeiLayout;
	EditText registerUserEdit; // 注册用户
	EditText registerPhoneEdit;
	EditText registerPwdEdit;
	EditText registerPwdConfirmEdit;
	Button registerBtn;
	View loginView, registerView;
	EditText loginUserEdit;
	CheckBox autoEnterCheck, autoEnterCheck2;
	EditText loginPwdEdit; // 登录用户密码
	Button loginBtn;
	/**
	 * The launching intent's "type" extra, or -1 when absent; navigateAfterLogin matches no branch
	 * for -1 and only finishes.
	 */
	int entryType;

	LinearLayout cunnarRegisterLayout, cunnarLoginLayout;
	/**
	 * Matched in onActivityResult to recognise the return from CunnarLoginActivity.
	 */
	private final int cunnarRequestCode = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_screen);
		// Keys are page indices: 0 is the login layout and 1 the register layout, the same indices
		// the tab listeners and getPageView use.
		Map<Integer, Integer> layouts = new TreeMap<Integer, Integer>();
		layouts.put(0, R.layout.login);
		layouts.put(1, R.layout.register);
		entryType = getIntent().getIntExtra("type", -1);
		this.setupPager(layouts);
		userDataManager = SiteClient.getInstance(this);
		prefs = SessionManager.getInstance(this);
	}

	@Override
	protected final void setupPager(Map<Integer, Integer> layouts) {
		super.setupPager(layouts);
		this.titleBar = (RelativeLayout) this.findViewById(R.id.title);
		backButton = (TextView) this.titleBar.findViewById(R.id.ivBack);
		titleView = (TextView) this.titleBar.findViewById(R.id.tvHeaderTitle);
		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.login_register));
		leftTab = (TextView) findViewById(R.id.login);
		rightTab = (TextView) findViewById(R.id.register);
		leftTab.setOnClickListener(new TabClickListener(this, 0));
		rightTab.setOnClickListener(new TabClickListener(this, 1));

		loginView = getPageView(0);
		registerView = getPageView(1);
		// 登陆页面的view
		autoEnterCheck = (CheckBox) loginView.findViewById(R.id.auto_enter);
		autoEnterCheck2 = (CheckBox) loginView.findViewById(R.id.auto_enter2);
		loginUserEdit = (EditText) loginView.findViewById(R.id.user_name);
		loginPwdEdit = (EditText) loginView.findViewById(R.id.user_pwd);
		loginBtn = (Button) loginView.findViewById(R.id.login_btn);
		cunnarLoginLayout = (LinearLayout) loginView.findViewById(R.id.cunnar_login);
		// 注册页面的view
		ScrollView s = (ScrollView) registerView.findViewById(R.id.scroll);
		s.requestFocus();

		registerUserEdit = (EditText) registerView.findViewById(R.id.user_edit);
		registerPhoneEdit = (EditText) registerView.findViewById(R.id.phone_number_edit);
		registerPwdEdit = (EditText) registerView.findViewById(R.id.pwd_edit);
		registerPwdConfirmEdit = (EditText) registerView.findViewById(R.id.pwd_confirm);
		registerBtn = (Button) registerView.findViewById(R.id.register_btn);

		bindImeiLayout = (LinearLayout) registerView.findViewById(R.id.layout_bind_imei);
		
		// Both pages use the id cunnar_login, so the single cunnar_login case in onClick serves
		// the button on either page.
		cunnarRegisterLayout = (LinearLayout) registerView.findViewById(R.id.cunnar_login);

		bindImeiLayout.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		cunnarLoginLayout.setOnClickListener(this);
		cunnarRegisterLayout.setOnClickListener(this);
		LoginTouchListener t = new LoginTouchListener(this);
		loginUserEdit.setOnTouchListener(t);
	}

	private void leaveActivity() {
		// Value 9 marks a launch that must reopen the main group before this screen closes.
		if (entryType == 9) {
			MainActivityGroup.launch(this);
		}
		finish();
	}

	// 绑定手机请求，成功后再次登录
	static void requestBindImei(LoginAndRegisterActivity activity) {
		String user = activity.loginUserEdit.getText().toString().trim();
		String pwd = activity.loginPwdEdit.getText().toString().trim();
		if (Utility.isEmpty(user)) {
			activity.showMessage(activity.getString(R.string.username_empty));
			return;
		}
		if (Utility.isEmpty(pwd)) {
			activity.showMessage(activity.getString(R.string.pwd_empty));
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", 19);
		param.put("username", user);
		param.put("pwd", pwd);
		activity.loadData(param);
	}

	// 将触摸事件改为取消
	static boolean cancelTouchEvent(MotionEvent event) {
		event.setAction(MotionEvent.ACTION_CANCEL);
		return false;
	}

	@Override
	public void onBackPressed() {
		leaveActivity();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.layout_bind_imei:
			showMessage(getString(R.string.bind_phone_imei_tip));
			break;
		case R.id.login_btn:
			attemptLogin();
			break;

		case R.id.register_btn:
			// Checks run in order and the first failure shows its message and returns, so at most
			// one message appears per tap.
			String user = registerUserEdit.getText().toString().trim();
			String phone = registerPhoneEdit.getText().toString().trim();
			String pwd = registerPwdEdit.getText().toString().trim();
			String pwdConfirm = registerPwdConfirmEdit.getText().toString()
					.trim();
			if (!Utility.isNetworkConnected(this)) {
				showMessage(getString(R.string.network_invalid));
				return;
			}
			if (TextUtils.isEmpty(user)) {
				showMessage(getString(R.string.please_input_user));
				return;
			}
			// Length is counted in bytes of the default charset, not in characters: "abcde" is 5
			// bytes and fails, while six Chinese characters are 18 bytes in UTF-8 and pass.
			if (user.getBytes().length < 6
					|| user.getBytes().length > 20) {
				showMessage(getString(R.string.user_name_length));
				return;
			}
			// A name made only of digits, such as "12345678", is refused.
			if (Utility.isDigits(user)) {
				showMessage(getString(R.string.invalid_user_name));
				return;
			}
			if (!Utility.isValidFileName(user)) {
				showMessage(getString(R.string.user_illegal));
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				showMessage(getString(R.string.input_phone_number));
				return;
			}
			// Needs exactly 11 digits with a leading 1: "13812345678" passes, while "23812345678"
			// and the 10-digit "1381234567" fail.
			if (!phone.matches("^(1)\\d{10}$")) {
				showMessage(getString(R.string.input_valid_phone_number));
				return;
			}
			if (Utility.isEmpty(pwd)) {
				showMessage(getString(R.string.please_input_code));
				return;
			}
			if (Utility.isEmpty(pwdConfirm)) {
				showMessage(getString(R.string.please_input_again));
				return;
			}

			// Both entries must be 8 to 20 characters long after trimming.
			if (pwd.length() < 8
					|| pwd.length() > 20
					|| pwdConfirm.length() < 8
					|| pwdConfirm.length() > 20) {
				showMessage(getString(R.string.code_length));
				return;
			}
			if (!pwd.equals(pwdConfirm)) {
				showMessage(getString(R.string.password_dif));
				return;
			}
			// Only the confirmation is tested, which is enough because it already equals pwd at
			// this point.
			if (!Utility.isAlphanumeric(pwdConfirm)) {
				showMessage(getString(R.string.pwd_digit_char));
				return;
			}
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", 9);
			param.put("username", user);
			param.put("pwd", pwdConfirm);
			param.put("phoneNumber", phone);
			loadData(param);
			break;
		case R.id.cunnar_login:
			Intent intent = new Intent(this,CunnarLoginActivity.class);
			startActivityForResult(intent, cunnarRequestCode);
			break;

		case R.id.ivBack:
			leaveActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Also called from onHandleMessage after a successful bind, so a retried login reuses whatever
	 * the fields hold at that moment.
	 */
	private void attemptLogin() {
		String user = this.loginUserEdit.getText().toString().trim();
		String pwd = this.loginPwdEdit.getText().toString().trim();
		if (Utility.isEmpty(user)) {
			showMessage(getString(R.string.username_empty));
			return;
		}
		if (Utility.isEmpty(pwd)) {
			showMessage(getString(R.string.pwd_empty));
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", 8);
		param.put("username", user);
		param.put("pwd", pwd);
		loadData(param);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Cunnar login's request code is handled, and only a RESULT_OK result leads
		// anywhere.
		switch (requestCode) {
			case cunnarRequestCode:
				switch (resultCode) {
					case Activity.RESULT_OK:
						String username = Utility.getUserName(this);
						if(!localStore.hasAccount(username)){
							// The account is stored with an empty password and the auto flag
							// false, because no password was typed here.
							localStore.insertAccount(username, "", "", false);
						}else{
							localStore.updateAccount(username, "", false);
						}
						navigateAfterLogin(entryType);
						break;
					default:
						break;
				}
				break;
		}
	}

	@Override
	protected final void onDataLoaded(Map<String, Object> dataBundle) {
		super.onDataLoaded(dataBundle);
		String username = (String) dataBundle.get("username");
		String pwd = (String) dataBundle.get("pwd");
		// Every request map sets "type", so the unboxing cannot meet a missing key for maps built
		// in this class; any value other than 8 or 19 is handled as a registration.
		int reqType = (Integer) dataBundle.get("type");
		if (reqType == 8) {
			this.loginResponse = this.userDataManager.login(username, pwd, true);
		} else if (reqType == 19) {
			this.verifyResponse = this.userDataManager.bindImei(username, pwd);
		} else {
			String phone = (String) dataBundle.get("phoneNumber");
			this.registerResponse = this.userDataManager.registerUser(username, pwd, phone);
		}
	}

	@Override
	protected final void onHandleMessage(int token) {
		super.onHandleMessage(token);
		// Branches on the same values the request maps use: 8 is login, 19 is bind, and anything
		// else is registration.
		if (token == 8) {
			if (this.loginResponse == null) {
				showMessage(getString(R.string.login_fail));
			} else if ((Boolean) loginResponse.get("state")) {
				LoginResult loginResult = (LoginResult) loginResponse.get("result");
				if (loginResult != null) {
					if (loginResult != null) {
						// Both checkboxes are set from the stored "pref_key_autologin" value (1
						// means checked) before setAuto and setAuto2 save their states, so what
						// gets saved is the stored value.
						int is_check = prefs.getIntByKey("pref_key_autologin");
						if (is_check == 1) {
							autoEnterCheck.setChecked(true);
							autoEnterCheck2.setChecked(true);
						} else {
							autoEnterCheck.setChecked(false);
							autoEnterCheck2.setChecked(false);
						}
						prefs.setAuto(autoEnterCheck.isChecked());
						prefs.setAuto2(autoEnterCheck2.isChecked());
						prefs.setSuccess(true);
						prefs.setCunnarLogin(false);
						prefs.setAuthStatus(loginResult.getAuthStatus());
						prefs.setRealName(loginResult.getRealName());
						prefs.setMoney(loginResult.getMoney());
						prefs.setImpeachCount(loginResult.getImpeachCount());

						// Takes the user name returned by the server, and falls back to the typed
						// name only when the server gives none.
						String userName = (loginResult.getUser_name() != null) ? loginResult
								.getUser_name() : loginUserEdit.getText()
								.toString().trim();

						// Inserts the account or updates it, keyed by user name, so logging in
						// twice with one name keeps a single entry.
						if (!localStore.hasAccount(userName)) {
							localStore.insertAccount(userName,
									loginPwdEdit.getText().toString().trim()
											.trim(), "",
									autoEnterCheck.isChecked());
						} else {
							localStore.updateAccount(userName,
									loginPwdEdit.getText().toString().trim()
											.trim(),
									autoEnterCheck.isChecked());
						}

						prefs.setAccount(new Credentials(userName,
								loginPwdEdit.getText().toString().trim()));
						prefs.setAccount(new Credentials(userName,
								loginPwdEdit.getText().toString().trim()));

						navigateAfterLogin(entryType);

					} else {
						showMessage(getString(R.string.network_invalid));
					}
				} else {
					showMessage(getString(R.string.network_invalid));
				}

			} else {
				ErrorResult err = (ErrorResult) loginResponse.get("error");
				if (err != null) {
					String errorLog = "the error login = " + err.toString();
					Utility.noOp();
					String errorCode = err.getError_code();
					// Codes 1001, 1002 and 1003 all show the same wrong-password message.
					if (errorCode.equals("1001") || errorCode.equals("1002")
							|| errorCode.equals("1003")) {
						showMessage(getString(R.string.pwd_input_error));
					} else if (errorCode.equals("1009")) {
						// A dialog is built only while the activity is not finishing, since
						// showing one on a closing window fails.
						if (!isFinishing()) {
							// Cancel sits on the positive button and the bind action on the
							// negative button; BindImeiClickListener leads on to the type-19
							// request.
							new AlertDialog.Builder(this)
									.setTitle(R.string.tip)
									.setMessage(R.string.bind_imsi_prompt)
									.setPositiveButton(
											R.string.cancel,
											new BindPromptCancelListener(
													LoginAndRegisterActivity.this))
									.setNegativeButton(
											R.string.bind_phone,
											new BindImeiClickListener(
													LoginAndRegisterActivity.this))
									.show();

						}

					} else if (errorCode.equals("1010")) {
						if (!isFinishing()) {
							new AlertDialog.Builder(this)
									.setTitle(R.string.login_fail)
									.setMessage(R.string.bind_other_imsi_prompt)
									.setPositiveButton(
											R.string.ok,
											new LoginCancelListener(
													LoginAndRegisterActivity.this))
									.show();

						}

					} else {
						// Any other code shows the server's own error text.
						showMessage(err.getError());
					}

				}

			}
		} else if (token == 19) {
			// A successful bind retries the login, which comes back through the token-8 branch.
			if (this.verifyResponse != null) {
				if ((Boolean) this.verifyResponse.get("state")) {
					this.attemptLogin();
				} else {
					showMessage(((ErrorResult) verifyResponse.get("error"))
							.getError());
				}
			} else {
				showMessage(getString(R.string.bind_fail));
			}
		} else {
			if (this.registerResponse != null) {
				// registerResponse的key='state'的值如果为true代表注册成功
				if ((Boolean) this.registerResponse.get("state")) {
					NewRegisterResult registerResult = (NewRegisterResult) registerResponse
							.get("result");
					if (registerResult != null) {
						Utility.noOp();
						// The access token is stored with the prefix "OAuth2 " and a space.
						prefs.setAccessToken("OAuth2 "
								+ registerResult.getAccess_token());
						prefs.setAccount(new Credentials(
								registerResult.getUser_name(), registerPwdEdit
										.getText().toString().trim()));
						prefs.setAccount(new Credentials(
								registerResult.getUser_name(), registerPwdEdit
										.getText().toString().trim()));
						prefs.setSuccess(true);
						prefs.setCunnarLogin(false);

						if (!localStore.hasAccount(registerResult
								.getUser_name())) {
							// A newly registered account is stored with the auto flag true, unlike
							// the login path, which takes it from the checkbox.
							localStore.insertAccount(registerResult
									.getUser_name(), registerPwdEdit.getText()
									.toString().trim().trim(), "", true);
						} else {
							localStore.updateAccount(registerResult
									.getUser_name(), registerPwdEdit.getText()
									.toString().trim().trim(), true);
						}
						navigateAfterLogin(entryType);
					}
				} else {
					ErrorResult err = (ErrorResult) registerResponse.get("error");
					if (err != null) {
						showMessage(err.getError());
					} else {
						showMessage(getString(R.string.register_fail));
					}
				}
			} else {
				showMessage(getString(R.string.register_fail));
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's onTouchEvent receives touches that no view consumed, so a tap on empty
		// space closes the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				this.hideKeyboard();
			}
		}

		return super.onTouchEvent(event);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no keyboard to hide.
		if (this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Maps entryType to a destination: 0 map, 1 returns RESULT_OK to the caller, 2 report, 4
	 * identity check, 5 to 8 the list, record, message and password screens, 9 main group. Other
	 * values such as -1 or 3 open nothing, and every path then closes the relogin dialog, hides
	 * the keyboard and finishes.
	 */
	private void navigateAfterLogin(int entryType) {
		if (entryType == 0) {
			startActivity(new Intent(this, MapActivity.class));
		} else if (entryType == 1) {
			setResult(Activity.RESULT_OK, new Intent());
		} else if (entryType == 2) {
			ReportActivity.launch(this);
		} else if (entryType == 4) {
			// Identity verification opens only when the stored auth status is not "5".
			if (!"5".equals(prefs.getAuthStatus())) {
				IdentityVerifyActivity.start(this);
			}
		} else if (entryType == 5) {
			ReportListActivity.start(this);
		} else if (entryType == 6) {
			TransactRecordActivity.start(this);
		} else if (entryType == 7) {
			MessageCenterListActivity.start(this);
		} else if (entryType == 8) {
			ModifyPwdActivity.start(this);
		} else if (entryType == 9) {
			MainActivityGroup.launch(this);
		}
		Utility.dismissReloginDialog(this);
		this.hideKeyboard();
		this.finish();

	}
}
