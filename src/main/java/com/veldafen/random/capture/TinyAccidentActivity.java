/*
 * Runs a four-slot photo screen for a minor-accident report (slot indices 4 to 7), where each shot
 * is stamped with address, time and GPS text and stored as a group record. A tap on a slot opens
 * its stored image when the slot's ImageView already shows one; otherwise it shows a capture
 * dialog, gated by the capture interval, whose button listeners receive the dialog state.
 * takePicture stores currentPath before starting the camera, and onActivityResult with request
 * code 1 reads it together with pendingIndex, replaces the slot's old record and restarts the
 * thumbnail thread. Location capture and the location listener run from onStart until onDestroy.
 * Uploads gather the group's records and hand them to the upload task, and the dialog helpers only
 * act while that dialog is showing.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.ui.PopupMenu;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class TinyAccidentActivity extends BaseActivity {
	TextView gpsSearchText;
	RelativeLayout positiveLocation;
	ImageView positiveLocationImg;
	RelativeLayout backLocation;
	ImageView backLocationImg;
	RelativeLayout brokenLocation;
	ImageView brokenLocationImg;
	RelativeLayout additionalLocation;
	ImageView additionalLocationImg;
	RelativeLayout bottomPanel;
	ImageView bottomBackButton;
	Button uploadButton;
	TextView moreButton;
	private PopupMenu bottomPopup;
	/**
	 * Picks the dialog state in showCaptureDialog: true gives DIALOG_GPS_CONFIRM, which shows
	 * gpsHint as its text; false gives GPS_FAIL.
	 */
	boolean dialogMode = false;
	String gpsHint="";

	String pathCache = "";
	Dialog captureDialog;
	String gpsLocation = "";
	String address = "";
	/**
	 * Holds the camera target path between takePicture and onActivityResult, and is reset to ""
	 * once the record has been saved.
	 */
	String currentPath = "";
	/**
	 * Each of these objects is built with this activity, so it can act on the activity's fields.
	 */
	Handler handler = new TinyAccidentImageHandler(this);
	LocationListener listener = new TinyAccidentLocationListener(this);
	Handler uploadHandler = new TinyAccidentUploadHandler(this);
	AlertDialog uploadDialog;
	TextView progressText;
	TextView fileIndexText;
	ProgressBar progressBar;
	/**
	 * Reset from the photos' paths on every upload attempt, before the network branch is chosen.
	 */
	String uploadPaths = "";

	public static void start(Context context) {
		Intent intent = new Intent(context, TinyAccidentActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Pins the layout params to the current measured size; before the view is laid out, getHeight
	 * and getWidth return 0, which would set a zero size.
	 */
	static void fixViewSize(ImageView view) {
		String sizeText = "the view height = " + view.getHeight() + " weidth = " + view.getWidth();
		Utility.noOp();
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = view.getHeight();
		layoutParams.width = view.getWidth();
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Opens the location settings while GPS is off; otherwise only the gps_has_open message is
	 * shown.
	 */
	static void openGps(TinyAccidentActivity activity) {
		if (!activity.settingsStore.isGpsEnabled(activity)) {
			activity.settingsStore.openLocationSettings(activity);
		} else {
			activity.showMessage(activity.getString(R.string.gps_has_open));
		}
	}

	/**
	 * Mode 2 starts location capture with 2000 as its argument (the same call as onStart), mode 3
	 * stops it, and any other mode does nothing.
	 */
	static void switchLocationMode(TinyAccidentActivity activity, int mode) {
		if (mode == 2) {
			activity.settingsStore.startCapture(activity, 2000);
		} else if (mode == 3) {
			activity.settingsStore.stopCapture();
		}
	}

	/**
	 * obtainMessage takes a pooled Message bound to this handler, and the message is handled on
	 * the handler's looper thread.
	 */
	static void sendHandlerMessage(TinyAccidentActivity activity, int what, Object obj) {
		Message message = activity.handler.obtainMessage(what, obj);
		activity.handler.sendMessage(message);
	}

	// builds a time-stamped image path and hands it to the camera
	static void takePicture(TinyAccidentActivity activity) {
		// The time zone is set on the shared formatter, so names use that zone whatever the device
		// setting is. Every later user of Utility.compactDateFormat also sees this zone.
		Utility.compactDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		String fileName = "IMG_" + Utility.compactDateFormat.format(new Date()) + ".jpg";
		Utility.ensureDirs();
		// currentPath must be set before the capture starts, because onActivityResult checks that
		// exact path to decide whether a photo was taken.
		activity.currentPath = Utility.getFilePath(fileName);
		activity.settingsStore.startImageCapture(activity, activity.currentPath);
	}

	static void dismissCaptureDialog(TinyAccidentActivity activity) {
		if (activity.captureDialog != null && activity.captureDialog.isShowing()) {
			activity.captureDialog.dismiss();
		}
	}

	/**
	 * The GPS_INIT start value is never shown, since showCaptureDialog overwrites dialogState
	 * before reading it.
	 */
	int dialogState = GPS_INIT;
	/**
	 * The slot (4 to 7) that the next camera result belongs to; set when the dialog opens and
	 * reset to 0 after a result with RESULT_OK.
	 */
	int pendingIndex = 0;

	// states of the capture dialog
	static final int GPS_INIT = 1;
	static final int GPS_FAIL = 2;

	private void openCapturedImage(int index) {
		File file;
		String userName = Utility.getUserName(this);
		String path = localStore.getLatestFilePath(index,
				0L, 2);
		file = new File(path);

		if (file.exists()) {
			Utility.openFile(this, file, "image/*");
		} else {
			showMessage(getString(R.string.file_unexist));
		}
	}


	/**
	 * Builds the capture dialog only if isIntervalElapsed allows it, else shows
	 * angle_time_interval. Here only DIALOG_GPS_CONFIRM, when dialogMode is true, or GPS_FAIL is
	 * ever chosen.
	 */
	private void showCaptureDialog(int index) {
		CaptureDataManager cdh = settingsStore;
		String user = Utility.getUserName(this);
		boolean result;

		// Uses the same 0L group and type 2 as the stored records; a false result blocks the
		// dialog and shows angle_time_interval instead.
		result = cdh.isIntervalElapsed(index, 0L, 0, 2);
		if (result) {
			if (this.dialogMode) {
				String text = gpsHint;

				dialogState = DIALOG_GPS_CONFIRM;
			} else {
				dialogState = GPS_FAIL;
			}

			// The listeners get this copied value, so each dialog's buttons keep the state it was
			// built with even if dialogState later changes.
			int state = dialogState;

			Dialog dialog = new Dialog(this, R.style.dialogStyle);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.angle_screen_one, null);
			TextView gpsHintText = (TextView) view
					.findViewById(R.id.gps_alert_text);
			view.findViewById(R.id.show_img);

			LinearLayout dialogActionPanel = (LinearLayout) view
					.findViewById(R.id.func_panel);
			Button cancelButton = (Button) dialogActionPanel.findViewById(R.id.btn1);
			Button middleButton = (Button) dialogActionPanel.findViewById(R.id.btn2);
			Button actionButton = (Button) dialogActionPanel.findViewById(R.id.btn3);

			String cancelText = "";
			String middleText = "";
			String actionText = "";
			switch (state) {

			// The open-GPS action button is shown only while GPS is off.
			case GPS_INIT:
				gpsHintText.setText(getString(R.string.acquiring_gps));
				cancelButton.setVisibility(View.VISIBLE);
				middleButton.setVisibility(View.GONE);
				boolean hasGps = settingsStore.isGpsEnabled(this);
				if (!hasGps) {
					actionButton.setVisibility(View.VISIBLE);
				} else {
					actionButton.setVisibility(View.GONE);
				}
				cancelText = getString(R.string.cancel);
				middleText = "";
				actionText = getString(R.string.open_gps);
				break;
			// The middle open-GPS button appears only while GPS is off; the action button always
			// offers a retry.
			case GPS_FAIL:
				gpsHintText.setText(getString(R.string.acquire_gps_fail));
				cancelButton.setVisibility(View.VISIBLE);
				hasGps = settingsStore.isGpsEnabled(this);
				if (!hasGps) {
					middleButton.setVisibility(View.VISIBLE);
				} else {
					middleButton.setVisibility(View.GONE);
				}
				actionButton.setVisibility(View.VISIBLE);
				cancelText = getString(R.string.cancel);
				middleText = getString(R.string.open_gps);
				actionText = getString(R.string.try_again);
				break;
			case GPS_UNSUPPORT:
				gpsHintText.setText(getString(R.string.gps_lib_unsupport));
				cancelButton.setVisibility(View.VISIBLE);
				middleButton.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.VISIBLE);
				cancelText = getString(R.string.cancel);
				middleText = getString(R.string.view_area);
				actionText = getString(R.string.try_again);
				break;
			case DIALOG_GPS_CONFIRM:
				gpsHintText.setText(gpsHint);
				cancelButton.setVisibility(View.VISIBLE);
				middleButton.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				cancelText = getString(R.string.cancel);
				middleText = "";
				actionText = getString(R.string.start_capture);
				break;
			case DIALOG_USER_NOT_SIGN:
				gpsHintText.setText(getString(R.string.havent_vertify_text));
				cancelButton.setVisibility(View.VISIBLE);
				middleButton.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				cancelText = getString(R.string.cancel);
				middleText = "";
				actionText = getString(R.string.goto_vertify);
				break;
			}
			// A state that matches no case leaves all three labels as empty strings.
			cancelButton.setText(cancelText);
			middleButton.setText(middleText);
			actionButton.setText(actionText);
			cancelButton.setOnClickListener(new TinyAccidentDismissListener(this));
			middleButton.setOnClickListener(new TinyAccidentButtonListener(this, state));
			actionButton.setOnClickListener(new TinyAccidentActionListener(this, state));

			dialog.setContentView(view);
			// Kept in a field so dismissCaptureDialog can close it later from the static helper.
			captureDialog = dialog;
			captureDialog.show();
			// Set after show, so a later camera result is recorded against this slot.
			pendingIndex = index;
		} else {
			showMessage(getString(R.string.angle_time_interval));
		}
	}

	static final int GPS_UNSUPPORT = 3;
	static final int DIALOG_GPS_CONFIRM = 5;
	static final int DIALOG_USER_NOT_SIGN = 6;

/**
 * Every slot's layout and its image are both routed to onClick; the image ids branch on whether a
 * picture is already shown.
 */
@Override
protected final void initTitleBar() {

	super.initTitleBar();
	titleView.setText(getString(R.string.tiny_accident));
	gpsSearchText = (TextView) findViewById(R.id.gps_search);
	positiveLocation = (RelativeLayout) findViewById(R.id.positive_location);
	positiveLocationImg = (ImageView) findViewById(R.id.positive_location_img);
	backLocation = (RelativeLayout) findViewById(R.id.back_location);
	backLocationImg = (ImageView) findViewById(R.id.back_location_img);
	brokenLocation = (RelativeLayout) findViewById(R.id.broken_location);
	brokenLocationImg = (ImageView) findViewById(R.id.broken_location_img);
	additionalLocation = (RelativeLayout) findViewById(R.id.additional_location);
	additionalLocationImg = (ImageView) findViewById(R.id.additional_location_img);
	Drawable d = positiveLocationImg.getDrawable();
	bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
	bottomBackButton = (ImageView) bottomPanel.findViewById(R.id.back);
	uploadButton = (Button) bottomPanel.findViewById(R.id.upload);
	uploadButton.setText(getString(R.string.start_upload));
	moreButton = (TextView) bottomPanel.findViewById(R.id.more);

	positiveLocation.setOnClickListener(this);
	positiveLocationImg.setOnClickListener(this);
	backLocation.setOnClickListener(this);
	backLocationImg.setOnClickListener(this);
	brokenLocation.setOnClickListener(this);
	brokenLocationImg.setOnClickListener(this);
	additionalLocation.setOnClickListener(this);
	additionalLocationImg.setOnClickListener(this);
	moreButton.setOnClickListener(this);
	uploadButton.setOnClickListener(this);
	bottomBackButton.setOnClickListener(this);

}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only RESULT_OK is handled; any other result leaves currentPath and pendingIndex unchanged.
	if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case 1:
			// If the camera wrote no file, nothing is recorded, but pendingIndex is still reset
			// and the thumbnails are reloaded.
			if (new File(currentPath).exists()) {
				Utility.getUserName(this);
				// Deleting the previous capture first keeps at most one photo per slot in group
				// 0L, type 2.
				if (localStore.hasAngleCapture(pendingIndex)) {
					localStore.deleteByGroupAngle(0L, pendingIndex, 2);
				}
				long offset = userSession.getServerTimeOffset();
				// Device time shifted by the server offset, in milliseconds. For example, 10,000
				// ms plus an offset of 2,500 gives 12,500, which is formatted as 12 seconds
				// because the division truncates.
				long captureTime = System.currentTimeMillis() + offset;
				String timeText = Utility.formatUnixSeconds(captureTime / 1000L);
				Display defaultDisplay = getWindowManager().getDefaultDisplay();
				// stamps address, time and position onto the picture
				Utility.saveCaptureRecord(this, defaultDisplay.getWidth(), defaultDisplay.getHeight(), currentPath,
						getString(R.string.detail_address) + address,
						getString(R.string.detail_time) + timeText,
						getString(R.string.detail_gps) + gpsLocation);
				// The record uses type 2 and the slot index, which openCapturedImage and
				// showCaptureDialog query by, and the same captureTime that was stamped on the
				// image.
				settingsStore.addRecord(currentPath, gpsLocation, address, "", "", 2, 0, pendingIndex,
						captureTime, 0L);
				// Clearing the path stops a later result from re-recording a file that is already
				// saved.
				currentPath = "";
			}
			pendingIndex = 0;
			startSync();
			break;
		default:
			break;
		}
	}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tiny_accident_screen);
	initTitleBar();
	startSync();
}

