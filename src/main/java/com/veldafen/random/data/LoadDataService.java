/*
 * A background Android service that drives evidence uploads and related housekeeping. onCreate
 * starts a worker HandlerThread whose ActionHandler receives each start intent from
 * onStartCommand, and it registers a receiver for the token-refresh action and connectivity
 * changes. It also schedules a 30-minute repeating alarm that broadcasts that action, starts the
 * file watchers and runs a check task every 10 seconds; onDestroy undoes each of these. The static
 * helpers share static state (data store, session, listener, notification manager, upload
 * notification) and assume onCreate has already set it.
 */
package com.veldafen.random.data;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.veldafen.random.capture.MessageCenterListActivity;
import com.veldafen.random.capture.R;
import com.veldafen.random.capture.TransactRecordActivity;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上传文件服务
 * 
 */
public class LoadDataService extends Service {

	/**
	 * Static so that the static helpers below can reach them; onCreate fills both, and
	 * onStartCommand refreshes sessionManager.
	 */
	static SessionManager sessionManager = null;
	static CaptureDataStore captureDataStore = null;

	// 文件监听
	static FileWatcherManager fileWatcherManager;
	// 上传监听
	static StateListener listener;

	private TaskExecutor taskExecutor;
	private Looper looper;
	private ActionHandler actionHandler;
	private Timer timer;

	private static HashMap<Long, Notification> notificationsById = new HashMap<Long, Notification>();
	/**
	 * Keeps the upload notification built for each row key; all of them are posted under the same
	 * id 2001, so each new one replaces the previous one on screen.
	 */
	static HashMap<String, Notification> notificationsByRowKey = new HashMap<String, Notification>();
	static NotificationManager notificationManager = null;
	static PendingIntent uploadIntent = null;
	/**
	 * Animation frame counter for the upload icon; resetUploadIcon sets it back to 0.
	 */
	private static int iconFrame = 0;

	public static Notification uploadNotification = null;
	private static boolean enabled = true;
	public static HashMap<Integer, ArrayList<Integer>> angleIndexes = new HashMap<Integer, ArrayList<Integer>>();

