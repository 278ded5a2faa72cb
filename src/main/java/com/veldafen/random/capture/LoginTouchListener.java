package com.veldafen.random.capture;

import android.view.MotionEvent;
import android.widget.TextView;

import com.veldafen.random.util.DrawableClearTouchListener;

final class LoginTouchListener extends DrawableClearTouchListener {
	final LoginAndRegisterActivity activity;
	
	LoginTouchListener(LoginAndRegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onClearClicked(TextView view,
			MotionEvent event) {
		// Clearing the user field also clears the password. The return value comes from
		// cancelTouchEvent for this event.
		this.activity.loginUserEdit.setText("");
		this.activity.loginPwdEdit.setText("");
		return LoginAndRegisterActivity.cancelTouchEvent(event);
	}
}
