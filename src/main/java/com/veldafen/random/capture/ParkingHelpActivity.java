/*
 * Runs a two-page help screen whose first page builds a move-car request and whose second page
 * builds an unlock request, each sent as a prefilled SMS draft. onCreate maps page indexes to
 * layouts and calls setupPager, which finds every field and routes all buttons and rows to
 * onClick. onClick validates the inputs and hands the joined text to sendSms. Location capture and
 * the ParkingLocationListener are active only between onResume and onPause. The location buttons
 * copy locationText into a field, and onStart picks the starting tab from the launch extras.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.util.IdCardUtils;
import com.veldafen.random.util.Utility;

import java.util.Map;
import java.util.TreeMap;

public class ParkingHelpActivity extends BaseScrollActivity {
	private LinearLayout locationLayout;
	private LinearLayout helpLocationLayout;
	private LinearLayout blueLayout;
	private LinearLayout yellowLayout;
	private LinearLayout blackLayout;

	private Button locationButton;
	private Button helpLocationButton;
	private Button blueButton;
	private Button yellowButton;
	private Button blackButton;
	private Button commitButton;
	private Button unlockCommitButton;

	private View moveCarView;
	private View unlockView;

	private EditText moveCarLocationEdit;
	private EditText unlockLocationEdit;
	private EditText plateNumberEdit;
	private EditText nameEdit;
	private EditText idNumberEdit;
	private TextView colorText;

	/**
	 * Package-visible and starting empty; this class only reads locationText, so a location button
	 * used before anything assigns it puts an empty string in the field.
	 */
	String moveCarText = "";
	String locationText = "";

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service or the application
	 * start this screen; the index is stored under "tab", which onStart reads to choose the page.
	 */
	public static void start(Context context, int index) {
		Intent intent = new Intent(context, ParkingHelpActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putInt("tab", index);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/**
	 * ACTION_SENDTO with an smsto: URI opens a messaging app's compose screen with sms_body as the
	 * draft text, so nothing is sent until the user sends it there.
	 */
	private void sendSms(String body) {
		Uri smsToUri = Uri.parse("smsto:00000000000");// 联系人地址
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", body);
		startActivity(intent);
	}

	/**
	 * Built once per activity and bound to it; onResume registers it with LocationDispatcher, and
	 * onPause and onDestroy clear it.
	 */
	LocationListener dataObserver = new ParkingLocationListener(this);

	@Override
	protected final void onHandleMessage(int what) {
		super.onHandleMessage(what);
	}

	@Override
	protected final void onDataLoaded(Map<String, Object> data) {
		super.onDataLoaded(data);
	}

	@Override
	protected final void setupPager(Map<Integer, Integer> pagers) {
		super.setupPager(pagers);
		// Runs from onCreate after setContentView, so the title bar and tab views can be found;
		// titleBar, backButton, titleView and the tabs are fields the base class owns.
		titleBar = (RelativeLayout) findViewById(R.id.title);
		backButton = (TextView) titleBar.findViewById(R.id.ivBack);
		titleView = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.help));
		leftTab = (TextView) findViewById(R.id.move_car);
		rightTab = (TextView) findViewById(R.id.unlock);

		// The indexes 0 and 1 match the page keys put into the map in onCreate.
		leftTab.setOnClickListener(new TabClickListener(this, 0));
		rightTab.setOnClickListener(new TabClickListener(this, 1));

		moveCarView = getPageView(0);
		unlockView = getPageView(1);
		locationLayout = (LinearLayout) moveCarView.findViewById(R.id.location);
		locationButton = (Button) moveCarView.findViewById(R.id.location_btn);
		moveCarLocationEdit = (EditText) moveCarView
				.findViewById(R.id.move_car_location);
		plateNumberEdit = (EditText) moveCarView
				.findViewById(R.id.plate_number);
		colorText = (TextView) moveCarView.findViewById(R.id.tv_color);
		blueLayout = (LinearLayout) moveCarView.findViewById(R.id.color_blue);
		yellowLayout = (LinearLayout) moveCarView
				.findViewById(R.id.color_yellow);
		blackLayout = (LinearLayout) moveCarView.findViewById(R.id.color_black);

		blueButton = (Button) moveCarView.findViewById(R.id.btn_blue);
		yellowButton = (Button) moveCarView.findViewById(R.id.btn_yellow);
		blackButton = (Button) moveCarView.findViewById(R.id.btn_black);
		commitButton = (Button) moveCarView.findViewById(R.id.commit);

		helpLocationLayout = (LinearLayout) unlockView
				.findViewById(R.id.help_location);
		helpLocationButton = (Button) unlockView
				.findViewById(R.id.help_location_btn);
		unlockLocationEdit = (EditText) unlockView
				.findViewById(R.id.unlock_location);
		nameEdit = (EditText) unlockView.findViewById(R.id.name);
		idNumberEdit = (EditText) unlockView.findViewById(R.id.id_number);
		unlockCommitButton = (Button) unlockView
				.findViewById(R.id.unlock_commit);

		// The row layout and its button share one onClick case, so a tap anywhere on the row has
		// the same effect.
		locationLayout.setOnClickListener(this);
		locationButton.setOnClickListener(this);

		helpLocationLayout.setOnClickListener(this);
		helpLocationButton.setOnClickListener(this);

		blueLayout.setOnClickListener(this);
		yellowLayout.setOnClickListener(this);
		blackLayout.setOnClickListener(this);

		blueButton.setOnClickListener(this);
		yellowButton.setOnClickListener(this);
		blackButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		unlockCommitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base class handles its own views, such as the back button, before this switch
		// handles the page controls.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.location:
		case R.id.location_btn: {
			moveCarLocationEdit.setText(locationText);
			break;
		}
		case R.id.commit: {
			// Checks run in order (plate, then location, then color), and only the first missing
			// value is reported before the case stops.
			String text = plateNumberEdit.getText().toString().trim();
			if (Utility.isEmpty(text)) {
				showMessage(getString(R.string.plate_number_null));
				break;
			}
			String location = moveCarLocationEdit.getText().toString().trim();
			if (Utility.isEmpty(location)) {
				showMessage(getString(R.string.location_null));
				break;
			}
			// colorText stays empty until one of the three color rows or buttons is tapped, so
			// this catches a request where no color was chosen.
			String color = colorText.getText().toString();
			if (Utility.isEmpty(color)) {
				showMessage(getString(R.string.car_color_null));
				break;
			}
			// For example, plate AB123, color text Blue and location Gate 2 give the move_car
			// string followed by AB123#Blue#Gate 2.
			String message = getString(R.string.move_car) + text + "#" + color
					+ "#" + location;
			sendSms(message);
			break;
		}
		case R.id.color_blue:
		case R.id.btn_blue: {
			colorText.setText(R.string.color_blue);
			break;
		}
		case R.id.color_yellow:
		case R.id.btn_yellow: {
			colorText.setText(R.string.color_yellow);
			break;
		}
		case R.id.color_black:
		case R.id.btn_black: {
			colorText.setText(R.string.color_black);
			break;
		}
		case R.id.help_location:
		case R.id.help_location_btn: {
			unlockLocationEdit.setText(locationText);
			break;
		}
		// Name and location are checked for emptiness, while the ID number is judged only by
		// IdCardUtils.isValidIdCard.
		case R.id.unlock_commit: {
			String name = nameEdit.getText().toString().trim();
			if (Utility.isEmpty(name)) {
				showMessage(getString(R.string.unlock_name_null));
				break;
			}
			String location = unlockLocationEdit.getText().toString().trim();
			if (Utility.isEmpty(location)) {
				showMessage(getString(R.string.unlock_address_null));
				break;
			}
			String idNumber = idNumberEdit.getText().toString().trim();
			IdCardUtils utils = new IdCardUtils();
			if (!utils.isValidIdCard(idNumber)) {
				showMessage(getString(R.string.id_number_error));
				break;
			}
			// The fields are joined in the order name#location#idNumber after the unlock string.
			String message = getString(R.string.unlock) + name + "#" + location
					+ "#" + idNumber;
			sendSms(message);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);

		// A TreeMap keeps the pages ordered by key, so page 0 (move car) comes before page 1
		// (unlock).
		Map<Integer, Integer> pages = new TreeMap<Integer, Integer>();

		pages.put(0, R.layout.move_car_help);
		pages.put(1, R.layout.unlock_help);

		setupPager(pages);
	}

	@Override
	public void onDestroy() {
		// This repeats the teardown from onPause, so the capture and listener are also stopped
		// when the activity is destroyed.
		settingsStore.stopCapture();
		LocationDispatcher.clearListener();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		settingsStore.stopCapture();
		LocationDispatcher.clearListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Capture and the location listener run only while the screen is in the foreground, paired
		// with the stop in onPause.
		settingsStore.startCapture(this, 2000);
		LocationDispatcher.setListener(dataObserver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With extras present, the "tab" value chooses the page, and a bundle without that key
		// yields 0 from getInt. Without extras, the page already showing is kept.
		Bundle bundle = getIntent().getExtras();
		int index;
		if (bundle != null) {
			index = bundle.getInt("tab");
		} else {
			index = getCurrentPage();
		}
		selectPage(index);
	}

}
