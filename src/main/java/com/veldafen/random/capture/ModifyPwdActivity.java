/*
 * Lets the user change the password: onClick validates the three fields in a fixed order, then
 * runs ModifyPwdTask on a new thread while a spinner dialog is shown. The task reports back
 * through ModifyPwdHandler, and the static helpers let other classes close the dialog and store
 * the new password. saveNewPassword writes it both to the local data store and to the session's
 * credentials. Editor-action listeners on each field and a touch handler that hides the soft
 * keyboard complete the form.
 */
package com.veldafen.random.capture;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

/**
 * 修改密码页面
 */
public class ModifyPwdActivity extends BaseActivity {
	private LinearLayout oldPwdLayout;
	private LinearLayout newPwdLayout;
	private LinearLayout confirmPwdLayout;
	private LinearLayout enterLayout;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button modifyButton;
	private Button cancelButton;
	/**
	 * Package-private so dismissProgressDialog can reach it; created lazily on the first valid
	 * submit.
	 */
	ProgressDialog passwordProgressDialog;
	/**
	 * Passed to ModifyPwdTask so the background thread's result reaches this activity.
	 */
	private Handler handler = new ModifyPwdHandler(this);

	public static void start(Context context) {
		Intent intent = new Intent(context, ModifyPwdActivity.class);
		context.startActivity(intent);
	}

	static void dismissProgressDialog(ModifyPwdActivity activity) {
		// Nulling the field means a second call does nothing and the next submit builds a fresh
		// dialog.
		if (activity.passwordProgressDialog != null) {
			activity.passwordProgressDialog.dismiss();
			activity.passwordProgressDialog = null;
		}
	}

	// stores the changed password for the current account
	static void saveNewPassword(ModifyPwdActivity activity, String password) {
		// Uses the login name from Utility.getUserName for both writes, so the stored account row
		// and the session credentials hold the same new password.
		SessionManager session = SessionManager.getInstance(activity);
		String loginName = Utility.getUserName(activity);
		CaptureDataStore.getInstance(activity).updateAccountPassword(loginName, password);
		session.setAccount(new Credentials(loginName, password));
	}

	private void showToastById(int messageId) {
		// Uses the application context and centres the toast; only the mismatch message goes
		// through here.
		Toast toast = Toast.makeText(getApplicationContext(), messageId,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		oldPwdLayout = (LinearLayout) findViewById(R.id.oldpwd_layout);
		oldPwdEdit = (EditText) oldPwdLayout.findViewById(R.id.oldpwd_edit);
		newPwdLayout = (LinearLayout) findViewById(R.id.newpwd_layout);
		newPwdEdit = (EditText) newPwdLayout.findViewById(R.id.newpwd_edit);
		confirmPwdLayout = (LinearLayout) findViewById(R.id.new2pwd_layout);
		confirmPwdEdit = (EditText) confirmPwdLayout
				.findViewById(R.id.new2pwd_edit);
		enterLayout = (LinearLayout) findViewById(R.id.enter);
		modifyButton = (Button) enterLayout.findViewById(R.id.modify_password);
		cancelButton = (Button) enterLayout.findViewById(R.id.cancel);

		titleView.setText(getString(R.string.modify_pwd));
		// The activity itself is the click listener; onClick dispatches on the view id.
		modifyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		oldPwdEdit.setOnEditorActionListener(new ModifyPwdEnterListener(this));
		newPwdEdit.setOnEditorActionListener(new NewPwdEnterListener(this));
		confirmPwdEdit
				.setOnEditorActionListener(new ConfirmPwdEnterListener(this));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.modify_password:
			String oldPwd = oldPwdEdit.getText().toString();
			String newPwd = newPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();
			// Checks run in order and stop at the first failure: empty old, new, confirm, then
			// length, then match, then alphanumeric.
			if (oldPwd.equals("")) {
				this.showMessage(getString(R.string.input_old_pwd));
			} else if (newPwd.equals("")) {
				this.showMessage(getString(R.string.input_new_two));
			} else if (confirmPwd.equals("")) {
				this.showMessage(getString(R.string.input_old_confirm_new));
			} else if (confirmPwd.getBytes().length < 8
					|| confirmPwd.getBytes().length > 20) {
				this.showMessage(getString(R.string.code_length_user));
			} else if (!newPwd.equals(confirmPwd)) {
				this.showToastById(R.string.password_dif);
			} else if (!Utility.isAlphanumeric(confirmPwd)) {
				this.showMessage(getString(R.string.pwd_digit_char));
			} else {
				// The task runs on a plain thread started before the dialog is shown; the old and
				// new values go to it unchanged.
				ModifyPwdTask changeTask = new ModifyPwdTask(this, handler,
						this, oldPwd, newPwd);
				Thread t = new Thread(changeTask);
				t.start();
				if (passwordProgressDialog == null) {
					passwordProgressDialog = new ProgressDialog(this);
				}
				if (passwordProgressDialog != null) {
					passwordProgressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					passwordProgressDialog.setTitle(R.string.please_wait);
					passwordProgressDialog.setMessage(getString(R.string.password_changing));
					passwordProgressDialog.show();
				}
			}
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd_screen);
		initTitleBar();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获得焦点 隐藏键盘
		if (null != this.getCurrentFocus() && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != this.getCurrentFocus().getWindowToken()) {// 当edittext不存在时不执行
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
		return super.onTouchEvent(event);
	}
}
