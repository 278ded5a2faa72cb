/*
 * Runs a two-page capture screen. Page 0 takes photos from three angles (0, 1 and 2) into a
 * numbered group held in currentDay. Page 1 lists recorded videos grouped by date and has a select
 * mode for deleting or uploading them. A capture request is checked against the allowed time
 * range, the chosen roads, the per-angle interval, the auth status, network and GPS; it then
 * either opens the camera or shows a popup whose buttons depend on the resulting state code.
 * Camera, video and map results come back through onActivityResult, and uploads are validated in
 * startUpload and built into UploadFile and FileDigest arrays by startUploadTask.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.FileDigest;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.data.TaskExecutor;
import com.veldafen.random.data.UploadFile;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.ui.PopupMenu;
import com.veldafen.random.ui.SharePopupWindow;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.HashUtil;
import com.veldafen.random.util.HexUtils;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fields are shared by both pages. Names starting with video or second belong to page 1,
 * unprefixed road and text fields belong to page 0, and locationName and locationCode serve both
 * pages. Nearly every view field is bound in setupPager, so methods that touch views rely on it
 * having run.
 */
public class IllegalCaptureMainActivity extends BaseScrollActivity implements SimpleCallback{
	private View pageView;
	private RelativeLayout positiveCloseLayout;
	/**
	 * The three angle image views double as buttons: onClick opens the stored photo for an angle
	 * when its flag is set and otherwise starts a capture. They also host the blink animation and
	 * are cleared when the camera opens.
	 */
	ImageView positiveCloseImg;	
	private RelativeLayout positiveAllLayout;
	ImageView positiveAllImg;
	private RelativeLayout backAllLayout;
	ImageView backAllImg;

	private RelativeLayout newAllLayout;
	private LinearLayout mapControlLayout;
	private LinearLayout newLoadLayout;
	private TextView mainLoadText;
	private TextView subLoadText;
	TextView timePeriodText;

	private LinearLayout secondMapControlLayout;
	private RelativeLayout secondNewAllLayout;
	private TextView secondMainLoadText;
	private TextView secondSubLoadText;
	TextView secondTimePeriodText;
	
	TextView fileIndexText;
	TextView videoFileIndex;
	TextView currentProgressText;
	TextView videoProgressText;
	ProgressBar progressBar;
	ProgressBar videoProgressBar;
	
	private RelativeLayout bottomPanel;
	private Button recaptureButton;
	private Button uploadButton;
	
	private View videoPageView;
	private ListView listView;
	private TextView emptyText;

	private RelativeLayout funcPanelContent;
	LinearLayout multiLayout;	
	RelativeLayout normalLayout;
	private Button deleteButton; 
	private Button shareButton;
	Button reportButton;
	
	private ImageView backImage;
	private TextView moreText;
	Button startVideoButton;

	CaptureDataStore captureStore;
	CaptureDataManager captureController;
	/**
	 * Video records keyed by group label. onDataLoaded rebuilds this map in comparator order, and
	 * groupNames mirrors its keys in the same order for the list adapter.
	 */
	LinkedHashMap<String, List<CaptureRecord>> groupedItems;
	BitmapCache appHelper;
	CaptureListAdapter captureAdapter;
	ProgressDialog loadingDialog;
	PopupMenu bottomMenu;
	PopupWindow anglePopup;
	PopupWindow welcomePopup;
	SessionManager preferences;
	CountDownTimer blinkTimer;
	
	/**
	 * Page 0 road strings. A photo capture is refused when mainRoad and defaultRoad are both empty
	 * or when subRoad is empty; refreshLoadText code 115 can copy defaultRoad into mainRoad.
	 */
	String mainRoad = "";
	private String subRoad = "";
	String timeText = "";
	
	/**
	 * Page 1 counterparts of the road and time strings, checked the same way for video capture and
	 * sent to the map when page 1 opens it.
	 */
	String videoMainRoad = "";
	private String videoSubRoad = "";
	String videoTimeText = "";
	
	/**
	 * When true, tapping that angle's image opens its latest photo in the current group instead of
	 * starting a new capture.
	 */
	boolean positiveCloseFlag = false;
	boolean positiveAllFlag = false;
	boolean backAllFlag = false;
	
	private final int codeOne = 205;
	private final int codeTwo = 206;
	private final int codeThree = 210;
	private final int codeFour = 211;
	private final int codeFive = 215;
	private final int codeSix = 216;

	private List<String> groupNames = new ArrayList<String>();
	
	/**
	 * Shared by both pages. hasLocation needs both values non-empty, and the map result and intent
	 * extras only overwrite them with non-empty strings.
	 */
	String locationCode = "";
	String photoPath = "";
	String locationName = "";
	/**
	 * Angle of the photo being taken. generatePhotoFile writes it into the file name and the
	 * camera result passes it to SubmitCaptureThread, so it must be set before the camera opens.
	 */
	int angleIndex = 0;
	String defaultRoad = "";
	
	/**
	 * True only while page 1 is in select mode; enterSelectMode sets it, and handleBack and
	 * startUpload clear it.
	 */
	boolean uploadMode = false;
	
	static int MODE_SELECT = 1;
	static int MODE_NORMAL = 0;
	
	/**
	 * Page 1 mode, MODE_NORMAL or MODE_SELECT. It decides whether back leaves select mode or
	 * finishes the activity.
	 */
	int pageMode = MODE_NORMAL;

	/**
	 * Whether a delete should also remove files. showDeletePrompt resets it to false on every
	 * call.
	 */
	boolean deleteSync = false;
	
	/**
	 * selectedItems holds the videos the user picked. selectedPhotos is the working list for an
	 * upload: page 0 replaces it with the current group's records, and page 1 refills it from
	 * selectedItems.
	 */
	ArrayList<CaptureRecord> selectedItems = new ArrayList<CaptureRecord>(); 
	ArrayList<CaptureRecord> selectedPhotos = new ArrayList<CaptureRecord>(); 
	/**
	 * Selection state keyed by hash. setSelected and clearSelection keep selectedCount equal to
	 * the number of true values here.
	 */
	HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	int selectedCount = 0;
	
	/**
	 * Null until refreshTimeRange runs. Every capture passes it to Utility.isInAllowedTime before
	 * any other check.
	 */
	String timeRange = null;
	
	AlertDialog videoUploadDialog;
	AlertDialog photoUploadDialog;

	String photoPaths = "";//用于记录正在上传的违停图片的路径
	String videoPaths = "";//用于记录正在上传的视频的路径
	
	/**
	 * State code computed per capture request, using the codes listed on showAnglePopup. It starts
	 * at 1 and is recomputed before each popup.
	 */
	private int angleState = 1;

	/**
	 * firstStart limits intent extras to the first onStart. firstLoad limits the page 1 list load
	 * in onFinished to the first call.
	 */
	boolean firstStart = true;
	private boolean firstLoad = true;
	/**
	 * Index of the photo group being filled, not a calendar day. onCreate picks it from the latest
	 * stored group, and uploadFiles moves it to the next index after a page-0 upload.
	 */
	long currentDay = 0L;

	/**
	 * These are created at field initialisation, so they exist before onCreate. onResume passes
	 * handler to UploadTask, and onCreate registers the receiver and onDestroy unregisters it.
	 */
	Handler handler = new CaptureHandler(this);
	private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	LocationListener captureCallback = new CaptureLocationListener(this);

	/**
	 * Only drops the reference without cancelling it, so the next startBlinkAnimation call creates
	 * and starts a fresh timer.
	 */
	void releaseBlinkTimer() {
		blinkTimer = null;
	}

	/**
	 * 显示删除确认对话框
	 */
	void showDeletePrompt() {
		// Builds the delete confirmation with a sync checkbox. deleteSync is reset first so an
		// earlier choice does not carry over. The prompt embeds selectedCount, so three selected
		// items fill the count placeholder with 3. The confirm and cancel actions live in listener
		// classes that receive this activity.
		View view = LayoutInflater.from(this).inflate(com.veldafen.random.capture.R.layout.delete_prompt, null);
		CheckBox syncCheck = (CheckBox) view.findViewById(com.veldafen.random.capture.R.id.checkbox);
		syncCheck.setText(com.veldafen.random.capture.R.string.delete_file_sync);
		deleteSync = false;
		syncCheck.setOnCheckedChangeListener(new DeleteSyncCheckListener(this));
		((TextView) view.findViewById(com.veldafen.random.capture.R.id.prompt_text))
				.setText(String.format(getString(com.veldafen.random.capture.R.string.confirm_delete_illegal_capture),
						Integer.valueOf(selectedCount)));
		new AlertDialog.Builder(this).setTitle(com.veldafen.random.capture.R.string.tip).setView(view)
				.setPositiveButton(com.veldafen.random.capture.R.string.ok, new CaptureDeleteConfirmListener(this))
				.setNegativeButton(com.veldafen.random.capture.R.string.cancel, new DismissListener(this)).show();
	}

	/**
	 * Both dismiss helpers check for null and for isShowing, so they can be called before a popup
	 * was ever created.
	 */
	void dismissWelcomePopup() {
		if (welcomePopup != null && welcomePopup.isShowing()) {
			welcomePopup.dismiss();
		}
	}

	void dismissAnglePopup() {
		if (anglePopup != null && anglePopup.isShowing()) {
			anglePopup.dismiss();
		}
	}

	/**
	 * Opens location settings only when GPS is off; otherwise it just tells the user GPS is
	 * already on.
	 */
	void requestOpenGps() {
		if (!CaptureDataManager.isGpsEnabled(this)) {
			CaptureDataManager.openLocationSettings(this);
		} else {
			showMessage(getString(com.veldafen.random.capture.R.string.gps_has_open));
		}
	}

	/**
	 * Opens Wi-Fi settings only when there is no network; otherwise it reports that the network is
	 * usable.
	 */
	void requestNetworkSettings() {
		if (Utility.isNetworkConnected(this)) {
			showMessage(getString(com.veldafen.random.capture.R.string.network_valid));
		} else {
			CaptureDataManager.openWifiSettings(this);
		}
	}

