/*
 * Builds a three-page report screen and collects evidence items in evidences, each shown as a row
 * whose listeners hold the item's index. Items come from the camera (request 1, returned later as
 * handler message 0), the video and audio pickers (101, 102), a file list (103) or the launching
 * intent. Removing an item only sets its upload state to 0, so indexes never shift. Submitting
 * checks the reporter details, then uploadFiles turns every item in state 1 into an UploadFile and
 * FileDigest pair for UploadTask. Call and message reports go through loadData, onDataLoaded and
 * onHandleMessage with 20.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.data.FileDigest;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.TaskExecutor;
import com.veldafen.random.data.UploadFile;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.ui.SearchPopup;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.IdCardUtils;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The report screen: three pages in a pager, an evidence report (title, content, police station,
 * reporter and evidence files, uploaded through UploadTask), a phone-call report and a text
 * message report (both sent to the server as one '#'-joined text).
 */
public class ReportActivity extends BaseActivity {

	/**
	 * Set in onCaptureClicked just before the camera starts, so the code that handles request 1
	 * can find the file.
	 */
	String photoPath;
	/**
	 * Fallbacks that uploadFiles uses when an item has no location or contact of its own. Both
	 * start empty.
	 */
	String defaultLocation = "";
	String defaultContact = "";
	String selectedDate;
	String selectedTime;
	/**
	 * Every item ever added, in order. Removed items stay with upload state 0, so each row's fixed
	 * index still points at its own item.
	 */
	ArrayList<EvidenceInfo> evidences = new ArrayList<EvidenceInfo>();
	LinearLayout evidenceList;
	Dialog fileDialog;
	Dialog dialog;
	AlertDialog uploadDialog;
	/**
	 * The key isSubmitting asks UploadTask about. It starts empty.
	 */
	String pendingPaths = "";
	EditText titleEdit;
	EditText contentEdit;
	EditText incomingNumberEdit;
	EditText phoneNumberEdit;
	EditText phoneContentEdit;
	EditText smsNumberEdit;
	EditText smsContentEdit;
	TextView policeStationText;
	ViewPager viewPager;
	ImageView cursorImage;
	int cursorWidth;
	int cursorOffset;
	int pendingIndex;
	/**
	 * submitContent reads this field: 1 means a call report, and any other value a message report.
	 */
	int currentPage;
	boolean isDestroyed;
	/**
	 * True only when the launching intent carried an evidence list.
	 */
	boolean hasPreloadedEvidence;

