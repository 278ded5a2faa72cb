package com.veldafen.random.capture;

import android.view.MotionEvent;
import android.widget.TextView;

import com.veldafen.random.util.DrawableClearTouchListener;

final class LoginTouchListener extends DrawableClearTouchListener {
	final LoginAndRegisterActivity activity;
	
	LoginTouchListener(LoginAndRegisterActivity paramLoginAndRegisterActivity) {
		this.activity = paramLoginAndRegisterActivity;
	}
	
	@Override
	public final boolean onClearClicked(TextView paramTextView,
			MotionEvent paramMotionEvent) {
		// Clearing the user field also clears the password. The return value comes from
		// cancelTouchEvent for this event.
		this.activity.loginUserEdit.setText("");
		this.activity.loginPwdEdit.setText("");
		LoginAndRegisterActivity localLoginAndRegisterActivity = this.activity;
		return LoginAndRegisterActivity.cancelTouchEvent(paramMotionEvent);
	}
}