private void startSync() {

	// Starts a new thread on every call; calls from onCreate and each result are not merged.
	new TinyAccidentThumbnailThread(this, this).start();

}

/**
 * Uploads the slots' photos as one report of type TINY_ACCIDENT, the way the parking page uploads
 * its photo group: with wifi-only on and no wifi it waits for wifi, otherwise the upload dialog
 * opens, and without wifi it first asks whether to use mobile data.
 */
private void startUpload() {
	// One record is looked up per group item, using the item's "path" value.
	ArrayList<CaptureRecord> photos = new ArrayList<CaptureRecord>();
	for (Map<String, Object> item : localStore.getGroupItems(0L, 2)) {
		photos.add(localStore.getCaptureByPath((String) item.get("path")));
	}
	if (photos.isEmpty()) {
		showMessage(getString(R.string.please_prepare_all_angle_image_file));
		return;
	}
	uploadPaths = IllegalCaptureMainActivity.joinPaths(photos);
	// With no wifi and auto-wifi on, the upload is queued with network type 1 and no dialog is
	// shown.
	if (!Utility.isWifiConnected(this) && userSession.isAutoWifi()) {
		uploadPhotos(photos, 1);
		return;
	}
	// On wifi the dialog shows progress and the upload starts at once with type 3. Without wifi it
	// shows the mobile-data choice, and the upload waits for the listener.
	uploadDialog = createUploadDialog(photos, false);
	uploadDialog.show();
	if (Utility.isWifiConnected(this)) {
		uploadPhotos(photos, 3);
	}
}