	 /** 快速创建一个手机系统的提示对话框
	 * @param context
	 * @return AlertDialog
	 */
	final AlertDialog createUploadDialog(Context context, final int type,final ArrayList<CaptureRecord> selectedItemList,
			final String paths, boolean hasNetwork) {
		// The layout and buttons depend on hasNetwork and Wi-Fi. If hasNetwork is true or Wi-Fi is
		// connected, it shows the progress layout with background-upload and cancel buttons. With
		// no Wi-Fi and isAutoWifi off, it shows the no-Wi-Fi notice with continue, wait-for-Wi-Fi
		// and cancel. No Wi-Fi with isAutoWifi on sets no buttons, a case startUpload routes
		// elsewhere through isWaitingWifi.
		View view = null;
			view = LayoutInflater.from(context).inflate(
				com.veldafen.random.capture.R.layout.report_file_upload_dialog, null);
		    LinearLayout hasWifiHasOpenLayout = (LinearLayout)view.findViewById(com.veldafen.random.capture.R.id.has_wifi_hasopen_layout);
		    LinearLayout noWifiNoOpenLayout = (LinearLayout)view.findViewById(com.veldafen.random.capture.R.id.no_wifi_noopen_layout);
		    TextView message2 = (TextView) noWifiNoOpenLayout.findViewById(com.veldafen.random.capture.R.id.message2);
		    message2.setText(getString(com.veldafen.random.capture.R.string.nowifi_webdata_tip));
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(com.veldafen.random.capture.R.string.transaction);
			builder.setView(view);
			if(hasNetwork){
				hasWifiHasOpenLayout.setVisibility(View.VISIBLE);
				noWifiNoOpenLayout.setVisibility(View.GONE);
				builder.setPositiveButton(getString(com.veldafen.random.capture.R.string.upload_background), new DismissWithPositionListener(this,
						type));
				builder.setNegativeButton(getString(com.veldafen.random.capture.R.string.cancel),new DeleteFilesListener(this,paths,type));
			}else{
				if(Utility.isWifiConnected(context)){
					hasWifiHasOpenLayout.setVisibility(View.VISIBLE);
				    noWifiNoOpenLayout.setVisibility(View.GONE);
					builder.setPositiveButton(getString(com.veldafen.random.capture.R.string.upload_background), new DismissWithIndexListener(this,type));
					builder.setNegativeButton(getString(com.veldafen.random.capture.R.string.cancel),new DeleteExistingFilesListener(this,paths,type));
				}else{
					if (!Utility.isWifiConnected(context) && !preferences.isAutoWifi()){
					    hasWifiHasOpenLayout.setVisibility(View.GONE);
					    noWifiNoOpenLayout.setVisibility(View.VISIBLE);
					    builder.setPositiveButton(getString(com.veldafen.random.capture.R.string.continue_upload), new ContinueUploadListener(this,type, selectedItemList,paths));
						builder.setNeutralButton(getString(com.veldafen.random.capture.R.string.wait_wifi_upload), new WaitWifiUploadListener(this,selectedItemList));
						builder.setNegativeButton(getString(com.veldafen.random.capture.R.string.cancel), new CancelListener(this));
					}
					
				}
					
			}
			// Type 0 binds the photo progress fields and any other type binds the video ones. Both
			// come from the progress layout even when it is hidden. The index starts at "1/N", for
			// example "1/3" for three records, and the update methods later write to these views.
			if (type == 0) {
				currentProgressText = (TextView) hasWifiHasOpenLayout.findViewById(com.veldafen.random.capture.R.id.current_pro);
				currentProgressText.setText(String.format(getString(com.veldafen.random.capture.R.string.current_progress), "0%"));
				fileIndexText = (TextView) hasWifiHasOpenLayout.findViewById(com.veldafen.random.capture.R.id.file_index);
				fileIndexText.setText("1/" + selectedItemList.size());
				progressBar = (ProgressBar) hasWifiHasOpenLayout
						.findViewById(com.veldafen.random.capture.R.id.bar);
			} else {
				videoProgressText = (TextView) hasWifiHasOpenLayout.findViewById(com.veldafen.random.capture.R.id.current_pro);
				videoProgressText.setText(String.format(getString(com.veldafen.random.capture.R.string.current_progress), "0%"));
				videoFileIndex = (TextView) hasWifiHasOpenLayout.findViewById(com.veldafen.random.capture.R.id.file_index);
				videoFileIndex.setText("1/" + selectedItemList.size());
				videoProgressBar = (ProgressBar) hasWifiHasOpenLayout
						.findViewById(com.veldafen.random.capture.R.id.bar);
			}

		return builder.create();
	}
	
	/**
	 * Joins file paths with commas and skips null records, so [a, null, b] gives "a,b". The
	 * isEmpty check prevents removing a trailing comma from an empty builder, so a null or
	 * all-null list yields an empty string.
	 */
	static String joinPaths(ArrayList<CaptureRecord> items) {
		String result = "";
		if (items != null) {
			StringBuilder sb = new StringBuilder();
			for (CaptureRecord item : items) {
				if (item == null) {
					continue;
				}
				sb.append(item.getFilePath()).append(",");
			}
			if (!Utility.isEmpty(sb.toString())) {
				sb.deleteCharAt(sb.length() - 1);
			}
			result = sb.toString();
		}
		return result;
	}
	
    /**
     * Each failed check shows a message and returns, in this order: allowed time; for photos (type
     * 0) the road, sub-road and GPS sync interval; for videos (type 1) the video road and
     * sub-road; then the per-angle interval for the current group.
     */
    void startCapture(int angle,int type) {
		if (!Utility.isInAllowedTime(this,timeRange)) {
			showMessage(getString(com.veldafen.random.capture.R.string.capture_time_invalid));
			return;
		}
		if(0==type){
			if(Utility.isEmpty(mainRoad) && Utility.isEmpty(defaultRoad)){
				showMessage(getString(com.veldafen.random.capture.R.string.forbid_take_picture));
				return;
			}
			if (Utility.isEmpty(subRoad)) {
				showMessage(getString(com.veldafen.random.capture.R.string.sub_road_tip,
						mainRoad));
				return;
			}
			if(Utility.checkSyncInterval(this)){
				showMessage(getString(com.veldafen.random.capture.R.string.gps_invalid));
				return;
			}
		}else if(1==type){
			if(Utility.isEmpty(videoMainRoad) && Utility.isEmpty(defaultRoad)){
				showMessage(getString(com.veldafen.random.capture.R.string.forbid_take_video));
				return;
			}
			if(Utility.isEmpty(videoSubRoad)){
				showMessage(getString(com.veldafen.random.capture.R.string.sub_road_tip,
						videoMainRoad));
				return;
			}
		}
		Utility.getUserName(this);
		boolean intervalOK = captureController.isIntervalElapsed(angle,currentDay, type, 0);
		if (!intervalOK) {
			showMessage(getString(com.veldafen.random.capture.R.string.angle_time_interval));
			return;
		}
		// angleState is 6 unless the auth status is "5". In that case it is 7 without a network, 2
		// when GPS is off or no location is known, and otherwise 5. For example, auth "5" with
		// network and GPS on but an empty locationName gives 2, and the popup shows the
		// GPS-failure buttons.
		String captureMode = preferences.getAuthStatus();
		if (captureMode.equals("5")) {
			boolean networkOn = Utility.isNetworkConnected(this);
			if (networkOn) {
				angleState = 5;
				boolean gpsOn = CaptureDataManager.isGpsEnabled(this);
				if (gpsOn) {
					if (!hasLocation()) {
						angleState = 2;
					}
				} else {
					angleState = 2;
				}
			} else {
				angleState = 7;
			}
		} else {
			angleState = 6;
		}
		angleIndex = angle;
		// A video request in state 5 goes straight to the recorder without a popup. A photo
		// request in state 5 skips the popup only when that angle's stored flag is set; angles
		// outside 0 to 2 always get the popup.
		if(1==type && 5==angleState){
			CaptureDataManager.startVideoCapture(this);
		}else{
			if (5 == angleState) {
				boolean cameraOn = false;
				switch (angle) {
				case 0:
					cameraOn = preferences.isPositiveCloseTip();
					break;
				case 1:
					cameraOn = preferences.isPositiveAllTip();
					break;
				case 2:
					cameraOn = preferences.isBackAllTip();
					break;
				default:
					break;
				}
				if (cameraOn) {
					generatePhotoFile();
					return;
				}
			}
			showAnglePopup(this, angleState, angle, type);
		}
	}
    
    /**
	 * 查看文件
	 * @param angle 角度
	 * @param currentDay 拍摄组
	 */
	private void openCapturedFile(int angle,long currentDay) {
		// Looks up the newest stored path for the angle in the given group and opens it as an
		// image. If the path no longer exists on disk, it only shows a message.
		String filePath = captureStore.getLatestFilePath(angle, currentDay,0);
		File captureFile = new File(filePath);
		if(captureFile.exists()){
			Utility.openFile(IllegalCaptureMainActivity.this, captureFile, "image/*");
		}else{
			showMessage(getString(com.veldafen.random.capture.R.string.file_unexist));
		}
	}
	
