/*
 * Hosts tab content for an activity group. Three radio buttons report checks to the subclass
 * through onCheckedChanged. switchTab starts the chosen activity through the LocalActivityManager
 * and places its window view in the container that the subclass supplies through createContainer.
 * The manager and the container are both fetched lazily on the first switch.
 */
package com.veldafen.random.capture;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public abstract class BaseActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {

	protected RadioButton radioCapture;
	protected RadioButton radioEasyService;
	protected RadioButton radioMore;
	protected RadioGroup radioGroup;

	protected LocalActivityManager activityManager;
	private ViewGroup contentContainer;

	protected abstract ViewGroup createContainer();

	protected final void switchTab(String tag, Class<?> activityClass) {
		if (activityManager == null) {
			activityManager = getLocalActivityManager();
		}

		if (contentContainer == null) {
			contentContainer = createContainer();
		}
		// Removing the old tab's view first leaves only the new activity's view in the container.
		contentContainer.removeAllViews();
		Intent mIntent = new Intent(this, activityClass);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activityManager.startActivity(tag, mIntent);
		try {
			// -1 is MATCH_PARENT for both sides; any failure here is printed and leaves the
			// container empty.
			contentContainer.addView(activityManager.getActivity(tag).getWindow().getDecorView(), new LinearLayout.LayoutParams(-1, -1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected final void destroyCurrentActivity() {
		if (activityManager != null) {
			activityManager.destroyActivity(activityManager.getCurrentId(), true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups need the tab layout already set as content, or they return null.
		radioCapture = (RadioButton) findViewById(R.id.radio_random_capture);
		radioEasyService = (RadioButton) findViewById(R.id.radio_easy_service);
		radioMore = (RadioButton) findViewById(R.id.radio_more);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioCapture.setOnCheckedChangeListener(this);
		radioEasyService.setOnCheckedChangeListener(this);
		radioMore.setOnCheckedChangeListener(this);
	}
}