/**
 * The report type string is parsed with Integer.parseInt, which throws NumberFormatException if it
 * is not numeric.
 */
void uploadPhotos(ArrayList<CaptureRecord> photos, int networkType) {
	IllegalCaptureMainActivity.startUploadTask(this, photos, 0, networkType,
			Integer.parseInt(ReportResult.TINY_ACCIDENT));
}

/**
 * The progress dialog of the upload; without wifi and not yet on mobile data (hasNetwork false)
 * it first asks whether to continue on mobile data or wait for wifi.
 */
AlertDialog createUploadDialog(ArrayList<CaptureRecord> photos, boolean hasNetwork) {
	View view = LayoutInflater.from(this).inflate(R.layout.report_file_upload_dialog, null);
	LinearLayout wifiLayout = (LinearLayout) view.findViewById(R.id.has_wifi_hasopen_layout);
	LinearLayout noWifiLayout = (LinearLayout) view.findViewById(R.id.no_wifi_noopen_layout);
	((TextView) noWifiLayout.findViewById(R.id.message2)).setText(R.string.nowifi_webdata_tip);
	AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.transaction).setView(view);
	// The progress layout with background and cancel buttons is used when a network is already
	// granted or wifi is up; otherwise the no-wifi layout with its choice buttons is shown.
	if (hasNetwork || Utility.isWifiConnected(this)) {
		builder.setPositiveButton(R.string.upload_background, null);
		builder.setNegativeButton(R.string.cancel, new TinyAccidentUploadListener(this, photos, hasNetwork));
	} else {
		wifiLayout.setVisibility(View.GONE);
		noWifiLayout.setVisibility(View.VISIBLE);
		TinyAccidentUploadListener choice = new TinyAccidentUploadListener(this, photos, false);
		builder.setPositiveButton(R.string.continue_upload, choice);
		builder.setNeutralButton(R.string.wait_wifi_upload, choice);
		builder.setNegativeButton(R.string.cancel, null);
	}
	// The progress views are always taken from wifiLayout, so updateUploadProgress has targets
	// even when the dialog starts in the no-wifi layout.
	progressText = (TextView) wifiLayout.findViewById(R.id.current_pro);
	progressText.setText(String.format(getString(R.string.current_progress), "0%"));
	fileIndexText = (TextView) wifiLayout.findViewById(R.id.file_index);
	// Starts at the first file; for 4 photos it reads "1/4".
	fileIndexText.setText("1/" + photos.size());
	progressBar = (ProgressBar) wifiLayout.findViewById(R.id.bar);
	return builder.create();
}

