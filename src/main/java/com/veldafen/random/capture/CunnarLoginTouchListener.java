/*
 * Responds to a tap on a text field's clear drawable by emptying both the username and password
 * fields of the login activity. Whether the touch is consumed is left to
 * CunnarLoginActivity.cancelTouch.
 */
package com.veldafen.random.capture;

import android.view.MotionEvent;
import android.widget.TextView;

import com.veldafen.random.util.DrawableClearTouchListener;

final class CunnarLoginTouchListener extends DrawableClearTouchListener{
	
	final CunnarLoginActivity activity;
	
	CunnarLoginTouchListener(CunnarLoginActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onClearClicked(TextView view, MotionEvent event) {
		activity.usernameInput.setText("");
		activity.passwordInput.setText("");
        return CunnarLoginActivity.cancelTouch(event);
	}
}