	public static void resetUploadIcon() {
		// Does nothing unless an upload notification exists; otherwise it restores the first icon
		// frame, removes notification 2001 and restarts the frame count.
		if (uploadNotification != null) {
			uploadNotification.icon = R.drawable.stat_sys_upload_anim0;
			if (notificationManager != null) {
				notificationManager.cancel(2001);
			}
			iconFrame = 0;
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 开启文件监听
	 * 
	 * @param context
	 */
	public static void startFileWatchers(Context context) {
		try {

			// Watchers start only while no manager exists; onDestroy clears the manager so a later
			// onCreate can start them again. Any failure, including one from the constructor, is
			// logged and swallowed.
			if (fileWatcherManager == null) {
				fileWatcherManager = new FileWatcherManager(context);
				if (fileWatcherManager.externalObserver != null) {
					fileWatcherManager.externalObserver.startWatching();
				}
				if (fileWatcherManager.localObserver != null) {
					fileWatcherManager.localObserver.startWatching();
				}

			}

		} catch (Exception e) {
			Utility.logException(e);
		}

	}

	public static void showUploadProgress(Context context, int progress) {
		int iconId = R.drawable.stat_sys_upload_anim0;
		// Each call advances one frame: iconFrame % 5 cycles through frames 0 to 4, so calls 1 to
		// 6 show frames 1, 2, 3, 4, 0, 1.
		iconFrame++;
		if (uploadNotification != null) {
			switch (iconFrame % 5) {
			case 0:
				iconId = R.drawable.stat_sys_upload_anim0;
				break;
			case 1:
				iconId = R.drawable.stat_sys_upload_anim1;
				break;
			case 2:
				iconId = R.drawable.stat_sys_upload_anim2;
				break;
			case 3:
				iconId = R.drawable.stat_sys_upload_anim3;
				break;
			case 4:
				iconId = R.drawable.stat_sys_upload_anim4;
				break;
			case 5:
				iconId = R.drawable.stat_sys_upload_anim5;
				break;
			default:
				break;
			}
			uploadNotification.icon = iconId;
			// The title is formatted with FileUploader.getActiveCount() and the text is the
			// percentage, for example 42 gives 42%; posting under 2001 replaces the existing
			// upload notification.
			uploadNotification.setLatestEventInfo(context, String.format(
					context.getString(R.string.current_upload),FileUploader.getActiveCount() ),
					new StringBuilder().append(progress).append("%")
							.toString(), uploadIntent);
			try {
				notificationManager.notify(2001, uploadNotification);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void updateProgress(int progress) {
		// Forwards only to a registered listener; with none registered, the value is dropped.
		if (listener != null) {
			listener.onProgress(progress);
		}
	}

	public static void cancelNotification(long id) {
		// The id is narrowed to int because notification ids are ints; notificationManager is set
		// in onCreate.
		notificationManager.cancel((int) id);
	}

	SiteClient siteClient = null;

	ConnectivityManager connectivityManager = null;

	private AlarmManager alarmManager = null;
	private PendingIntent tokenIntent = null;
	private int pollCount = 0;
	public Notification unreadNotification = null;
	SharedPreferences preferences = null;
	private String lastRowKey = "";
	private String lastType = "";

	private Handler tokenHandler = new TokenHandler(this);

	public static void setListener(StateListener listener) {
		LoadDataService.listener = listener;
	}

	/**
	 * 文件在两小时内未上传完成时作废
	 * 
	 * @param service
	 */
	static void checkExpiredUploads(LoadDataService service) {
		// Looks only at the newest capture group, and only when it holds one or two records.
		long recordId = captureDataStore.getLatestGroupIndex();
		ArrayList<CaptureRecord> files = captureDataStore.getCaptureListByGroup(recordId);
		if (files != null && !files.isEmpty() && files.size() < 3) {
			// The group is read again before the loop, so records added in between are included.
			long currentRecordId = captureDataStore.getLatestGroupIndex();
			ArrayList<CaptureRecord> currentFiles = captureDataStore.getCaptureListByGroup(currentRecordId);
			if (currentFiles != null && !currentFiles.isEmpty()) {
				for (CaptureRecord file : currentFiles) {
					if (file != null) {
						long createTime = file.saveTime;
						// Age is measured in seconds against server time, which is the device
						// clock plus the session's offset. For example, 7,201,000 ms since
						// saveTime gives 7201 s, which is over the two-hour limit of 7200 s.
						if ((System.currentTimeMillis()
								+ sessionManager.getServerTimeOffset() - createTime) / 1000L > 7200L) {
							Utility.noOp();
							// Under the service lock, an expired file is dropped only if no report
							// refers to its path: the listener first receives its angle type, and
							// then the record is deleted.
							synchronized (service) {
								if (!captureDataStore.hasReportLike(file.filePath)) {
									int index = file.angleType;
									if (listener != null) {
										listener.onComplete(index);
									}
									captureDataStore.deleteCaptureByPath(file.filePath);
								} else {
									Utility.noOp();
								}
							}
						}
					}
				}
				return;
			}
		}
	}

	/**
	 * 为上传任务显示通知
	 * 
	 * @param service
	 * @param intent
	 */
	static void showUploadNotification(LoadDataService service, Intent intent) {
		String rowKey = intent.getStringExtra("rowKey");
		Log.d("LoadDataService", "the intent rowKey = " + rowKey);
		// Nothing is shown without a rowKey extra.
		if (!TextUtils.isEmpty(rowKey)) {
			uploadNotification = new Notification(
					R.drawable.stat_sys_upload_anim0, null,
					System.currentTimeMillis());
			// Tapping opens the transaction record screen with from=1. SINGLE_TOP with CLEAR_TOP
			// reuses an existing instance and drops the screens above it, and FLAG_UPDATE_CURRENT
			// refreshes the extras for request code 1.
			Intent recordIntent = new Intent(service,
					TransactRecordActivity.class);
			recordIntent.putExtra("from", 1);
			recordIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			uploadIntent = PendingIntent.getActivity(service, 1, recordIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			uploadNotification.contentIntent = uploadIntent;
			uploadNotification.sound = null;
			uploadNotification.setLatestEventInfo(service, String.format(
					service.getString(R.string.current_upload),
					FileUploader.getActiveCount()), "0%", uploadIntent);
			if (uploadNotification != null) {
				notificationsByRowKey.put(rowKey, uploadNotification);
			}
			try {
				notificationManager.notify(2001, uploadNotification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传等待WiFi的记录
	 * 
	 * @param context
	 */
	static void uploadWaitingWifiRecords(Context context) {
		List<ReportRecord> records = captureDataStore.getAllReports();
		if (records != null && !records.isEmpty()) {
			// Waiting records are sent only while WiFi is connected; otherwise nothing happens
			// until a later call.
			if (!Utility.isWifiConnected(context)) {
				Utility.noOp();
			} else {
				for (int index = 0; index < records.size(); index++) {
					ReportRecord record = records.get(index);
					// Only records with status 6 are considered, the status the list row labels as
					// waiting for WiFi.
					if (record != null && record.status == 6) {
						Utility.noOp();
						String paths = record.paths;
						// 所有文件都存在且未超过两小时才上报
						boolean ready = true;
						if (!Utility.isEmpty(paths)) {
							List<String> pathList = Utility.splitToList(paths);
							if (!pathList.isEmpty()) {
								for (String path : pathList) {
									CaptureRecord file = captureDataStore.getCaptureByPath(path);
									// One missing capture record, one missing file, or one age
									// over 7200 s in either direction (Math.abs) blocks the whole
									// report.
									if (file == null || !new File(path).exists()) {
										ready = false;
										break;
									}
									long createTime = file.saveTime;
									long interval = Math.abs(System.currentTimeMillis()
											+ sessionManager.getServerTimeOffset() - createTime);
									Utility.noOp();
									if (interval / 1000L > 7200L) {
										ready = false;
										break;
									}
								}
							}
						}
						// A record whose paths column is empty stays ready and is still queued.
						if (ready) {
							UploadTask reportTask = new UploadTask(context, paths);
							TaskExecutor.getInstance();
							TaskExecutor.execute(reportTask);
						} else {
							Utility.noOp();
						}
					}
				}
			}
		}
	}

	/**
	 * Token即将过期时刷新
	 * 
	 * @param service
	 */
	static void refreshTokenIfExpiring(LoadDataService service) {
		// Only an account with a stored password can refresh.
		if (sessionManager.getAccount() != null
				&& !Utility.isEmpty(sessionManager.getAccount().password)) {
			long serverTime = System.currentTimeMillis()
					+ sessionManager.getServerTimeOffset();
			long expireTime = sessionManager.getExpireTime();
			Utility.noOp();
			Utility.noOp();
			// Refreshes once less than 30 minutes (1,800,000 ms) remain. For example, if expiry is
			// 20 minutes after server time, serverTime + 30 min > expireTime, so a refresh is
			// requested.
			if (serverTime + 1800000L > expireTime) {
				service.siteClient.refreshToken(
						sessionManager.getAccount().account,
						sessionManager.getAccount().password, true);
			}
		}
	}

	/**
	 * 显示未读消息通知
	 * 
	 * @param service
	 */
	static void showUnreadNotification(LoadDataService service) {
		int unreadCount = sessionManager.getUnreadMessageCount();
		// Nothing is posted when the count is zero or negative.
		if (unreadCount > 0) {
			Intent intent = new Intent(service, MessageCenterListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(service, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			new Notification();
			String text = service.getString(R.string.unread_count, unreadCount);
			Notification notification = new Notification(R.drawable.icon,
					text, System.currentTimeMillis());
			notification.contentIntent = pendingIntent;
			// Uses the device's default notification sound when one is set. FLAG_AUTO_CANCEL
			// removes the notification on tap, and id 3001 keeps it apart from uploads and lets
			// cancelUnreadNotification remove it.
			Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
					service, RingtoneManager.TYPE_NOTIFICATION);
			if (ringtoneUri != null) {
				notification.sound = ringtoneUri;
			}
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(service,
					service.getString(R.string.app_name), text, pendingIntent);
			try {
				notificationManager.notify(3001, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	// 刷新Token
	private static final String ACTION_REFRESH_TOKEN = "random.action.receiver.refresh.token";

	TimerTask checkTask = new NetworkCheckTask(this);

	private BroadcastReceiver tokenReceiver = new TokenRefreshReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();

		// Start intents are handled on this background thread, which keeps that work off the main
		// thread.
		HandlerThread thread = new HandlerThread("LoadDataService",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		looper = thread.getLooper();
		sessionManager = SessionManager.getInstance(this);
		actionHandler = new ActionHandler(this, looper);
		siteClient = SiteClient.getInstance(this);
		captureDataStore = CaptureDataStore.getInstance(this);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(ACTION_REFRESH_TOKEN);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(tokenReceiver, intentFilter);

		// 指定定时器
		Intent intent = new Intent(ACTION_REFRESH_TOKEN);
		tokenIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC with trigger time 0 is already in the past, so the first broadcast fires at once and
		// then every 30 minutes, without waking the device.
		alarmManager.setRepeating(AlarmManager.RTC, 0,
				1800000L, tokenIntent);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		taskExecutor = TaskExecutor.getInstance();

		startFileWatchers(LoadDataService.this);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		timer = new Timer(true);
		// A daemon Timer, so it does not keep the process alive; the first run is after 1 s, then
		// every 10 s.
		timer.schedule(checkTask, 1000, 10000);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup mirrors onCreate; quitting the looper last stops the handler thread.
		if (tokenReceiver != null) {
			unregisterReceiver(tokenReceiver);
		}

		if (alarmManager != null) {
			alarmManager.cancel(tokenIntent);
		}

		if (timer != null)
			timer.cancel();

		if (fileWatcherManager != null) {
			if (fileWatcherManager.externalObserver != null) {
				fileWatcherManager.externalObserver.stopWatching();
			}
			if (fileWatcherManager.localObserver != null) {
				fileWatcherManager.localObserver.stopWatching();
			}
			// a later onCreate starts the watchers again
			fileWatcherManager = null;
		}

		if (looper != null)
			looper.quit();
	}

	Runnable queryTask = new QueryResultTask(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sessionManager = SessionManager.getInstance(this);

		if (intent != null) {

			// The intent and startId travel to the worker thread as one message in obj and arg1.
			// START_NOT_STICKY tells the system not to restart the service with a null intent
			// after killing it.
			Message message = actionHandler.obtainMessage();

			message.arg1 = startId;
			message.obj = intent;

			actionHandler.sendMessage(message);

			return Service.START_NOT_STICKY;

		} else {
			// A null intent falls through to the default return value.
			return super.onStartCommand(intent, flags, startId);
		}

	}

	public static void cancelUnreadNotification() {

		// Does nothing before onCreate has set the manager.
		if (notificationManager != null) {
			notificationManager.cancel(3001);
		}

	}

}