	/**
	 * Created with the field initialisers, so it already exists when onCreate passes it to
	 * SearchPopup and onResume passes it to UploadTask.
	 */
	private final ReportHandler handler = new ReportHandler(this);
	private final ReportLocationCallback locationCallback = new ReportLocationCallback(this);
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText idCardEdit;
	private TextView[] tabs;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView fileIndexText;
	/** The server's answer to the last call or message report, kept by onDataLoaded. */
	private Map<String, Object> contentResult;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, ReportActivity.class));
	}

	static String twoDigits(int value) {
		// Pads single digits with a zero, so 7 gives "07" and 12 gives "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	static void onAddEvidenceClicked(ReportActivity activity) {
		activity.fileDialog.show();
	}

	/**
	 * Takes a photo into the data folder; the result (request 1) is saved by CaptureSaveTask.
	 */
	static void onCaptureClicked(ReportActivity activity) {
		activity.fileDialog.dismiss();
		// Folders are created before the path is built, so the camera has a place to write.
		Utility.ensureDirs();
		activity.photoPath = Utility.getFilePath("IMG_" + Utility.compactDateFormat.format(new Date()) + ".jpg");
		CaptureDataManager.startImageCapture(activity, activity.photoPath);
	}

	/** Called on CaptureSaveTask's thread once the photo is stored as a capture record. */
	static void onLocationSaved(ReportActivity activity, String path) {
		// Message 0 carries the saved path to ReportHandler, which does the rest of the work.
		activity.handler.obtainMessage(0, path).sendToTarget();
	}

	static void addRecordView(ReportActivity activity, CaptureRecord record) {
		// A null record adds neither an item nor a row.
		if (record == null) {
			return;
		}
		EvidenceInfo info = new EvidenceInfo();
		info.setRemark("");
		info.setFilePath(record.getFilePath());
		info.setFileName(record.getFileName());
		// The size is read from disk now, and File.length gives 0 for a missing file.
		info.setFileSize(new File(record.getFilePath()).length());
		info.setGps(record.getGps());
		info.setGpsAddress(record.getGpsAddress());
		info.setMd5(record.getMd5());
		info.setSha(record.getSha());
		info.setSaveTime(record.getSaveTime());
		info.setReportTime(System.currentTimeMillis());
		info.setEvidenceType(3);
		info.setState(1);
		activity.evidences.add(info);
		// The new item's index is its position at the end of evidences. Passing true gives the row
		// a CapturedRemarkWatcher.
		activity.addEvidenceRow(info, activity.evidences.size() - 1, true);
	}

	/**
	 * Opens the date and time pickers for one evidence item, starting from now.
	 */
	static void onEvidenceClicked(ReportActivity activity, int index) {
		View view = LayoutInflater.from(activity).inflate(R.layout.report_time_dialog, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		Calendar now = Calendar.getInstance();
		// "Now" is device time plus the session's server offset, so the pickers start at server
		// time.
		now.setTimeInMillis(System.currentTimeMillis() + activity.userSession.getServerTimeOffset());
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		DateChangeListener dateListener = new DateChangeListener(activity);
		datePicker.init(year, month, day, dateListener);
		// init does not call the listener for the starting date, so it is called once by hand.
		// This way the chosen values are set even if the user changes nothing.
		dateListener.onDateChanged(datePicker, year, month, day);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		TimeChangeListener timeListener = new TimeChangeListener(activity);
		// The listener is set after the hour and minute, so those two setters do not reach it, and
		// the call below supplies the starting time instead.
		timePicker.setOnTimeChangedListener(timeListener);
		timeListener.onTimeChanged(timePicker, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		// The OK button carries the index, so the chosen time goes to this item only.
		new AlertDialog.Builder(activity).setTitle(R.string.report_pick_time).setView(view)
				.setPositiveButton(R.string.ok, new TimeConfirmClickListener(activity, index))
				.setNegativeButton(R.string.cancel, new TimeDialogCancelListener(activity)).show();
	}

	static void onEvidenceTextChanged(ReportActivity activity, int index, String text) {
		// An index at or past the end is ignored. For example, with 3 items index 3 does nothing.
		if (index < activity.evidences.size()) {
			activity.evidences.get(index).setRemark(text);
		}
	}

	/**
	 * The item keeps its index, so the indexes of the rows after it stay valid; upload state 0
	 * marks it removed.
	 */
	static void removeEvidence(ReportActivity activity, int index) {
		if (index < activity.evidences.size()) {
			activity.evidences.get(index).setUploadState(0);
		}
	}

	static void updateTabBackgrounds(ReportActivity activity, int page) {
		for (int i = 0; i < activity.tabs.length; i++) {
			// The selected page's tab gets load_data_normal and every other tab the selector. For
			// page 1, tabs 0 and 2 get the selector and tab 1 gets normal.
			activity.tabs[i].setBackgroundResource(i == page ? R.drawable.load_data_normal : R.drawable.load_data_selector);
		}
	}

	static void showToastMessage(ReportActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	static void showResultToast(ReportActivity activity, int resId) {
		showToastMessage(activity, activity.getString(resId));
	}

	static void showProgressDialog(ReportActivity activity, String message) {
		showProgress(activity, message);
	}

	static void resetUploadDialog(ReportActivity activity) {
		// Closes both the progress dialog and the upload dialog. Either one may be null or already
		// closed.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.dismissUploadDialog();
	}

	static void updateUploadProgress(ReportActivity activity, int progress, String index) {
		// Does nothing until createUploadDialog has bound the progress views. A progress of 40
		// fills current_progress with "40%".
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(progress);
			activity.progressText.setText(String.format(activity.getString(R.string.current_progress), progress + "%"));
			activity.fileIndexText.setText(index);
		}
	}

	/** The files are on the server; the report itself is being committed. */
	static void onUploadFinished(ReportActivity activity) {
		// Message 1 hands the rest of the commit to ReportHandler.
		activity.handler.sendEmptyMessage(1);
	}

	/**
	 * The comma-joined paths of the items still in the report, the key UploadTask reports under.
	 */
	static String joinUploadPaths(ArrayList<EvidenceInfo> files) {
		// Items in states 1, 0, 1 with paths a, b, c give "a,c". With no item in state 1 the
		// result is empty.
		StringBuilder paths = new StringBuilder();
		for (EvidenceInfo info : files) {
			if (info.getUploadState() == 1) {
				paths.append(paths.length() > 0 ? "," : "").append(info.getPath());
			}
		}
		return paths.toString();
	}

	/**
	 * Checks the reporter's details and asks before sending.
	 */
	void handleActionClick() {
		// The checks stop at the first failure, so only one toast shows: an empty name first, then
		// the phone format, then the ID number.
		if (Utility.isEmpty(nameEdit.getText().toString().trim())) {
			showToast(R.string.real_name_null);
		} else if (!Utility.isPhoneNumber(phoneEdit.getText().toString().trim())) {
			showToast(R.string.report_phone_invalid);
		} else if (!new IdCardUtils().isValidIdCard(idCardEdit.getText().toString().trim())) {
			showToast(R.string.id_number_error);
		} else {
			// Sending starts only from ReportSubmitDialogListener, after the user confirms.
			new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.report_submit_confirm)
					.setPositiveButton(R.string.ok, new ReportSubmitDialogListener(this))
					.setNegativeButton(R.string.cancel, new ReportDismissDialogListener(this)).show();
		}
	}

	/** 101 picks a video, 102 an audio recording. */
	void startPick(int requestCode) {
		fileDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any request code other than 101 asks for audio.
		intent.setType(requestCode == 101 ? "video/*" : "audio/*");
		startActivityForResult(intent, requestCode);
	}

	void showToast(int resId) {
		showToastMessage(this, getString(resId));
	}

	/**
	 * Sends a call or message report, by the page it was written on, to the server (type 20).
	 */
	void submitContent(String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 20);
		params.put("kind", currentPage == 1 ? "call" : "sms");
		// onDataLoaded reads kind and content back from this map, so the keys must match.
		params.put("content", content);
		loadData(params);
	}

	@Override
	protected void onDataLoaded(Map<String, Object> data) {
		// Replaces the previous answer, so onHandleMessage always sees the latest one.
		contentResult = userData.submitContent((String) data.get("kind"), (String) data.get("content"));
	}

	/** The report is sent: the dialog offers another report (clearing the form) or closing. */
	@Override
	protected void onHandleMessage(int message) {
		if (message != 20 || contentResult == null) {
			return;
		}
		// state must hold a Boolean, because unboxing a missing value throws.
		if ((Boolean) contentResult.get("state")) {
			showToast(R.string.report_success);
			dialog.show();
			return;
		}
		showToast(R.string.report_fail);
		// On failure an ErrorResult must be present. Code 9991 opens the re-login dialog, and any
		// other code only shows the failure toast.
		ErrorResult error = (ErrorResult) contentResult.get("error");
		if ("9991".equals(error.getError_code())) {
			Utility.showReloginDialog(this, error.getError(), true);
		}
	}

	/** Clears the call or message form for another report. */
	void onCancelClicked() {
		incomingNumberEdit.setText("");
		phoneNumberEdit.setText("");
		phoneContentEdit.setText("");
		smsNumberEdit.setText("");
		smsContentEdit.setText("");
	}

	void onCloseClicked() {
		finish();
	}

	void dismissUploadDialog() {
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	boolean isSubmitting() {
		// True while UploadTask is running a task under the current pendingPaths key.
		return UploadTask.isRunning(pendingPaths);
	}

	int getFileCount() {
		// Counts every item in state 1, because the index passed is the list size. States 1, 0, 1
		// give 2.
		return getEvidencePosition(evidences.size());
	}

	boolean isUploadConfirmed(ReportActivity activity) {
		// True only when wifi is not connected and the session's auto-wifi setting is on. The
		// check uses the argument, not this.
		return !Utility.isWifiConnected(activity) && activity.userSession.isAutoWifi();
	}

	/**
	 * One UploadFile and one FileDigest per item still in the report. Network type 1 stores the
	 * report to wait for wifi; 2 and 3 upload it now.
	 */
	void uploadFiles(ArrayList<EvidenceInfo> files, int networkType) {
		String paths = joinUploadPaths(files);
		// With no item in state 1 nothing is built and no task is made.
		if (Utility.isEmpty(paths)) {
			return;
		}
		// totalSize is the sum over all files being sent and is set on every UploadFile. For
		// example, files of 3 and 5 bytes both get 8.
		long totalSize = 0;
		List<EvidenceInfo> items = new ArrayList<EvidenceInfo>();
		for (EvidenceInfo info : files) {
			if (info.getUploadState() == 1) {
				items.add(info);
				totalSize += new File(info.getPath()).length();
			}
		}
		UploadFile[] tasks = new UploadFile[items.size()];
		FileDigest[] digests = new FileDigest[items.size()];
		// A single server-corrected time shared by every item that has no start time.
		long now = System.currentTimeMillis() + userSession.getServerTimeOffset();
		for (int i = 0; i < items.size(); i++) {
			EvidenceInfo info = items.get(i);
			File file = new File(info.getPath());
			long time = info.getStartTime() != 0 ? info.getStartTime() : now;
			UploadFile task = new UploadFile();
			task.setFileName(info.getTag());
			task.setFilePath(info.getPath());
			task.setMainLoad("");
			task.setSubLoad("");
			// Every task carries the same joined paths, which ties the batch together under one
			// key.
			task.setTaskPaths(paths);
			task.setSize(totalSize);
			task.setComment(info.getRemark());
			task.setTime(time);
			task.setUploadState(networkType == 1 ? 6 : 3);
			task.setType(2);
			task.setGps(Utility.isEmpty(info.getContact()) ? defaultContact : info.getContact());
			task.setGpsAddress(Utility.isEmpty(info.getLocation()) ? defaultLocation : info.getLocation());
			String mime = Utility.getMimeType(file, null);
			// The MIME type picks code 0 for an image, 1 for a video, 2 for audio and 3 for
			// anything else. getFileTypeCode turns that code into the stored string.
			task.setFileType(Utility.getFileTypeCode("image/*".equals(mime) ? 0 : "video/*".equals(mime) ? 1 : "audio/*".equals(mime) ? 2 : 3));
			if ("02".equals(task.getFileType())) {
				task.setAngle("0");
			}
			// Title and content are read from the fields at upload time and copied onto every
			// task.
			task.setTitle(titleEdit.getText().toString().trim());
			task.setContent(contentEdit.getText().toString().trim());
			tasks[i] = task;
			FileDigest digest = new FileDigest();
			digest.setSha1(info.getOfficer());
			digest.setSignature(info.getUnit());
			// The digest takes the item's start time, or the file's modification time when there
			// is none.
			digest.setLastModified(info.getStartTime() != 0 ? info.getStartTime() : file.lastModified());
			digests[i] = digest;
		}
		// Type 1 only builds an UploadTask from the tasks, without digests, and does not run it
		// here. Other types run it with digests on TaskExecutor.
		if (networkType == 1) {
			showToast(R.string.has_movein_tran_waitwifi);
			new UploadTask(this, tasks);
		} else {
			TaskExecutor.getInstance();
			TaskExecutor.execute(new UploadTask(this, tasks, digests));
		}
	}

	/**
	 * The progress dialog of an upload. Without wifi it first asks whether to use mobile data
	 * (hasNetwork false); its cancel buttons stop the files named in paths.
	 */
	AlertDialog createUploadDialog(ReportActivity activity, ArrayList files, int count, String paths, boolean hasNetwork) {
		View view = LayoutInflater.from(activity).inflate(R.layout.report_file_upload_dialog, null);
		LinearLayout wifiLayout = (LinearLayout) view.findViewById(R.id.has_wifi_hasopen_layout);
		LinearLayout noWifiLayout = (LinearLayout) view.findViewById(R.id.no_wifi_noopen_layout);
		((TextView) noWifiLayout.findViewById(R.id.message2)).setText(R.string.nowifi_webdata_tip);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.transaction).setView(view);
		// Three cases follow. With hasNetwork true there is a background button and a cancel
		// button. With wifi connected there is the same pair, using the filtered cancel listener.
		// Otherwise the no-wifi layout shows with continue, wait-for-wifi and cancel buttons.
		if (hasNetwork) {
			builder.setPositiveButton(R.string.upload_background, new ReportConfirmedUploadBackgroundListener(activity));
			builder.setNegativeButton(R.string.cancel, new ReportBatchDeleteListener(activity, paths));
		} else if (Utility.isWifiConnected(activity)) {
			builder.setPositiveButton(R.string.upload_background, new ReportWifiUploadBackgroundListener(activity));
			builder.setNegativeButton(R.string.cancel, new ReportBatchDeleteFilteredListener(activity, paths));
		} else {
			wifiLayout.setVisibility(View.GONE);
			noWifiLayout.setVisibility(View.VISIBLE);
			builder.setPositiveButton(R.string.continue_upload, new ReportUploadConfirmListener(activity, files, count, paths));
			builder.setNeutralButton(R.string.wait_wifi_upload, new ReportUploadSkipListener(activity, files));
			builder.setNegativeButton(R.string.cancel, new ReportUploadCancelListener(activity));
		}
		// The progress views are always bound from the wifi layout, even when it is hidden, so
		// updateUploadProgress can reach them once this dialog exists.
		progressText = (TextView) wifiLayout.findViewById(R.id.current_pro);
		progressText.setText(String.format(getString(R.string.current_progress), "0%"));
		fileIndexText = (TextView) wifiLayout.findViewById(R.id.file_index);
		// Starts at file 1 of count, for example "1/3".
		fileIndexText.setText("1/" + count);
		progressBar = (ProgressBar) wifiLayout.findViewById(R.id.bar);
		return builder.create();
	}

	/** The row of an item: the number of items before it that are still in the report. */
	int getEvidencePosition(int index) {
		int position = 0;
		// The loop also stops at the end of the list. With states 1, 0, 1, index 2 gives 1 and
		// index 5 gives 2.
		for (int i = 0; i < index && i < evidences.size(); i++) {
			if (evidences.get(i).getUploadState() == 1) {
				position++;
			}
		}
		return position;
	}

	private void addEvidences(List<EvidenceInfo> list) {
		// A null list adds nothing. Each item goes to the end of evidences, and its row gets that
		// position as its index.
		if (list == null) {
			return;
		}
		for (EvidenceInfo info : list) {
			evidences.add(info);
			addEvidenceRow(info, evidences.size() - 1, false);
		}
	}

	/**
	 * A row with the file's thumbnail or icon, its time, its remark and a remove button. Photos
	 * taken here and picked files have watchers and listeners of their own kind.
	 */
	private void addEvidenceRow(EvidenceInfo info, int index, boolean captured) {
		// Inflated with evidenceList as the parent so the XML layout parameters apply. It is not
		// attached until addView at the end.
		View row = getLayoutInflater().inflate(R.layout.report_evidence_item, evidenceList, false);
		File file = new File(info.getPath());
		((TextView) row.findViewById(R.id.file_name)).setText(file.getName());
		ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
		// The file-name icon shows first. For images and videos, a bitmap that load returns at
		// once replaces it.
		thumbnail.setImageResource(Utility.getFileIconRes(file.getName()));
		String mime = Utility.getMimeType(file, null);
		if ("image/*".equals(mime) || "video/*".equals(mime)) {
			Bitmap bitmap = BitmapCache.getInstance().load("video/*".equals(mime) ? 1 : 0, file.getPath(),
					String.valueOf(file.lastModified()), thumbnail, new ImageViewLoader(this));
			if (bitmap != null) {
				thumbnail.setImageBitmap(bitmap);
			}
		}
		// Every listener on this row holds index, the item's place in evidences. That place never
		// shifts, because removal only marks the item.
		row.findViewById(R.id.time_text).setOnClickListener(new SetTimeClickListener(this, index));
		row.findViewById(R.id.time).setOnClickListener(new EvidenceTimeClickListener(this, index));
		EditText remark = (EditText) row.findViewById(R.id.remark);
		remark.setText(info.getRemark());
		remark.addTextChangedListener(captured ? new CapturedRemarkWatcher(this, index, remark)
				: new PickedRemarkWatcher(this, index, remark));
		row.findViewById(R.id.remove).setOnClickListener(new RemoveViewClickListener(this, index, row));
		evidenceList.addView(row);
	}

	/** A picked file as an evidence item, like the file pickers make them. */
	private static EvidenceInfo fileEvidence(String path) {
		File file = new File(path);
		EvidenceInfo info = new EvidenceInfo();
		info.setRemark("");
		info.setFilePath(path);
		info.setFileName(file.getName());
		info.setFileSize(file.length());
		info.setReportTime(System.currentTimeMillis());
		info.setType(2);
		// Upload state 1 puts the item in the report, so joinUploadPaths and uploadFiles include
		// it.
		info.setUploadState(1);
		return info;
	}

	private String pathOf(Uri uri) {
		// A file URI gives its path directly. Any other URI is looked up in the DATA column, and
		// an empty query or a null cursor gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// The cursor is closed on every path, including when getString throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The police station field opens the search over the stored stations. */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.police_station) {
			new SearchPopup(this, handler).showAtBottom(view);
		} else {
			// Every other view goes to BaseActivity's handling.
			super.onClick(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			new Thread(new CaptureSaveTask(this)).start();
		} else if (requestCode == 103 && data != null) {
			addEvidences(data.<EvidenceInfo>getParcelableArrayListExtra("list"));
		} else if ((requestCode == 101 || requestCode == 102) && data != null && data.getData() != null) {
			String path = pathOf(data.getData());
			if (!Utility.isEmpty(path)) {
				List<EvidenceInfo> list = new ArrayList<EvidenceInfo>();
				list.add(fileEvidence(path));
				addEvidences(list);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_screen);
		initTitleBar();
		titleView.setText(R.string.report_screen_title);
		backButton.setOnClickListener(new ReportBackClickListener(this));
		homeButton.setText(R.string.report_list);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(new ReportListClickListener(this));

		// Tab order is page order: 0 evidence, 1 call, 2 message. Each listener holds its page
		// number.
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_evidence), (TextView) findViewById(R.id.tab_call),
				(TextView) findViewById(R.id.tab_sms) };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(new PageTabClickListener(this, i));
		}
		// initCursor needs the content view set above, because it looks up R.id.cursor.
		initCursor();

		LayoutInflater inflater = getLayoutInflater();
		View evidencePage = inflater.inflate(R.layout.report_evidence_page, null);
		View callPage = inflater.inflate(R.layout.report_call_page, null);
		View smsPage = inflater.inflate(R.layout.report_sms_page, null);
		titleEdit = (EditText) evidencePage.findViewById(R.id.report_title);
		contentEdit = (EditText) evidencePage.findViewById(R.id.report_content);
		evidencePage.findViewById(R.id.fill_address).setOnClickListener(new FillAddressClickListener(this, contentEdit));
		policeStationText = (TextView) evidencePage.findViewById(R.id.police_station);
		policeStationText.setOnClickListener(this);
		nameEdit = (EditText) evidencePage.findViewById(R.id.reporter_name);
		phoneEdit = (EditText) evidencePage.findViewById(R.id.reporter_phone);
		idCardEdit = (EditText) evidencePage.findViewById(R.id.reporter_id);
		// The reporter fields start from the session values, which EntryUserInfoRefreshTask fills
		// from the profile.
		nameEdit.setText(userSession.getReportName());
		phoneEdit.setText(userSession.getReportPhone());
		idCardEdit.setText(userSession.getReportIdNumber());
		nameEdit.addTextChangedListener(new ReportNameWatcher(this));
		phoneEdit.addTextChangedListener(new ReportPhoneWatcher(this));
		idCardEdit.addTextChangedListener(new ReportIdNumberWatcher(this));
		evidenceList = (LinearLayout) evidencePage.findViewById(R.id.evidence_list);
		evidencePage.findViewById(R.id.add_evidence).setOnClickListener(new AddEvidenceClickListener(this));
		evidencePage.findViewById(R.id.submit).setOnClickListener(new ReportActionClickListener(this));
		incomingNumberEdit = (EditText) callPage.findViewById(R.id.incoming_number);
		phoneNumberEdit = (EditText) callPage.findViewById(R.id.phone_number);
		phoneContentEdit = (EditText) callPage.findViewById(R.id.phone_content);
		callPage.findViewById(R.id.call_submit).setOnClickListener(new ReportCallSubmitListener(this));
		smsNumberEdit = (EditText) smsPage.findViewById(R.id.sms_number);
		smsContentEdit = (EditText) smsPage.findViewById(R.id.sms_content);
		smsPage.findViewById(R.id.sms_submit).setOnClickListener(new ReportSmsSubmitListener(this));

		// Pages are added in tab order, so pager position and tab index always match.
		List<View> pages = new ArrayList<View>();
		pages.add(evidencePage);
		pages.add(callPage);
		pages.add(smsPage);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setAdapter(new ReportPagerAdapter(this, pages));
		viewPager.setOnPageChangeListener(new ReportPageChangeListener(this));
		// Page 0 shows first, so tab 0 starts highlighted.
		updateTabBackgrounds(this, 0);

		// Both dialogs are built once here and reused. Later code only shows and dismisses them.
		fileDialog = new Dialog(this);
		fileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fileDialog.setContentView(R.layout.report_file_dialog);
		fileDialog.findViewById(R.id.take_photo).setOnClickListener(new TakePhotoClickListener(this));
		fileDialog.findViewById(R.id.pick_video).setOnClickListener(new PickVideoClickListener(this));
		fileDialog.findViewById(R.id.pick_audio).setOnClickListener(new PickAudioClickListener(this));
		fileDialog.findViewById(R.id.local_file).setOnClickListener(new SelectFileClickListener(this));
		fileDialog.findViewById(R.id.cancel).setOnClickListener(new FileDialogCancelListener(this));

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.report_result_dialog);
		((TextView) dialog.findViewById(R.id.message)).setText(R.string.report_content_sent);
		dialog.findViewById(R.id.report_new).setOnClickListener(new ReportCancelClickListener(this));
		dialog.findViewById(R.id.report_close).setOnClickListener(new ReportCloseClickListener(this));

		// A list passed at launch fills the evidence page before the screen appears.
		ArrayList<EvidenceInfo> list = getIntent().getParcelableArrayListExtra("list");
		if (list != null) {
			hasPreloadedEvidence = true;
			addEvidences(list);
		}
		// LocationUploadTask starts on its own thread, after all the views exist.
		new Thread(new LocationUploadTask(this)).start();
	}

	/** A cursor strip a third of the screen wide under the tabs, as BaseScrollActivity draws two. */
	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int tabWidth = metrics.widthPixels / 3;
		// The strip is one third of the screen wide and 5 px tall, and Math.max keeps it at least
		// 1 px wide. On a 1080 px screen, tabWidth is 360 and cursorOffset is (360 - 360) / 2 = 0.
		Bitmap cursor = Bitmap.createBitmap(Math.max(tabWidth, 1), 5, Bitmap.Config.ARGB_8888);
		new Canvas(cursor).drawColor(getResources().getColor(R.color.cursor_color));
		cursorImage.setImageBitmap(cursor);
		cursorWidth = cursor.getWidth();
		cursorOffset = (tabWidth - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible. The location callback is registered again at
		// the same time.
		CaptureDataManager.startCapture(this, 2000);
		LocationDispatcher.setListener(locationCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From each resume onward, UploadTask reports to this screen's handler.
		UploadTask.setHandler(handler);
	}

	@Override
	public void onDestroy() {
		// The flag is set before anything else in onDestroy. The upload dialog is closed so its
		// window is not left attached to a destroyed activity.
		isDestroyed = true;
		dismissUploadDialog();
		super.onDestroy();
	}
}
