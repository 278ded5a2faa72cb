/*
 * Feedback screen where the user types advice and, when no session is logged in, a phone number.
 * The fields are checked in order, and the text is then sent on a background AdviceSendThread.
 * Anonymous feedback is sent as the phone number, a colon, then the advice. notifyResult wraps a
 * code and a payload in a Message for the AdviceHandler.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

/**
 * 系统反馈界面
 */
public class UserAdviceActivity extends BaseActivity {

	private EditText phoneEdit = null;
	EditText adviceEdit = null;
	/**
	 * A send thread is started only while this is false.
	 */
	boolean sending = false;
	Handler handler = new AdviceHandler(this);
	private Button sendButton;
	private SessionManager userManager;

	public static void start(Context context) {
		Intent i = new Intent(context, UserAdviceActivity.class);

		context.startActivity(i);
	}

	void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	void notifyResult(int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(R.string.user_advice);
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.phone_number);
		adviceEdit = (EditText) findViewById(R.id.edit_faceback);

		// Logged-in users send the advice alone, so the phone field is hidden.
		boolean isLoggedIn = userManager.isSuccess();
		if (isLoggedIn) {
			phoneEdit.setVisibility(View.GONE);
		} else {
			phoneEdit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_btn:
			String strAdvice = adviceEdit.getText().toString();
			String content = strAdvice;

			// 先看是否用户登陆了
			if (!userManager.isSuccess()) {
				// The phone checks come before the advice check, so an anonymous user who leaves
				// both fields empty sees the phone prompt first.
				String strPhone = phoneEdit.getText().toString();

				content = strPhone + ":" + strAdvice;// 以:分割

				// 匿名也要填用户信息
				if (TextUtils.isEmpty(strPhone)) {
					showMessage(getString(R.string.input_phone_number));
					break;
				}

				// Accepts exactly 11 digits starting with 1, so "1234567890" (10 digits) or a 2
				// followed by ten digits is rejected.
				if (!strPhone.matches("^(1)\\d{10}$")) {
					showMessage(getString(R.string.input_valid_phone_number));
					break;
				}
			}

			if (TextUtils.isEmpty(strAdvice)) {
				showMessage(getString(R.string.please_input_advice));
				break;
			}

			if (!Utility.isNetworkConnected(this)) {
				showMessage(getString(R.string.network_invalid));
				break;
			}

			// The limit counts the combined text, so an anonymous user with an 11-digit phone plus
			// ':' has 188 characters left for advice.
			if (content.length() > 200) {
				showMessage(getString(R.string.advice_too_long));
			} else {
				if (!sending) {
					AdviceSendThread sthread = new AdviceSendThread(this,
							content);
					sthread.start();
				}
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and userManager is set before
		// initTitleBar because initTitleBar reads it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_advice);
		userManager = SessionManager.getInstance(this);
		initTitleBar();

		sending = false;
	}
}
