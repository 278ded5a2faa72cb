/*
 * Splash screen that fades its background in and then chooses where to go. When both the cached
 * main/sub line string and the police station list are non-empty, it opens MainActivityGroup and
 * finishes. Otherwise it starts a WelcomeDataTask with flags saying which data is missing.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

/**
 * 欢迎页面
 */
public class Welcome extends Activity {
	SessionManager userManager;
	LinearLayout loginLayout;
	private RelativeLayout bgLayout;

	final void navigateToMain() {
		Intent i = new Intent(this, MainActivityGroup.class);
		startActivity(i);

		// Finishing keeps the splash screen out of the back stack behind the main screen.
		this.finish();
	}

	// Shows the logging-in row and goes on through the cache check
	final void showLogin() {
		loginLayout.setVisibility(View.VISIBLE);
		checkCachedData();
	}

	/**
	 * 缓存数据都已存在时直接进入主界面，否则先加载缺少的数据
	 */
	void checkCachedData() {
		boolean lineListEmpty = Utility.isEmpty(userManager.getMainSubString());
		boolean cachedDataEmpty = Utility.isEmpty(userManager.getPoliceStationList());

		if (!lineListEmpty && !cachedDataEmpty) {
			navigateToMain();
		} else {
			// Example: a cached line list with no station list starts the task with (false, true).
			new WelcomeDataTask(this, lineListEmpty, cachedDataEmpty).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		userManager = SessionManager.getInstance(this);

		bgLayout = (RelativeLayout) findViewById(R.id.welcome_bg);
		loginLayout = (LinearLayout) findViewById(R.id.logining);

		AlphaAnimation animation = new AlphaAnimation(0.2F, 1.0F);
		animation.setDuration(100);
		// The fade runs from 20% to full opacity over 100 ms, and repeat mode 2 is
		// Animation.REVERSE.
		animation.setRepeatMode(2);
		animation.setAnimationListener(new WelcomeAnimationListener(this));

		if (bgLayout != null) {
			bgLayout.setAnimation(animation);
		}

		animation.start();
		Utility.initUserAgent(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