	/**
	 * 显示弹出视图
	 * @param context 上下文
	 * @param cameraStatus 状态 1正在获取GPS 2获取GPS失败 3GPS库不支持 5正常 6未认证 7无网络
	 * @param angle 要拍摄的角度
	 * @param type 拍摄类型 0图片 1视频
	 */
	private void showAnglePopup(Context context, final int cameraStatus, final int angle,
			final int type) {
		// A popup that is already showing blocks a second one, so repeated taps do nothing until
		// it is dismissed.
		if (anglePopup == null || !anglePopup.isShowing()) {
			View view = LayoutInflater.from(context).inflate(
					com.veldafen.random.capture.R.layout.angle_screen_one, null);
			RelativeLayout popBg = (RelativeLayout) view
					.findViewById(com.veldafen.random.capture.R.id.pop_bg);
			
			final TextView gpsAlertText = (TextView) view
					.findViewById(com.veldafen.random.capture.R.id.gps_alert_text);
			final TextView showText = (TextView) view
					.findViewById(com.veldafen.random.capture.R.id.show_text);
			final TextView titleText = (TextView) view
					.findViewById(com.veldafen.random.capture.R.id.title_text);
			final TextView takePictureTip = (TextView) view
					.findViewById(com.veldafen.random.capture.R.id.take_picture_tip);
			final ImageView showImg = (ImageView)view.findViewById(com.veldafen.random.capture.R.id.show_img);
			final CheckBox neverShowCheck = (CheckBox) view
					.findViewById(com.veldafen.random.capture.R.id.cb_nerver_show_tip);
			
			// For photos, the image, description and title are picked by angle, and angles outside
			// 0 to 2 keep the layout defaults. For video, the image and description are hidden.
			if(0==type){
				if(0==angle){
					showImg.setBackgroundResource(com.veldafen.random.capture.R.drawable.cqjj_show);
					showText.setText(getString(com.veldafen.random.capture.R.string.positive_close_show_text));
					titleText.setText(getString(com.veldafen.random.capture.R.string.positive_close_title));

				}else if(1==angle){
					showImg.setBackgroundResource(com.veldafen.random.capture.R.drawable.cqqj_show);
					showText.setText(getString(com.veldafen.random.capture.R.string.positive_all_show_text));
					titleText.setText(getString(com.veldafen.random.capture.R.string.positive_all_title));
				}else if(2==angle){
					showImg.setBackgroundResource(com.veldafen.random.capture.R.drawable.chqj_show);
					showText.setText(getString(com.veldafen.random.capture.R.string.back_all_show_text));
					titleText.setText(getString(com.veldafen.random.capture.R.string.back_all_title));
				}
			}else if(1==type){
				titleText.setText(getString(com.veldafen.random.capture.R.string.take_video_tip));
				showImg.setVisibility(View.GONE);
				showText.setVisibility(View.GONE);
			}
			LinearLayout funcPanel = (LinearLayout) view
					.findViewById(com.veldafen.random.capture.R.id.func_panel);
			Button firstButton = (Button) funcPanel.findViewById(com.veldafen.random.capture.R.id.btn1);
			Button secondButton = (Button) funcPanel.findViewById(com.veldafen.random.capture.R.id.btn2);
			Button thirdButton = (Button) funcPanel.findViewById(com.veldafen.random.capture.R.id.btn3);
			// Each state sets the alert text and which buttons appear. The second and third
			// buttons' listeners receive cameraStatus, so the same button acts differently per
			// state.
			switch (cameraStatus) {
			case 1:
				gpsAlertText.setText(getString(com.veldafen.random.capture.R.string.acquiring_gps));
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.GONE);
				// While GPS is being acquired, the third button, labelled open GPS, appears only
				// if GPS is currently off.
				if (!CaptureDataManager.isGpsEnabled(this)) {
					thirdButton.setVisibility(View.VISIBLE);
				}else{
					thirdButton.setVisibility(View.GONE);
				}
				
				firstButton.setText(getString(com.veldafen.random.capture.R.string.cancel));
				secondButton.setText("");
				thirdButton.setText(getString(com.veldafen.random.capture.R.string.open_gps));
				takePictureTip.setVisibility(View.GONE);
				break;
			case 2:
				gpsAlertText.setText(getString(com.veldafen.random.capture.R.string.acquire_gps_fail));
				firstButton.setVisibility(View.VISIBLE);
				if (!CaptureDataManager.isGpsEnabled(this)) {
					secondButton.setVisibility(View.VISIBLE);
				}else{
					secondButton.setVisibility(View.GONE);
				}
				thirdButton.setVisibility(View.VISIBLE);
				firstButton.setText(getString(com.veldafen.random.capture.R.string.cancel));
				secondButton.setText(getString(com.veldafen.random.capture.R.string.open_gps));
				thirdButton.setText(getString(com.veldafen.random.capture.R.string.try_again));
				takePictureTip.setVisibility(View.GONE);
				break;
			case 3:
				gpsAlertText.setText(getString(com.veldafen.random.capture.R.string.gps_lib_unsupport));
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.VISIBLE);
				thirdButton.setVisibility(View.VISIBLE);
				firstButton.setText(getString(com.veldafen.random.capture.R.string.cancel));
				secondButton.setText(getString(com.veldafen.random.capture.R.string.view_area));
				thirdButton.setText(getString(com.veldafen.random.capture.R.string.try_again));
				takePictureTip.setVisibility(View.GONE);
				break;
			case 7:
				gpsAlertText.setText(getString(com.veldafen.random.capture.R.string.havent_network_text));
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.VISIBLE);
				thirdButton.setVisibility(View.VISIBLE);
				firstButton.setText(getString(com.veldafen.random.capture.R.string.cancel));
				secondButton.setText(getString(com.veldafen.random.capture.R.string.network_setting));
				thirdButton.setText(getString(com.veldafen.random.capture.R.string.try_again));
				takePictureTip.setVisibility(View.GONE);
				break;
			case 6:
				gpsAlertText.setText(getString(com.veldafen.random.capture.R.string.havent_vertify_text));
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.GONE);
				thirdButton.setVisibility(View.VISIBLE);
				firstButton.setText(getString(com.veldafen.random.capture.R.string.cancel));
				secondButton.setText("");
				thirdButton.setText(getString(com.veldafen.random.capture.R.string.goto_vertify));
				takePictureTip.setVisibility(View.GONE);
				break;
			// The normal state shows the main road, falling back to defaultRoad. It is the only
			// state that shows the never-show checkbox, which is handed to the third button's
			// listener.
			case 5:
				String text = "";
				if (!Utility.isEmpty(mainRoad)) {
					text = mainRoad;
				}else{
					if (!Utility.isEmpty(defaultRoad)) {
						text = defaultRoad;
					}
				}
				gpsAlertText.setText(text);
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.GONE);
				thirdButton.setVisibility(View.VISIBLE);
				firstButton.setText(getString(com.veldafen.random.capture.R.string.cancel));
				secondButton.setText("");
				thirdButton.setText(getString(com.veldafen.random.capture.R.string.start_capture));
				neverShowCheck.setVisibility(View.VISIBLE);
				takePictureTip.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
			popBg.setOnClickListener(new AnglePopupBackgroundClickListener(this));
				
			firstButton.setOnClickListener(new AnglePopupCancelClickListener(this));
				
			secondButton.setOnClickListener(new ModeClickListener(this,cameraStatus));
			
			thirdButton.setOnClickListener(new ActionClickListener(this,cameraStatus,angle,type,neverShowCheck));

			// The empty BitmapDrawable background together with outside-touchable lets a touch
			// outside dismiss this full-screen popup. It is anchored on root_layout.
			anglePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			anglePopup.setBackgroundDrawable(new BitmapDrawable());
			anglePopup.setOutsideTouchable(true);
			anglePopup.setFocusable(true);
			anglePopup.showAtLocation((View) findViewById(com.veldafen.random.capture.R.id.root_layout),
					Gravity.CENTER_VERTICAL, 0, 0);
		}
	}
	
	/**
	 * Title and content follow the two flags: photo uses the capture welcome, video with showPark
	 * uses the driver tip, and video without it uses the driver welcome. showPark also controls
	 * the picture.
	 */
	private void showWelcomePopup(Context context, boolean video,boolean showPark) {
		if (welcomePopup == null || !welcomePopup.isShowing()) {
			View view = LayoutInflater.from(context).inflate(
					com.veldafen.random.capture.R.layout.welcome_dialog, null);
			RelativeLayout popBg = (RelativeLayout) view
					.findViewById(com.veldafen.random.capture.R.id.pop_bg);
			Button confirmButton = (Button) view.findViewById(com.veldafen.random.capture.R.id.confirm);
			TextView titleText = (TextView) view.findViewById(com.veldafen.random.capture.R.id.title);
			TextView contentText = (TextView) view.findViewById(com.veldafen.random.capture.R.id.content);
			ImageView showImg = (ImageView)view.findViewById(com.veldafen.random.capture.R.id.show_img);
			if(showPark){
				showImg.setVisibility(View.VISIBLE);
			}else{
				showImg.setVisibility(View.GONE);
			}
			if(!video){
				titleText.setText(getString(com.veldafen.random.capture.R.string.welcome_capture_title));
				contentText.setText(getString(com.veldafen.random.capture.R.string.welcome_capture_content));
			}else{
				if(showPark){
					titleText.setText(getString(com.veldafen.random.capture.R.string.driver_tip));
					contentText.setText(getString(com.veldafen.random.capture.R.string.driver_content));
				}else{
					titleText.setText(getString(com.veldafen.random.capture.R.string.welcome_driver_title));
					contentText.setText(getString(com.veldafen.random.capture.R.string.welcome_driver_content));
				}
			}
			
				
			popBg.setOnClickListener(new WelcomePopupBackgroundClickListener(this,video));
			
			confirmButton.setOnClickListener(new WelcomePopupConfirmClickListener(this,video));
			
			welcomePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			welcomePopup.setBackgroundDrawable(new BitmapDrawable());
			welcomePopup.setOutsideTouchable(true);
			welcomePopup.setFocusable(true);
			welcomePopup.showAtLocation((View) findViewById(com.veldafen.random.capture.R.id.root_layout),
					Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	/**
	 * 固定控件当前的宽高
	 */
	static void fixImageSize(ImageView view) {
		// Pins the layout params to the view's current size, so it must run after layout. Before
		// layout both sizes are 0, and the view would be fixed at zero size.
		int height = view.getHeight();
		int width = view.getWidth();
		String sizeInfo = "the view height = " + height + " weidth = " + width;
		Utility.noOp();
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Goes through handler so the message runs on the thread that owns it. This lets background
	 * work pass results back to the UI thread.
	 */
	void sendHandlerMessage(int what, Object obj) {
		Message message = handler.obtainMessage(what, obj);
		handler.sendMessage(message);
	}

	/**
	 * Writes only while the video dialog is showing and its views exist. Progress 40 with "2/3"
	 * shows 40% and 2/3.
	 */
	void updateVideoProgress(int progress, String indexText) {
		if (videoUploadDialog != null && videoUploadDialog.isShowing() && videoProgressBar != null
				&& videoFileIndex != null) {
			videoProgressBar.setProgress(progress);
			videoFileIndex.setText(indexText);
			videoProgressText.setText(String.format(getString(com.veldafen.random.capture.R.string.current_progress),
					progress + "%"));
		}
	}

	/**
	 * 启动角度图片的动画
	 */
	void startBlinkAnimation(int code, boolean start) {
		// Codes 111, 112 and 113 each animate two of the three angle images: 111 the positive-all
		// and back-all images, 112 positive-close and back-all, 113 positive-all and
		// positive-close. Other codes animate nothing, start false does nothing, and a countdown
		// timer is created only when none exists.
		if (start) {
			if (code == 111) {
				positiveAllImg.setImageResource(com.veldafen.random.capture.R.anim.capture_animation);
				AnimationDrawable positiveAllAnimate = (AnimationDrawable) positiveAllImg.getDrawable();
				if (positiveAllAnimate != null && !positiveAllAnimate.isRunning()) {
					positiveAllAnimate.start();
				}
				backAllImg.setImageResource(com.veldafen.random.capture.R.anim.capture_animation);
				AnimationDrawable backAllAnimate = (AnimationDrawable) backAllImg.getDrawable();
				if (backAllAnimate != null && !backAllAnimate.isRunning()) {
					backAllAnimate.start();
				}
			} else if (code == 112) {
				positiveCloseImg.setImageResource(com.veldafen.random.capture.R.anim.capture_animation);
				AnimationDrawable positiveCloseAnimate = (AnimationDrawable) positiveCloseImg.getDrawable();
				if (positiveCloseAnimate != null && !positiveCloseAnimate.isRunning()) {
					positiveCloseAnimate.start();
				}
				backAllImg.setImageResource(com.veldafen.random.capture.R.anim.capture_animation);
				AnimationDrawable backAllAnimate = (AnimationDrawable) backAllImg.getDrawable();
				if (backAllAnimate != null && !backAllAnimate.isRunning()) {
					backAllAnimate.start();
				}
			} else if (code == 113) {
				positiveAllImg.setImageResource(com.veldafen.random.capture.R.anim.capture_animation);
				AnimationDrawable positiveAllAnimate = (AnimationDrawable) positiveAllImg.getDrawable();
				if (positiveAllAnimate != null && !positiveAllAnimate.isRunning()) {
					positiveAllAnimate.start();
				}
				positiveCloseImg.setImageResource(com.veldafen.random.capture.R.anim.capture_animation);
				AnimationDrawable positiveCloseAnimate = (AnimationDrawable) positiveCloseImg.getDrawable();
				if (positiveCloseAnimate != null && !positiveCloseAnimate.isRunning()) {
					positiveCloseAnimate.start();
				}
			}
			if (blinkTimer == null) {
				blinkTimer = new CaptureCountDownTimer(this);
				blinkTimer.start();
			}
		}
	}

	/**
	 * 绑定分组标题及该组的记录列表
	 */
	void bindGroupView(Context context, String groupKey, SectionHolder holder) {
		// Shows the group's records in a grid sized to its content, and hides the grid when the
		// group's list is missing or empty. An empty key leaves the holder untouched; a null
		// groupedItems sets only the title.
		if (!Utility.isEmpty(groupKey)) {
			holder.textView.setText(groupKey);
			if (groupedItems != null) {
				List<CaptureRecord> records = groupedItems.get(groupKey);
				if (records != null) {
					if (!records.isEmpty()) {
						holder.gridView.setVisibility(View.VISIBLE);
						holder.gridView.setAdapter(new CaptureGridAdapter(this, context, records));
						Utility.setGridViewHeight(holder.gridView);
					} else {
						holder.gridView.setVisibility(View.GONE);
					}
				} else {
					holder.gridView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * selectedCount changes only when the stored state flips. Selecting a new hash adds one,
	 * selecting it again changes nothing, and deselecting it subtracts one. Deselecting an unknown
	 * hash stores false and leaves the count unchanged.
	 */
	void setSelected(String hash, boolean selected) {
		if (selectedMap.containsKey(hash)) {
			boolean wasSelected = isSelected(hash);
			if (wasSelected && !selected) {
				selectedCount--;
			} else if (selected && !wasSelected) {
				selectedCount++;
			}
		} else if (selected) {
			selectedCount++;
		}
		selectedMap.put(hash, selected);
	}

	/**
	 * 删除选中的记录，deleteFiles为true时同时删除本地文件
	 */
	void deleteSelectedItems(boolean deleteFiles) {
		// Removes each record's store entry by type, path and commit type, and also deletes the
		// file when deleteFiles is true. Null records are skipped. selectedItems and the selection
		// map are left as they are.
		if (selectedItems.isEmpty()) {
			showMessage(getString(com.veldafen.random.capture.R.string.select_deleted_item));
		} else {
			for (CaptureRecord record : selectedItems) {
				if (record == null) {
					continue;
				}
				int captureType = record.getIsVideo();
				String path = record.getFilePath();
				record.getFileName();
				captureStore.deleteByPath(captureType, path, record.getCommitType());
				if (deleteFiles) {
					File file = new File(record.getFilePath());
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * reportType is 1 on page 0 and 0 on page 1. After a successful hand-off on page 0, angleIndex
	 * resets and currentDay moves to the next group, so later photos start a fresh set of three,
	 * and a sync task refreshes the buttons.
	 */
	void uploadFiles(ArrayList<CaptureRecord> selectedItems,int type,int networkType) {
		if (startUploadTask(this, selectedItems, type, networkType, (getCurrentPage() == 0) ? 1 : 0)) {
			angleIndex = 0;
			if (getCurrentPage() == 0) {
				currentDay +=1;
				startSyncTask(false, -1);
			}
		}
	}

	/**
	 * Hands the records to an UploadTask as one report of reportType; returns whether there was
	 * anything to hand off. Also used by the tiny accident screen.
	 */
	static boolean startUploadTask(BaseActivity activity, ArrayList<CaptureRecord> selectedItems, int type,
			int networkType, int reportType) {
		// Returns true exactly when selectedItems is non-empty, whatever the network type. Array
		// slots follow list positions, so a null record leaves both its task slot and its digest
		// slot null.
		UploadFile[] submitTaskList = null;
		FileDigest[] checkSumList = null;
		if (selectedItems != null && !selectedItems.isEmpty()) {
			submitTaskList = new UploadFile[selectedItems.size()];
			checkSumList = new FileDigest[selectedItems.size()];
			for (int i = 0; i < selectedItems.size(); i++) {
				CaptureRecord item = selectedItems.get(i);
				if (item == null) {
					continue;
				}
				String filePath = item.getFilePath();
				File file = new File(filePath);
				long fileSize = file.length();
				long lastModified = file.lastModified();
				UploadFile task = new UploadFile();
				String fileNameInfo = "the file name == "+item.getFileName();
				Utility.noOp();
				task.setFileName(item.getFileName());
				task.setFilePath(item.getFilePath());
				task.setMainLoad(item.getMainLoad());
				task.setSubLoad(item.getSubLoad());
				StringBuilder paths = new StringBuilder();
				long totalTime = 0;
				// Every task gets the same comma-joined paths of all non-null records, and their
				// summed durations as its size. Durations 10 and 20 give each task a size of 30.
				for (CaptureRecord newItem : selectedItems) {
					if (newItem == null) {
						continue;
					}
					paths.append(newItem.getFilePath()).append(",");
					totalTime += newItem.getDuration();
				}
				paths.deleteCharAt(paths.length() - 1);
				task.setTaskPaths(paths.toString());
				task.setSize(totalTime);
				String gpsCode = item.getGpsAddress();
				task.setComment(gpsCode);
				// The timestamp is the device clock corrected by the session's server time offset,
				// like the other times taken in this file.
				long saveTime = System.currentTimeMillis() + activity.userSession.getServerTimeOffset();
				task.setTime(saveTime);
				// networkType 1 marks tasks with upload state 6, any other value with 3.
				if(1==networkType){
					task.setUploadState(6);
				}else{
					task.setUploadState(3);
				}
				task.setType(reportType);
				String imagePathInfo = "the file path == "+item.getFilePath();
				Utility.noOp();
				task.setGps(item.getGps());
				task.setGpsAddress(item.getGpsAddress());
				// The file type code comes from type. Only code "02" also carries an angle, which
				// is read from the record's upload state.
				task.setFileType(Utility.getFileTypeCode(type));
				if(task.getFileType().equals("02")){
					task.setAngle(String.valueOf(item.getUploadState()));
				}
				submitTaskList[i] = task;
				
				// sha1 starts from the record's getMd5 value and the signature from getSha. When
				// getSha is empty, both are recomputed: a hex SHA hash of the file contents, then
				// a SHA hash of that hex plus the file size plus a fixed string. A read failure is
				// logged and the stored values are kept.
				FileDigest digest = new FileDigest();
				String sha1 = item.getMd5();
				String md5 = item.getSha();
				long lastModifiedTime = item.getSaveTime();
				if (Utility.isEmpty(md5)) {
					try {
						sha1 = HexUtils.toHexString(HashUtil
								.hashStream("SHA", new FileInputStream(file)));
						String buff = sha1 + fileSize+ "CHECKSUM_SALT_PLACEHOLDER";
						md5 = HexUtils
								.toHexString(HashUtil.hashBytes("SHA", buff.getBytes()));
					} catch (Exception e) {
						Utility.logException(e);
					}
				}
				// A stored save time of 0 falls back to the file's last-modified time.
				if(0==lastModifiedTime){
					lastModifiedTime = lastModified;
				}
				digest.setSha1(sha1);
				digest.setSignature(md5);
				digest.setLastModified(lastModifiedTime);
				String Md5Info = "getMd5() = "+sha1;
				Utility.noOp();
				String ShaInfo = "getSha() = "+md5;
				Utility.noOp();
				checkSumList[i]  = digest;
			}
		}
		// networkType 1 shows the waiting-for-Wi-Fi message and builds an UploadTask without
		// digests. Types 2 and 3 build one with digests and run it on TaskExecutor. Any other
		// value builds nothing.
		if (submitTaskList != null) {
			if (1 == networkType) {
				activity.showMessage(activity.getString(com.veldafen.random.capture.R.string.has_movein_tran_waitwifi));
				new UploadTask(activity, submitTaskList);
			} else if (networkType == 3 || networkType == 2) {
				UploadTask task = new UploadTask(activity, submitTaskList, checkSumList);
				TaskExecutor.getInstance();
				TaskExecutor.execute(task);
			}
		}
		return submitTaskList != null;
	}
	
	/**
	 * Starts the list load on a separate thread and refreshes the page-0 buttons from the store
	 * right away, without waiting for the thread.
	 */
	void startSyncTask(boolean refreshMap,int state){
		LoadCaptureListThread loadThread = new LoadCaptureListThread(this,refreshMap,state);
		loadThread.start();
		refreshCaptureButtons();
	}
	
	/**
	 * True when Wi-Fi is not connected and isAutoWifi is set. startUpload then queues the upload
	 * with networkType 1 instead of showing a dialog.
	 */
	private boolean isWaitingWifi(Context context) {
		return !Utility.isWifiConnected(context) && preferences.isAutoWifi();
	}
	
	/**
	 * Appends every non-null record to selectedPhotos and returns true if any path matches a
	 * failed report in the store. Records are appended even when it returns true. A null list
	 * returns false and adds nothing.
	 */
	private boolean addToUploadList(List<CaptureRecord> records) {
		if (records != null) {
			boolean result = false;
			for (CaptureRecord record : records) {
				if (record != null) {
					result |= captureStore
							.hasFailedReportLike(record.getFilePath());
					selectedPhotos.add(record);
				}
			}
			return result;
		}
		return false;
	}

	/**
	 * Same guard as the video version: it writes only while the photo dialog is showing and its
	 * views are bound.
	 */
	void updatePhotoProgress(int progress, String indexText) {
		if (photoUploadDialog != null && photoUploadDialog.isShowing() && progressBar != null
				&& fileIndexText != null) {
			progressBar.setProgress(progress);
			fileIndexText.setText(indexText);
			currentProgressText.setText(String.format(getString(com.veldafen.random.capture.R.string.current_progress),
					progress + "%"));
		}
	}

	/**
	 * Stores the per-angle flag that the capture methods read to skip the popup. Angles outside 0
	 * to 2 are ignored.
	 */
	void setAngleEnabled(int angle, boolean enabled) {
		switch (angle) {
		case 0:
			preferences.setPositiveCloseTip(enabled);
			break;
		case 1:
			preferences.setPositiveAllTip(enabled);
			break;
		case 2:
			preferences.setBackAllTip(enabled);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs the dialog created in onCreate and is skipped while the activity is finishing. A null
	 * message falls back to the loading string.
	 */
	void showLoading(String message) {
		if (loadingDialog != null && !isFinishing()) {
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(message == null ? getString(com.veldafen.random.capture.R.string.loading) : message);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}
	
	/**
	 * An unknown hash counts as not selected.
	 */
	boolean isSelected(String hash) {
		if (selectedMap.containsKey(hash)) {
			return selectedMap.get(hash);
		}
		return false;
	}
	
	/**
	 * Returns false as soon as a record has a non-empty GPS address that lacks the xiamen_string
	 * resource text. Records with empty addresses, and null or empty lists, pass.
	 */
	private boolean allInXiamen(ArrayList<CaptureRecord> records) {
		if (records != null && !records.isEmpty()) {
			for (CaptureRecord item : records) {
				if (item == null) {
					continue;
				}
				String gpsAddressCode = item.getGpsAddress();
				if (!Utility.isEmpty(gpsAddressCode)) {
					// 检测内容，如果不是厦门市的直接返回
					if (!gpsAddressCode
							.contains(getString(com.veldafen.random.capture.R.string.xiamen_string))) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * True when any record was saved more than 7200 seconds before the server-corrected current
	 * time. Integer division means 7200.9 seconds still passes while 7201 seconds fails.
	 */
	private boolean exceedsInterval(List<CaptureRecord> list) {
		boolean result = false;
		if (list != null) {
			long currentTime = System.currentTimeMillis() + preferences.getServerTimeOffset();
			for (CaptureRecord record : list) {
				if (record == null) {
					continue;
				}
				long interval = currentTime - record.getSaveTime();
				String intervalInfo = "the video 120 minute interval == "+(interval/1000);
				Utility.noOp();
				if (interval/1000 > 7200) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Clears the path string of whichever page is current, and only if the dialog was actually
	 * showing.
	 */
	final void dismissUploadDialog() {
		if (videoUploadDialog != null) {
			if (videoUploadDialog.isShowing()) {
				videoUploadDialog.dismiss();
				clearPaths(getCurrentPage());
			}
		}
	}

	final void clearPaths(int page) {
		if (page == 0) {
			photoPaths = "";
		}else{
			videoPaths = "";
		}
	}

	final void dismissPhotoDialog() {
		if (photoUploadDialog != null) {
			if (photoUploadDialog.isShowing()) {
				photoUploadDialog.dismiss();
				clearPaths(getCurrentPage());
			}
		}
	}

	/**
	 * If the current page has a main road, its texts are set from it and the method returns. A
	 * missing sub-road shows the sub-road prompt wrapped in sub_load_format. Codes 114 and 115
	 * apply only when that main road is empty.
	 */
	final void refreshLoadText(int code) {
		if(getCurrentPage() == 0){
			if(!Utility.isEmpty(mainRoad)){
				mainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
						mainRoad));
				String subLoadText = null;
				if(!Utility.isEmpty(subRoad)){
					subLoadText = String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
							subRoad);
					this.subLoadText.setText(subLoadText);
				}else{
					String temp = String.format(getString(com.veldafen.random.capture.R.string.sub_road_tip),
							mainRoad);
					subLoadText = String.format(getString(com.veldafen.random.capture.R.string.sub_load_format),
							temp);
					this.subLoadText.setText(subLoadText);
				}
				return;
			}
		}else{
			if(!Utility.isEmpty(videoMainRoad)){
				secondMainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
						videoMainRoad));
				String tempText = null;
				if(!Utility.isEmpty(videoSubRoad)){
					tempText = String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
							videoSubRoad);
					secondSubLoadText.setText(tempText);
				}else{
					tempText = String.format(getString(com.veldafen.random.capture.R.string.sub_road_tip),
							videoMainRoad);
					tempText = String.format(getString(com.veldafen.random.capture.R.string.sub_load_format),
							tempText);
					secondSubLoadText.setText(tempText);
				}
				return;
			}
		}
		
		// 114 replaces the texts with the locating and select-on-map prompts.
		if(code == 114){
			if(getCurrentPage() == 0){
				mainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
						getString(com.veldafen.random.capture.R.string.please_select_mainline_inmap)));
				subLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
						getString(com.veldafen.random.capture.R.string.locating_mainline)));
			}else{
				secondMainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
						getString(com.veldafen.random.capture.R.string.locating_mainline)));
				secondSubLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
						getString(com.veldafen.random.capture.R.string.please_select_detail_subload)));
			}
		}else if(code == 115){
			// 115 first copies defaultRoad into the page's main road, so the fallback also holds
			// for later capture checks. With no road at all, it shows the no-main-road prompt.
			if(getCurrentPage() == 0){
				if(Utility.isEmpty(mainRoad) && !Utility.isEmpty(defaultRoad)){
					mainRoad  = defaultRoad;
				}
				if(!Utility.isEmpty(mainRoad)){
					mainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
							mainRoad));
					subLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.subload_show),
							mainRoad));
				}else{
					String temp = getString(com.veldafen.random.capture.R.string.not_mainload_switch);
					mainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
							temp));
					String tempText = String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
							getString(com.veldafen.random.capture.R.string.please_select_detail_subload));
					subLoadText.setText(tempText);
				}
			}else{
				if(Utility.isEmpty(videoMainRoad) && !Utility.isEmpty(defaultRoad)){
					videoMainRoad  = defaultRoad;
				}
				if(!Utility.isEmpty(videoMainRoad)){
					secondMainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
							videoMainRoad));
					secondSubLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.subload_show),
							videoMainRoad));
				}else{
					String temp = getString(com.veldafen.random.capture.R.string.not_mainload_switch);
					secondMainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
							temp));
					String tempText = String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
							getString(com.veldafen.random.capture.R.string.please_select_detail_subload));
					secondSubLoadText.setText(tempText);
				}
			}

		}
	}

	void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * The bottom panel is hidden if any non-empty path in the current group is missing or zero
	 * bytes, and left as it was when the group is empty. Three or more records switch the first
	 * button to restart and show upload; two records keep the start label and hide upload.
	 */
	private void refreshCaptureButtons() {
		Utility.getUserName(this);
		int count = captureStore.countGroupItems(currentDay);
		if (count > 0) {
			ArrayList<CaptureRecord> tempList = captureStore.getCaptureListByGroup(currentDay);
			boolean fileUnExist = false;
			for (CaptureRecord newRecord : tempList) {
				if (newRecord == null) {
					continue;
				}
				String path = newRecord.getFilePath();
				if (Utility.isEmpty(path)) {
					continue;
				}
				File file = new File(path);
				if (!file.exists() || file.length() == 0) {
					fileUnExist = true;
					break;
				}
			}
			if (fileUnExist) {
				bottomPanel.setVisibility(View.GONE);
			} else {
				bottomPanel.setVisibility(View.VISIBLE);
			}

		}
		if (count >= 3) {
			recaptureButton.setText(com.veldafen.random.capture.R.string.restart_capture);
			uploadButton.setVisibility(View.VISIBLE);
		} else {
			recaptureButton.setText(com.veldafen.random.capture.R.string.start_capture);
			uploadButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the page's main road, sub-road, time text and locationName as four strings under
	 * request 3. The result handler then reads five, the fifth being the location code.
	 */
	private void openMap(int page) {
		if (Utility.isNetworkConnected(this)) {
			Intent intent = new Intent(this, MapActivity.class);
			ArrayList<String> arrayList = new ArrayList<String>();
			if (page == 0) {
				arrayList.add(mainRoad);
				arrayList.add(subRoad);
				arrayList.add(timeText);
				arrayList.add(locationName);
			} else {
				arrayList.add(videoMainRoad);
				arrayList.add(videoSubRoad);
				arrayList.add(videoTimeText);
				arrayList.add(locationName);
			}
			intent.putStringArrayListExtra("results", arrayList);
			intent.putExtra("page", page);
			intent.putExtra("re_open", true);
			startActivityForResult(intent, 3);
		} else {
			showMessage(getString(com.veldafen.random.capture.R.string.network_invalid));
		}
	}
	/**
	 * Type 18 is the value onDataLoaded checks before reloading the video groups.
	 */
	final void requestRefresh() {
		Map<String,Object> request = new HashMap<String, Object>();
		request.put("type", 18);
		loadData(request);
		refreshCaptureButtons();
	}

	/**
	 * Same checks and state derivation as startCapture with type 0; the angle taps in onClick use
	 * it.
	 */
	private void startCaptureByAngle(int angle){
		if (!Utility.isInAllowedTime(this,timeRange)) {
			showMessage(getString(com.veldafen.random.capture.R.string.capture_time_invalid));
			return;
		}
		if(Utility.isEmpty(mainRoad) && Utility.isEmpty(defaultRoad)){
			showMessage(getString(com.veldafen.random.capture.R.string.forbid_take_picture));
			return;
		}
		if (Utility.isEmpty(subRoad)) {
			showMessage(getString(com.veldafen.random.capture.R.string.sub_road_tip,
					mainRoad));
			return;
		}
		
		if(Utility.checkSyncInterval(this)){
			showMessage(getString(com.veldafen.random.capture.R.string.gps_invalid));
			return;
		}
		Utility.getUserName(this);
		boolean intervalOK = captureController.isIntervalElapsed(angle,currentDay, 0, 0);
		if (!intervalOK) {
			showMessage(getString(com.veldafen.random.capture.R.string.angle_time_interval));
			return;
		}
		String captureMode = preferences.getAuthStatus();
		if (captureMode.equals("5")) {
			boolean networkOn = Utility.isNetworkConnected(this);
			if (networkOn) {
				angleState = 5;
				boolean gpsOn = CaptureDataManager.isGpsEnabled(this);
				if (gpsOn) {
					if (!hasLocation()) {
						angleState = 2;
					}
				} else {
					angleState = 2;
				}
			} else {
				angleState = 7;
			}
		} else {
			angleState = 6;
		}
		angleIndex = angle;

		if (5 == angleState) {
			boolean cameraOn = false;
			switch (angle) {
			case 0:
				cameraOn = preferences.isPositiveCloseTip();
				break;
			case 1:
				cameraOn = preferences.isPositiveAllTip();
				break;
			case 2:
				cameraOn = preferences.isBackAllTip();
				break;
			default:
				break;
			}
			if (cameraOn) {
				generatePhotoFile();
				return;
			}
		}
		showAnglePopup(this, angleState, angle, 0);
	}

	/**
	 * With selections, report and delete are enabled and show the count, so 2 fills both
	 * placeholders with 2. With none, both are disabled and show plain labels.
	 */
	final void updateUploadButtons() {
		int selectCount = selectedCount;
		if (selectCount > 0) {
			reportButton.setEnabled(true);
			reportButton.setText(String.format(
					getString(com.veldafen.random.capture.R.string.upload_num),
					selectCount));
			deleteButton.setEnabled(true);
			deleteButton.setText(String.format(
					getString(com.veldafen.random.capture.R.string.delete_num),
					selectCount));
		} else {
			reportButton.setEnabled(false);
			reportButton
					.setText(getString(com.veldafen.random.capture.R.string.start_upload));
			deleteButton.setEnabled(false);
			deleteButton.setText(getString(com.veldafen.random.capture.R.string.delete));
		}
		String info = "num === "+selectCount+" the select list size = "+selectedItems.size();
		Utility.noOp();
	}
	
	/**
	 * On page 1 in select mode, back first leaves select mode, clears the picked records and
	 * selection, and redraws the list. A press in normal mode, or any press on page 0, finishes.
	 */
	private void handleBack(){
		if (getCurrentPage() == 1) {
			if (pageMode == MODE_SELECT) {
				pageMode = MODE_NORMAL;
				normalLayout.setVisibility(View.VISIBLE);
				multiLayout.setVisibility(View.GONE);
				
				startVideoButton.setEnabled(true);
				reportButton.setText(getString(com.veldafen.random.capture.R.string.start_upload));
				startVideoButton.setText(getString(com.veldafen.random.capture.R.string.start_video));
	
				uploadMode = false;
				if (!selectedItems.isEmpty()) {
					selectedItems.clear();
				}
				clearSelection();
	
				captureAdapter.notifyDataSetChanged();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	final void clearSelection() {
		selectedMap.clear();
		selectedCount = 0;
	}

	final void startUpload(){
		// Page 0 needs at least three records in the current group and goes on only when
		// hasTwoHourIntervalPassed returns false. Then every file must exist and be non-empty, and
		// every address must pass allInXiamen.
		if(getCurrentPage() == 0){
			int count = captureStore.countGroupItems(currentDay);
			if(count<3){
				showMessage(getString(com.veldafen.random.capture.R.string.please_prepare_all_angle_image_file));
				return;
			}
			boolean canUpload = captureController.hasTwoHourIntervalPassed(currentDay);
			if(!canUpload){
				selectedPhotos = captureStore.getCaptureListByGroup(currentDay);
				boolean fileUnExist = false;
				for (CaptureRecord record : selectedPhotos) {
					if (record == null) {
						continue;
					}
					String path = record.getFilePath();
					if (Utility.isEmpty(path)) {
						continue;
					}
					File file = new File(path);
					if (!file.exists() || file.length() == 0) {
						fileUnExist = true;
						break;
					}
				}
				if (fileUnExist) {
					showMessage(getString(com.veldafen.random.capture.R.string.report_file_unexist));
					return;
				}
				if(!allInXiamen(selectedPhotos)){
					showMessage(getString(com.veldafen.random.capture.R.string.city_nolocation_xiamen));
					return;
				}
				photoPaths = joinPaths(selectedPhotos);
				// When waiting for Wi-Fi, the upload is queued with no dialog. Otherwise the
				// dialog is shown: with Wi-Fi it starts uploading at once with networkType 3, and
				// without Wi-Fi its own buttons decide, since isWaitingWifi false plus no Wi-Fi
				// means isAutoWifi is off.
				if(isWaitingWifi(this)){
					uploadFiles(selectedPhotos, 0,1);
				}else{
					if (Utility.isWifiConnected(this)) {
						photoUploadDialog = createUploadDialog(this, 0,
								selectedPhotos, photoPaths, false);
						uploadFiles(selectedPhotos, 0,3);
					} else {
						photoUploadDialog = createUploadDialog(this, 0,
								selectedPhotos, photoPaths, false);
					}
					photoUploadDialog.show();
				}
			}else{
				showMessage(getString(com.veldafen.random.capture.R.string.capture_time_over_max));
			}
		}else{
			// Page 1 rebuilds selectedPhotos from the picked videos. It refuses on a missing file,
			// a record older than two hours, a path matching a failed report, an unknown location
			// or a failed city check, and uploads with file type 4.
			selectedPhotos.clear();
			if(!selectedItems.isEmpty()){
				boolean fileUnExist = false;
				for (CaptureRecord record : selectedItems) {
					if (record == null) {
						continue;
					}
					String path = record.getFilePath();
					if (Utility.isEmpty(path)) {
						continue;
					}
					File file = new File(path);
					if (!file.exists() || file.length() == 0) {
						fileUnExist = true;
						break;
					}
				}
				if (fileUnExist) {
					showMessage(getString(com.veldafen.random.capture.R.string.report_file_unexist));
					return;
				}
				if(exceedsInterval(selectedItems)){
					showMessage(getString(com.veldafen.random.capture.R.string.video_time_over_max));
					return;
				}
				
				if(addToUploadList(selectedItems)){
					showMessage(getString(com.veldafen.random.capture.R.string.file_uploading_fail));
					return;
				}
				if(Utility.isEmpty(locationName)){
					showMessage(getString(com.veldafen.random.capture.R.string.location_unknown_upload));
					return;
				}
				if(!allInXiamen(selectedPhotos)){
					showMessage(getString(com.veldafen.random.capture.R.string.city_nolocation_xiamen));
					return;
				}
				
				videoPaths = joinPaths(selectedPhotos);
				if(isWaitingWifi(this)){
					uploadFiles(selectedPhotos, 4,1);
				}else{
					if (Utility.isWifiConnected(this)) {
						videoUploadDialog = createUploadDialog(this, 1, selectedPhotos, videoPaths,false);
						videoUploadDialog.show();
						uploadFiles(selectedPhotos, 4,3);
					} else {
						videoUploadDialog = createUploadDialog(this, 1, selectedPhotos, videoPaths,false);
						videoUploadDialog.show();
					}
				}

				// After the hand-off, select mode is left the same way handleBack does it, so the
				// selection does not outlive the upload.
				if (pageMode == MODE_SELECT) {
					pageMode = MODE_NORMAL;
					normalLayout.setVisibility(View.VISIBLE);
					multiLayout.setVisibility(View.GONE);
					
					startVideoButton.setEnabled(true);
					reportButton.setText(getString(com.veldafen.random.capture.R.string.start_upload));
					startVideoButton.setText(getString(com.veldafen.random.capture.R.string.start_video));
		
					uploadMode = false;
					if (!selectedItems.isEmpty()) {
						selectedItems.clear();
					}
					clearSelection();
		
					captureAdapter.notifyDataSetChanged();
				}
			}else{
				showMessage(getString(com.veldafen.random.capture.R.string.please_select_upload));
				return;
			}
		}
	}
	/**
	 * Both the code and the name are needed; missing either sends a photo request into state 2.
	 */
	private boolean hasLocation() {
		return !Utility.isEmpty(locationCode) && !Utility.isEmpty(locationName);
	}

	/**
	 * 生成照片文件路径并打开相机
	 */
	final void generatePhotoFile() {
		// Names the file from the server-corrected time as yyyyMMddHHmmss, then _0_0_ and
		// angleIndex, so angle 2 gives a name ending in _0_0_2.jpg, which decoding leaves
		// unchanged. photoPath is kept for the camera result. Opening the camera also stops any
		// blinking and clears the three angle images.
		String fileName = null;
		try {
			String current =Utility.formatTime(preferences.getServerTimeOffset() + System.currentTimeMillis(),
					"yyyyMMddHHmmss");
			fileName = current+"_"+0+"_"+0+"_";
			fileName += angleIndex;
			fileName += ".jpg";
			fileName = URLDecoder.decode(fileName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			fileName = null;
		} 
		Utility.ensureDirs();
		photoPath = Utility.getFilePath(fileName);
        CaptureDataManager.startImageCapture(this, photoPath);
        if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
			stopAnimations();
			positiveCloseImg.setImageDrawable(null);
			positiveAllImg.setImageDrawable(null);
			backAllImg.setImageDrawable(null);
		}
	}

	/**
	 * Stops whatever animation each of the three images holds. The try/catch absorbs a
	 * ClassCastException when an image holds a drawable that is not an AnimationDrawable.
	 */
	final void stopAnimations(){
		try {
			AnimationDrawable backAllAnimate = (AnimationDrawable) backAllImg.getDrawable();
			if(backAllAnimate != null){
				backAllAnimate.stop();
			}
			AnimationDrawable positiveAllAnimate = (AnimationDrawable) positiveCloseImg.getDrawable();
			if(positiveAllAnimate != null){
				positiveAllAnimate.stop();
			}
			AnimationDrawable positiveCloseAnimate = (AnimationDrawable) positiveAllImg.getDrawable();
			if(positiveCloseAnimate != null){
				positiveCloseAnimate.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void resetUploadMode() {
		uploadMode = false;
	}

	/**
	 * Inflates the angle panel and shows it over root_layout, passing handler to the menu.
	 */
	final void showAnglePanel() {
		View popupView = LayoutInflater.from(this).inflate(
				com.veldafen.random.capture.R.layout.angle_panel, null);
		SharePopupWindow shareMenu = new SharePopupWindow(popupView, this);
		shareMenu.showPositiveMenu(findViewById(com.veldafen.random.capture.R.id.root_layout),handler);
	}

	void resetAngleIndex() {
		angleIndex = 0;
	}

	/**
	 * 刷新允许拍摄的时间段显示
	 */
	void refreshTimeRange() {
		// An empty range shows no_data on both pages and leaves the time texts unchanged.
		// Otherwise both pages get the range, or the all_day string when Utility.isAllDay is true.
		timeRange = captureStore.getTimeList(this);
		if (Utility.isEmpty(timeRange)) {
			timePeriodText.setText(com.veldafen.random.capture.R.string.no_data);
			secondTimePeriodText.setText(com.veldafen.random.capture.R.string.no_data);
		} else {
			String periodText = timeRange;
			if (Utility.isAllDay(this)) {
				periodText = getString(com.veldafen.random.capture.R.string.all_day);
			}
			timeText = periodText;
			videoTimeText = periodText;
			timePeriodText.setText(periodText);
			secondTimePeriodText.setText(periodText);
		}
	}

	/**
	 * Only switches from normal mode. It disables and relabels the record button, resets the
	 * upload and delete buttons through updateUploadButtons, and redraws the list.
	 */
	void enterSelectMode() {
		if (pageMode == MODE_NORMAL) {
			pageMode = MODE_SELECT;
			normalLayout.setVisibility(View.GONE);
			multiLayout.setVisibility(View.VISIBLE);
			startVideoButton.setEnabled(false);
			startVideoButton.setText(getString(com.veldafen.random.capture.R.string.start_upload));
			uploadMode = true;
			updateUploadButtons();
			captureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a new adapter from groupNames each time, so the list shows the latest onDataLoaded
	 * result. Null or empty groupedItems shows the empty text.
	 */
	@Override
	protected final void onHandleMessage(int code) {
		super.onHandleMessage(code);
		if(groupedItems != null){
			if(!groupedItems.isEmpty()){
				listView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				captureAdapter = new CaptureListAdapter(this, this, groupNames);
				listView.setAdapter(captureAdapter);
			}else{
				listView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}else{
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * results must hold an Integer under "type". For 18, it reloads the user's video records,
	 * sorts the groups with ReverseKeyComparator and copies them into a new LinkedHashMap so
	 * iteration keeps that order; groupNames is rebuilt in the same order. If the store returns
	 * null, groupNames keeps its old keys.
	 */
	@Override
	protected final void onDataLoaded(Map<String, Object> results) {
		super.onDataLoaded(results);
		int type = (Integer)results.get("type");
		 if(type == 18){
			 if(groupedItems != null){
				 groupedItems.clear();
			 }
			 String userName = Utility.getUserName(this);
			 groupedItems = captureStore.getVideoCapturesByDate(userName);
			 if (groupedItems != null) {
				 List<Map.Entry<String, List<CaptureRecord>>> entryList = new ArrayList<Map.Entry<String, List<CaptureRecord>>>(
						 groupedItems.entrySet());
				 Collections.sort(entryList,
						 new ReverseKeyComparator(this));
				 groupedItems.clear();
				 groupNames.clear();
				 groupedItems = new LinkedHashMap<String, List<CaptureRecord>>();
				 for (Map.Entry<String, List<CaptureRecord>> entry : entryList) {
					 groupedItems.put(entry.getKey(), entry.getValue());
				 }
				 if(groupedItems.keySet().size()>0){
					 for(String key:groupedItems.keySet()){
						 groupNames.add(key);
					 }
				 }
			 }
		 }
	}

	/**
	 * Each welcome popup appears once, tracked in preferences. Page 1 loads its list only on the
	 * first call, while page 0 starts a sync task on every call.
	 */
	@Override
	public final void onFinished() {
		if (getCurrentPage() == 1) {
			if (!preferences.isDriverWelcome2()) {
				showWelcomePopup(this, true,true);
				preferences.setDriverWelcome2();
			}
			if (firstLoad) {
				requestRefresh();
				firstLoad = false;
			}
		} else {
			if (!preferences.isFirstUseCapture()) {
				showWelcomePopup(this, false,false);
				preferences.setFirstUseCapture();
			}
			startSyncTask(false, -1);
		}
	}

	/**
	 * Binds the views of both pages after the base class creates them; this must happen before
	 * anything touches road, list or button views. reportButton's listener is set twice, and
	 * ReportButtonClickListener is the one that stays.
	 */
	@Override
	protected final void setupPager(Map<Integer, Integer> pages) {
		super.setupPager(pages);
		// 初始化界面控件
		titleBar = (RelativeLayout) findViewById(com.veldafen.random.capture.R.id.title);
		backButton = (TextView) titleBar.findViewById(com.veldafen.random.capture.R.id.ivBack);
		titleView = (TextView) titleBar.findViewById(com.veldafen.random.capture.R.id.tvHeaderTitle);
		backButton.setOnClickListener(this);
		titleView.setText(getString(com.veldafen.random.capture.R.string.illegal_stop));

		homeButton.setVisibility(View.GONE);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
		
		// 两个标签页
		leftTab = (TextView) findViewById(com.veldafen.random.capture.R.id.illegal_park);
		rightTab = (TextView) findViewById(com.veldafen.random.capture.R.id.illegal_video);
		// 监听点击事件
		leftTab.setOnClickListener(new TabClickListener(this,0));
		rightTab.setOnClickListener(new TabClickListener(this,1));

		pageView = getPageView(0);
		
		newAllLayout = (RelativeLayout)pageView.findViewById(com.veldafen.random.capture.R.id.new_all_layout);
		mapControlLayout = (LinearLayout)pageView.findViewById(com.veldafen.random.capture.R.id.map_control_layout);
		newAllLayout.setOnClickListener(this);
		mapControlLayout.setOnClickListener(this);
		newLoadLayout = (LinearLayout)pageView.findViewById(com.veldafen.random.capture.R.id.new_load_layout);
		mainLoadText = (TextView)newLoadLayout.findViewById(com.veldafen.random.capture.R.id.main_load_text);
		subLoadText = (TextView)newLoadLayout.findViewById(com.veldafen.random.capture.R.id.sub_load_text);
		timePeriodText = (TextView)newLoadLayout.findViewById(com.veldafen.random.capture.R.id.time_period_text);
		timePeriodText.setSelected(true);
		mainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load), 
				getString(com.veldafen.random.capture.R.string.please_select_mainline_inmap)));
		subLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_sub_load), 
				getString(com.veldafen.random.capture.R.string.please_select_detail_subload)));
		timePeriodText.setText(getString(com.veldafen.random.capture.R.string.please_wait));
		
		positiveCloseLayout = (RelativeLayout)pageView.findViewById(com.veldafen.random.capture.R.id.positive_close);
		positiveCloseImg = (ImageView)pageView.findViewById(com.veldafen.random.capture.R.id.positive_close_img);
		positiveAllLayout = (RelativeLayout)pageView.findViewById(com.veldafen.random.capture.R.id.positive_all);
		positiveAllImg = (ImageView)pageView.findViewById(com.veldafen.random.capture.R.id.positive_all_img);
		backAllLayout = (RelativeLayout)pageView.findViewById(com.veldafen.random.capture.R.id.back_all);
		backAllImg = (ImageView)pageView.findViewById(com.veldafen.random.capture.R.id.back_all_img);
		positiveCloseLayout.setOnClickListener(this);
		positiveCloseImg.setOnClickListener(this);
		positiveAllLayout.setOnClickListener(this);
		positiveAllImg.setOnClickListener(this);
		backAllLayout.setOnClickListener(this);
		backAllImg.setOnClickListener(this);
		
		bottomPanel = (RelativeLayout)pageView.findViewById(com.veldafen.random.capture.R.id.bottom_panel);
		recaptureButton = (Button) bottomPanel.findViewById(com.veldafen.random.capture.R.id.recapture);
		recaptureButton.setOnClickListener(new RecaptureClickListener(this));
		uploadButton = (Button) bottomPanel.findViewById(com.veldafen.random.capture.R.id.upload);
		uploadButton.setOnClickListener(new UploadButtonClickListener(this));
		
		// 视频页面列表
		videoPageView = getPageView(1);

		secondNewAllLayout = (RelativeLayout)videoPageView.findViewById(com.veldafen.random.capture.R.id.second_new_all_layout);
		secondMapControlLayout = (LinearLayout)secondNewAllLayout.findViewById(com.veldafen.random.capture.R.id.second_map_control_layout);
		secondNewAllLayout.setOnClickListener(this);
		secondMapControlLayout.setOnClickListener(this);
		secondMainLoadText = (TextView)secondNewAllLayout.findViewById(com.veldafen.random.capture.R.id.main_load_text);
		secondSubLoadText = (TextView)secondNewAllLayout.findViewById(com.veldafen.random.capture.R.id.sub_load_text);
		secondTimePeriodText = (TextView)secondNewAllLayout.findViewById(com.veldafen.random.capture.R.id.time_period_text);
		secondTimePeriodText.setSelected(true);
		secondMainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load), 
				getString(com.veldafen.random.capture.R.string.please_select_mainline_inmap)));
		secondSubLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_sub_load), 
				getString(com.veldafen.random.capture.R.string.please_select_detail_subload)));
		secondTimePeriodText.setText(getString(com.veldafen.random.capture.R.string.please_wait));
		
		listView = (ListView) videoPageView.findViewById(android.R.id.list);
		emptyText = (TextView) videoPageView.findViewById(com.veldafen.random.capture.R.id.empty);
		funcPanelContent = (RelativeLayout) videoPageView
				.findViewById(com.veldafen.random.capture.R.id.func_panel_content);

		normalLayout = (RelativeLayout) funcPanelContent
				.findViewById(com.veldafen.random.capture.R.id.normal_layout);
		multiLayout = (LinearLayout) funcPanelContent
				.findViewById(com.veldafen.random.capture.R.id.multi_layout);

		deleteButton = (Button) multiLayout.findViewById(com.veldafen.random.capture.R.id.delete);
		shareButton = (Button) multiLayout.findViewById(com.veldafen.random.capture.R.id.share);
		shareButton.setVisibility(View.GONE);
		reportButton = (Button) multiLayout.findViewById(com.veldafen.random.capture.R.id.report);
		
		shareButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		reportButton.setText(getString(com.veldafen.random.capture.R.string.start_upload));
		
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		reportButton.setOnClickListener(new ReportButtonClickListener(this));

		backImage = (ImageView) normalLayout.findViewById(com.veldafen.random.capture.R.id.back);
		startVideoButton = (Button) normalLayout.findViewById(com.veldafen.random.capture.R.id.upload);
		startVideoButton.setText(getString(com.veldafen.random.capture.R.string.start_video));
		moreText = (TextView) normalLayout.findViewById(com.veldafen.random.capture.R.id.more);
		moreText.setVisibility(View.GONE);
		moreText.setOnClickListener(this);
		
		backImage.setOnClickListener(this);
		startVideoButton.setOnClickListener(new RecordClickListener(this));
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 2 is a video result. The returned file's folder is saved and the file watchers
		// restarted, and then, if the file exists, a record with file type 4 is added and the list
		// refreshed.
		case 2:
			if (resultCode == RESULT_OK) {
				Uri videoUri = data.getData();
				if (videoUri != null) {
					Cursor cursor = getContentResolver().query(videoUri,
							null, null, null, null);
					// Only the first row is read. The folder is the path up to and including the
					// last '/', so "/x/y/v.mp4" gives "/x/y/". The record is added only if the
					// file exists. A provider without a path column, or with no path, adds nothing.
					if (null != cursor && cursor.moveToNext()
							&& cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
							&& cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) != null) {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String videoPath = cursor.getString(index);
						String videoFolder = videoPath.substring(0, videoPath.lastIndexOf("/") + 1);
						String folderInfo = "the videoPath = "+videoFolder;
						Utility.noOp();
						preferences.setVideoDir(videoFolder);
						LoadDataService.startFileWatchers(this);
						if (new File(videoPath).exists()) {
							long currentDay = System.currentTimeMillis()+ preferences.getServerTimeOffset();
							captureController.addRecord(videoPath, locationCode, locationName,
									videoMainRoad, videoSubRoad, 4,1, 0, currentDay, 0L);
							requestRefresh();
						}
					}
					if (null != cursor) {
						cursor.close();
					}
				}
			}
			break;
		case 3:// 地图页面返回的结果
			// The returned page becomes current before any field is read. Each of the five
			// returned strings replaces its field only when non-empty, so a blank entry keeps the
			// earlier value. The list must hold at least five entries.
			if (data != null) {
				int page = data.getIntExtra("page", getCurrentPage());
				if(viewPager != null){
					viewPager.setCurrentItem(page);
					setCurrentPage(page);
					updateTabs(page);
				}
				if (resultCode == RESULT_OK) {
					ArrayList<String> results = data
							.getStringArrayListExtra("results");
					if (results != null) {
						if(page == 0){
							mainRoad = !Utility.isEmpty(results.get(0)) ? results
									.get(0) : mainRoad;
							subRoad = !Utility.isEmpty(results.get(1)) ? results
									.get(1) : subRoad;
							timeText = !Utility.isEmpty(results.get(2)) ? results
									.get(2) : timeText;
							locationName = !Utility.isEmpty(results.get(3)) ? results
									.get(3) : locationName;
							locationCode = !Utility.isEmpty(results.get(4)) ? results
									.get(4) : locationCode;
							mainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
									mainRoad));
							subLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
									subRoad));
							timePeriodText.setText(timeText);
						}else{
							videoMainRoad = !Utility.isEmpty(results.get(0)) ? results
									.get(0) : videoMainRoad;
							videoSubRoad = !Utility.isEmpty(results.get(1)) ? results
									.get(1) : videoSubRoad;
							videoTimeText = !Utility.isEmpty(results.get(2)) ? results
									.get(2) : videoTimeText;
							locationName = !Utility.isEmpty(results.get(3)) ? results
									.get(3) : locationName;
							locationCode = !Utility.isEmpty(results.get(4)) ? results
									.get(4) : locationCode;
							secondMainLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_main_load),
									videoMainRoad));
							secondSubLoadText.setText(String.format(getString(com.veldafen.random.capture.R.string.new_sub_load),
									videoSubRoad));
							secondTimePeriodText.setText(videoTimeText);
						}
						
					}
				}
			}
			break;
		// Request 1 only checks that photoPath exists. SubmitCaptureThread gets the group index
		// from the field and the server-corrected time from the local variable of the same name.
		case 1:
			if (resultCode == RESULT_OK) {
				File file = new File(photoPath);
				if (file.exists()) {
					long currentDay = System.currentTimeMillis()+ preferences.getServerTimeOffset();
					new SubmitCaptureThread(IllegalCaptureMainActivity.this, photoPath,
							mainRoad, subRoad, locationCode,locationName,angleIndex,this.currentDay,currentDay).start();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		this.handleBack();
	}
	
	/**
	 * Angle layouts always start a capture, while angle images open the stored photo when their
	 * flag is set. The upload case needs a network and calls startUpload only when the two-hour
	 * check returns false.
	 */
	@Override
    public void onClick(View view) {
		switch (view.getId()) {
		case com.veldafen.random.capture.R.id.positive_close:
			startCaptureByAngle(0);
			break;
		case com.veldafen.random.capture.R.id.positive_all:
			startCaptureByAngle(1);
			break;
		case com.veldafen.random.capture.R.id.back_all:
			startCaptureByAngle(2);
			break;
		case com.veldafen.random.capture.R.id.back:
			finish();
			break;
		case com.veldafen.random.capture.R.id.start_camera:
			showAnglePanel();
			break;
		case com.veldafen.random.capture.R.id.more:
		case com.veldafen.random.capture.R.id.ivRightIcon:
			// The more item and the right title icon share one menu, whose items depend on the
			// current page.
			String[] menuItems = null;
			if(getCurrentPage() ==  0){
				menuItems = getResources().getStringArray(
						com.veldafen.random.capture.R.array.illegal_capture_bottom_pop);
			}else{
				menuItems = getResources().getStringArray(
						com.veldafen.random.capture.R.array.illegal_driver_bottom_pop);
			}
			bottomMenu = new PopupMenu(this,110);
			bottomMenu.setItemClickListener(new MenuItemClickListener(this));
			bottomMenu.setItems(menuItems);
			bottomMenu.showBelow(titleBar,480);
			break;
		case com.veldafen.random.capture.R.id.upload:
			boolean networkOn = Utility.isNetworkConnected(this);
			if(!networkOn){
				showMessage(getString(com.veldafen.random.capture.R.string.network_invalid));
				return;
			}
			boolean canUpload = captureController.hasTwoHourIntervalPassed(currentDay);
			if(canUpload){
				showMessage(getString(com.veldafen.random.capture.R.string.capture_time_over_max));
			}else{
				startUpload();
			}
			break;
		case com.veldafen.random.capture.R.id.second_new_all_layout:
		case com.veldafen.random.capture.R.id.second_map_control_layout:
			openMap(1);
			break;
		case com.veldafen.random.capture.R.id.new_all_layout:
		case com.veldafen.random.capture.R.id.map_control_layout:
			openMap(0);
			break;
		case com.veldafen.random.capture.R.id.positive_close_img:
			if(positiveCloseFlag){
				Utility.getUserName(this);
				openCapturedFile(0,currentDay);
			}else{
				startCaptureByAngle(0);
			}
			break;
		case com.veldafen.random.capture.R.id.positive_all_img:
			if(positiveAllFlag){
				Utility.getUserName(this);
				openCapturedFile(1,currentDay);
			}else{
				startCaptureByAngle(1);
			}
			break;
		case com.veldafen.random.capture.R.id.back_all_img:
			if(backAllFlag){
				Utility.getUserName(this);
				openCapturedFile(2,currentDay);
			}else{
				startCaptureByAngle(2);
			}
			break;
		case com.veldafen.random.capture.R.id.ivBack:
			handleBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: stores and preferences are created before setupPager and before the time-list
	 * thread. The receiver listens for connectivity changes and the
	 * refresh_screen_from_transaction action.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.veldafen.random.capture.R.layout.illegal_capture_screen);
		// 与父类框架相关的初始化设置
		Map<Integer, Integer> pages = new TreeMap<Integer, Integer>();
		pages.put(0, com.veldafen.random.capture.R.layout.illegal_park_image_screen);
		pages.put(1, com.veldafen.random.capture.R.layout.illegal_driver_video_screen);
		setScrollCallback(this);
		captureAdapter = new CaptureListAdapter(this, this, null);
		captureStore = CaptureDataStore.getInstance(this);
		appHelper = BitmapCache.getInstance();
		preferences = SessionManager.getInstance(this);
		captureController = CaptureDataManager.getInstance(this);
		setupPager(pages);
		Thread thread = new Thread(new TimeListLoadRunnable(this));
		thread.start();
		loadingDialog = new ProgressDialog(this);
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityFilter.addAction("refresh_screen_from_transaction");
		registerReceiver(connectivityReceiver, connectivityFilter);
		// A latest group with fewer than three records is reused. With three or more, it is reused
		// only if no record is marked reported and the joined paths are not in the report store;
		// otherwise the next index is used. For example, latest group 4 with one reported record
		// gives 5. An empty or all-null list leaves currentDay unchanged.
		long latestIndex = captureStore.getLatestGroupIndex();
		Utility.getUserName(this);
		if(captureStore.countGroupItems(latestIndex)>=3){
			ArrayList<CaptureRecord> otherRecordList =  captureStore.getCaptureListByGroup(latestIndex);
			int hasUploadCount = 0;
			if(otherRecordList !=null && otherRecordList.size()>0){
				StringBuilder sb = new StringBuilder();
				for (CaptureRecord captureRecord : otherRecordList) {
					if (captureRecord == null) {
						continue;
					}
					sb.append(captureRecord.getFilePath()).append(",");
					hasUploadCount +=captureRecord.getHasReport();
				}
				if(hasUploadCount==0){
					if(sb.toString().length()>0){
						sb.deleteCharAt(sb.length() - 1);
						String joinPath = sb.toString();
						boolean hasReport = captureStore.hasReportPath(joinPath);
						if(hasReport){
							currentDay = latestIndex +1;
						}else{
							currentDay = latestIndex;
						}
					}
				}else{
					currentDay = latestIndex +1;
				}
			}
		}else{
			currentDay = latestIndex;
		}
		
		LoadDataService.setListener(new ClearOptionListener(this));
	}


	/**
	 * unregisterReceiver throws if the receiver is not registered, so that error is logged
	 * instead. The blink timer is cancelled, and location capture is stopped only when the shared
	 * client exists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
			Utility.logException(e);
		}
		stopAnimations();
		if(blinkTimer != null){
			blinkTimer.cancel();
			blinkTimer = null;
		}
		if(RandomCapture.locationClient != null){
			CaptureDataManager.stopCapture();
			LocationDispatcher.clearListener();
		}
	}

	/**
	 * Dismissing the upload dialogs here also clears the current page's path string.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dismissUploadDialog();
		dismissPhotoDialog();
	}

	/**
	 * Re-registers handler with UploadTask and starts the time offset sync on every resume, and
	 * refreshes the video list when page 1 is showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UploadTask.setHandler(handler);
		Utility.startTimeOffsetSync(this);
		if (getCurrentPage() == 1) {
			requestRefresh();
		}
	}

	/**
	 * Posts DelayedLocationRunnable one second later on every start. Intent road values apply only
	 * on the first start, and their list must hold five entries.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Handler handler = new Handler();
		handler.postDelayed(new DelayedLocationRunnable(this), 1000);
		if (firstStart) {
			ArrayList<String> intentResults = getIntent()
					.getStringArrayListExtra("results");
			int page = getIntent().getIntExtra("page", getCurrentPage());
			if (intentResults != null) {
				if (page == 0) {
					mainRoad = intentResults.get(0) ;
					subRoad = intentResults.get(1);
					timeText = intentResults.get(2);
				} else {
					videoMainRoad = intentResults.get(0);
					videoSubRoad = intentResults.get(1);
					videoTimeText = intentResults.get(2);
				}
				locationName = !Utility.isEmpty(intentResults.get(3)) ? intentResults
						.get(3) : locationName;
				locationCode = !Utility.isEmpty(intentResults.get(4)) ? intentResults
						.get(4) : locationCode;

			}
			// The page index is passed as the code, so only the road branch of refreshLoadText can
			// change the texts here.
			refreshLoadText(getCurrentPage());
			firstStart = false;
		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
