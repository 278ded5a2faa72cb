/*
 * Decides what follows the welcome animation. If userManager.isShowPageState() is true, the login
 * page is shown; otherwise AppAnimationShow is started and Welcome finishes. The repeat and start
 * events do nothing.
 */
package com.veldafen.random.capture;

import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener{

	final Welcome welcome;

	WelcomeAnimationListener(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		if (welcome.userManager.isShowPageState()) {
			welcome.showLogin();
		} else {
			AppAnimationShow.start(welcome);
			welcome.finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
