/*
 * Shows the about screen: onCreate sets the about layout, then initTitleBar fills the shared title
 * bar with the about name and shows the app version under a black client label.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.veldafen.random.util.Utility;

public class AboutActivity extends BaseActivity {
	private TextView clientView;
	private TextView versionView;

	public static void start(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(getString(R.string.about_name));
		clientView = (TextView) findViewById(R.id.client);
		clientView.setTextColor(Color.BLACK);
		versionView = (TextView) findViewById(R.id.version);
		// Prefixes the version with "v", so an app version of 1.2 displays as v1.2.
		versionView.setText("v"
				+ Utility.getAppVersion(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		// Runs after setContentView because every view lookup in initTitleBar needs the layout in
		// place.
		initTitleBar();
	}
}