/**
 * Does nothing unless the upload dialog is showing; for example, progress 40 sets the bar to 40
 * and the text to the current_progress string filled with "40%".
 */
void updateUploadProgress(int progress, String indexText) {
	if (uploadDialog != null && uploadDialog.isShowing()) {
		progressBar.setProgress(progress);
		fileIndexText.setText(indexText);
		progressText.setText(String.format(getString(R.string.current_progress), progress + "%"));
	}
}

void dismissUploadDialog() {
	if (uploadDialog != null && uploadDialog.isShowing()) {
		uploadDialog.dismiss();
	}
}

@Override
protected void onStart() {
	super.onStart();
	// Location capture starts on every onStart but is only stopped in onDestroy, so it keeps
	// running while the screen is stopped.
	settingsStore.startCapture(this, 2000);
	LocationDispatcher.setListener(listener);
}

@Override
protected void onResume() {

	// The server time offset sync is started on every resume, before super.onResume.
	Utility.startTimeOffsetSync(this);
	super.onResume();
	// Set on each resume so the upload's progress and results reach this screen.
	UploadTask.setHandler(uploadHandler);
}

@Override
public void onDestroy() {
	super.onDestroy();
	settingsStore.stopCapture();
	LocationDispatcher.clearListener();

}


@Override
public void onClick(View v) {
	super.onClick(v);
	int id = v.getId();
	switch (id) {

	case R.id.back:
		finish();

		break;
	case R.id.more:
		// The popup's item clicks go to TinyAccidentItemClickListener.
		String[] items = getResources().getStringArray(
				R.array.illegal_capture_bottom_pop);
		bottomPopup = new PopupMenu(this, 110);
		bottomPopup.setItemClickListener(new TinyAccidentItemClickListener(this));
		bottomPopup.setItems(items);
		bottomPopup.showBelow(bottomPanel, 480);
		break;

	case R.id.positive_location:

		// Slot ids: positive is 4, back 5, broken 6, additional 7; these index both capture and
		// lookup.
		showCaptureDialog(4);
		break;
	case R.id.positive_location_img:
		// A non-null drawable means the slot shows a picture, so it is opened; an empty slot opens
		// the capture dialog instead.
		Drawable positiveDrawable = positiveLocationImg.getDrawable();
		if (positiveDrawable != null) {
			openCapturedImage(4);
		}else {
			showCaptureDialog(4);
		}
		break;
	case R.id.back_location:

		showCaptureDialog(5);
		break;
	case R.id.back_location_img:
		Drawable backDrawable = backLocationImg.getDrawable();
		if (backDrawable != null) {
			openCapturedImage(5);
		}else {
			showCaptureDialog(5);
		}
		break;
	case R.id.broken_location:
		showCaptureDialog(6);
		break;
	case R.id.broken_location_img:
		Drawable brokenDrawable = brokenLocationImg.getDrawable();
		if (brokenDrawable != null) {
			openCapturedImage(6);
		}else {
			showCaptureDialog(6);
		}
		break;
	case R.id.additional_location:
		showCaptureDialog(7);
		break;
	case R.id.additional_location_img:
		Drawable additionalDrawable = additionalLocationImg.getDrawable();
		if (additionalDrawable != null) {
			openCapturedImage(7);
		}else {
			showCaptureDialog(7);
		}
		break;
	case R.id.upload:
		startUpload();
		break;
	default:
		break;

	}
}

}
