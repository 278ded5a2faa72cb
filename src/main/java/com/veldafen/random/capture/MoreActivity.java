/*
 * Builds the "more" settings screen from five short ListViews, each sized by setListHeight to show
 * every row, and routes a tap by row position and by which list was touched. Many entries need a
 * logged-in session; without one they open LoginAndRegisterActivity with a numeric type extra that
 * differs per entry. Static helpers take the activity as an argument so its adapters, listeners,
 * handler and background tasks can change session state, refresh the lists, open pages and drive
 * the update-download dialog. logoutOrLogin calls refreshItems to re-apply list visibility and
 * notify the adapters once the session ends.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.UpdateManager;
import com.veldafen.random.util.Utility;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener {
	SessionManager session;
	SiteClient dataManager;
	CaptureDataStore cacheManager;
	TextView progressText;
	ProgressBar downloadProgress;
	private ListView accountList;
	private ListView reportList;
	private ListView transactList;
	private ListView messageList;
	private ListView miscList;
	private MoreListAdapter accountAdapter;
	private MoreListAdapter reportAdapter;
	private SettingsListAdapter transactAdapter;
	private MoreListAdapter messageAdapter;
	private MoreListAdapter miscAdapter;
	private TextView headerTitle;
	private TextView backButton;
	private RelativeLayout titleBar;
	/**
	 * Row labels for the five lists, loaded from resources in onCreate.
	 */
	String[] accountItems = null;
	String[] reportItems = null;
	String[] transactItems = null;
	String[] messageItems = null;
	String[] miscItems = null;
	/**
	 * Built only when the update row is tapped during a download, together with progressText and
	 * downloadProgress.
	 */
	AlertDialog updateDialog = null;
	/**
	 * Mirrors the session's auto-wifi flag; row 1 of the transact list flips it and writes it
	 * back.
	 */
	boolean pushEnabled = false;

	/**
	 * Handed to UpdateManager so download progress can update this screen.
	 */
	Handler updateHandler = new MoreActivityHandler(this);

	final void refreshItems() {
		// Logged out, the report and message lists are hidden entirely.
		if (session.isSuccess()) {
			reportList.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.VISIBLE);
		} else {
			reportList.setVisibility(View.GONE);
			messageList.setVisibility(View.GONE);
		}
		// Only the account and report lists get their heights recomputed, and only when
		// accountAdapter exists.
		if (accountAdapter != null) {
			setListHeight(accountList, 1);
			setListHeight(reportList, 2);
			accountAdapter.notifyDataSetChanged();
		}
		if (reportAdapter != null) {
			reportAdapter.notifyDataSetChanged();
		}
		if (transactAdapter != null) {
			transactAdapter.notifyDataSetChanged();
		}
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
		if (miscAdapter != null) {
			miscAdapter.notifyDataSetChanged();
		}
	}

	final void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * type selects the adapter class: 3 expects a SettingsListAdapter and any other value a
	 * MoreListAdapter, so a mismatch throws ClassCastException. Returns without change when the
	 * list has no adapter.
	 */
	private void setListHeight(ListView list, int type) {
		// Calculate entire height by providing a test ViewGroup
		// (listView) and the given children (list items)
		MoreListAdapter listAdapter = null;
		SettingsListAdapter settingsListAdapter = null;
		if (type == 3) {
			settingsListAdapter = (SettingsListAdapter) list.getAdapter();
			if (settingsListAdapter == null) {
				// pre-condition
				return;
			}
		} else {
			listAdapter = (MoreListAdapter) list.getAdapter();
			if (listAdapter == null) {
				// pre-condition
				return;
			}
		}

		int totalHeight = 0;
		if (type == 3) {
			for (int i = 0; i < settingsListAdapter.getCount(); i++) {
				View listItem = settingsListAdapter.getView(i, null, list);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// extra margin of 6dp
			int margin = (int) Math.ceil(6 * getResources().getDisplayMetrics().density);
			// Add the height of the dividers
			ViewGroup.LayoutParams params = list.getLayoutParams();
			// Example: 4 rows of 50 px with 2 px dividers give 200 + 8 = 208; at density 1.5 the
			// margin is ceil(9) = 9, so the list becomes 217 px tall.
			params.height = totalHeight + (list.getDividerHeight() * settingsListAdapter.getCount());
			params.height = margin + params.height;
			list.setLayoutParams(params);
		} else {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, list);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			// extra margin of 6dp
			int margin = (int) Math.ceil(6 * getResources().getDisplayMetrics().density);
			// Add the height of the dividers
			ViewGroup.LayoutParams params = list.getLayoutParams();
			int dividerHeight = list.getDividerHeight();
			// Same formula as the settings branch: row heights plus one divider per row plus the
			// 6dp margin.
			params.height = totalHeight + (listAdapter.getCount() * dividerHeight);
			params.height = margin + params.height;
			list.setLayoutParams(params);
		}
	}

	static void updateProgress(MoreActivity activity, int progress) {
		// The progress views exist only after the update dialog was built; at 100 the dialog is
		// dismissed but the fields stay set.
		if (activity.downloadProgress != null) {
			activity.downloadProgress.setProgress(progress);
			activity.progressText.setText(String.valueOf(progress) + "%");
			if (100 == progress && activity.updateDialog != null) {
				activity.updateDialog.dismiss();
			}
		}
	}

	static void sendHandlerMessage(MoreActivity activity, int what, Object obj) {
		// A fresh Message carrying what and obj, delivered through updateHandler.
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		activity.updateHandler.sendMessage(message);
	}

	static void openUrl(MoreActivity activity, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// The URL is parsed and handed to an ACTION_VIEW intent; this method catches nothing from
		// startActivity.
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	static String getVerifyStatusText(MoreActivity activity) {
		// Logged out counts as "0"; "1" and "3" read as verifying, "2" as failed, "5" as verified
		// with the real name, and any other value, null included, as not verified.
		String state = "0";
		if (activity.session.isSuccess()) {
			state = activity.session.getAuthStatus();
		}
		if (!"0".equals(state)) {
			if ("1".equals(state) || "3".equals(state)) {
				return activity.getString(R.string.verifying);
			}
			if ("2".equals(state)) {
				return activity.getString(R.string.verify_fail);
			}
			if ("5".equals(state)) {
				return activity.getString(R.string.verify_success, activity.session.getRealName());
			}
		}
		return activity.getString(R.string.no_verify);
	}

	static String getReportCountText(MoreActivity activity) {
		// The count shown is 0 whenever nobody is logged in.
		return activity.getString(R.string.report_count,
				Long.valueOf(activity.session.isSuccess() ? activity.session.getImpeachCount() : 0L));
	}

	// logs out when logged in, otherwise opens the login screen
	static void logoutOrLogin(MoreActivity activity) {
		// Clears the success flag, auth status, stored user info and access token, then asks the
		// data service to hide messages and refreshes the lists so report and message rows
		// disappear.
		if (activity.session.isSuccess()) {
			activity.session.setSuccess(false);
			activity.session.setAuthStatus("0");
			Utility.clearUserInfo(activity);
			activity.session.setAccessToken("");
			Utility.startLoadDataService(activity, "com.veldafen.random.action.hidemessage");
			activity.refreshItems();
		} else {
			// Type 3 marks a login started from this action.
			Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
			intent.putExtra("type", 3);
			activity.startActivity(intent);
		}
	}

	static void verifyIdentity(MoreActivity activity) {
		if (activity.session.isSuccess()) {
			// An already verified status of "5" does nothing.
			if (!"5".equals(activity.session.getAuthStatus())) {
				IdentityVerifyActivity.start(activity);
			}
		} else {
			Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
			intent.putExtra("type", 4);
			activity.startActivity(intent);
		}
	}

	static void loadUserInfo(MoreActivity activity) {
		// Refreshes user info on a new thread, only while logged in.
		if (activity.session.isSuccess()) {
			new Thread(new UserInfoRefreshTask(activity)).start();
		}
	}

	static void clearCache(MoreActivity activity) {
		// Clearing runs on a new thread on every call, which ends when the clearing is done.
		new Thread(new CacheClearTask(activity)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_list);
		session = SessionManager.getInstance(this);
		dataManager = SiteClient.getInstance(this);
		cacheManager = CaptureDataStore.getInstance(this);
		titleBar = (RelativeLayout) this.findViewById(R.id.title);
		backButton = (TextView) titleBar.findViewById(R.id.ivBack);
		backButton.setVisibility(View.GONE);
		headerTitle = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
		headerTitle.setText(R.string.random_capture_more);

		accountItems = this.getResources().getStringArray(R.array.more_item1);
		reportItems = this.getResources().getStringArray(R.array.more_item2);
		transactItems = this.getResources().getStringArray(R.array.more_item3);
		messageItems = this.getResources().getStringArray(R.array.more_item4);
		miscItems = this.getResources().getStringArray(R.array.more_item5);

		accountList = (ListView) this.findViewById(R.id.more_list1);
		reportList = (ListView) this.findViewById(R.id.more_list2);
		transactList = (ListView) this.findViewById(R.id.more_list3);
		messageList = (ListView) this.findViewById(R.id.more_list4);
		miscList = (ListView) this.findViewById(R.id.more_list5);
		backButton.setOnClickListener(new MoreBackClickListener(this));

		// pushEnabled starts from the session's auto-wifi setting.
		pushEnabled = session.isAutoWifi();

		accountAdapter = new MoreListAdapter(this, this, 1);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(this);

		reportAdapter = new MoreListAdapter(this, this, 2);
		reportList.setAdapter(reportAdapter);
		reportList.setOnItemClickListener(this);

		transactAdapter = new SettingsListAdapter(this, this);
		transactList.setAdapter(transactAdapter);
		transactList.setOnItemClickListener(this);

		messageAdapter = new MoreListAdapter(this, this, 4);
		messageList.setAdapter(messageAdapter);
		messageList.setOnItemClickListener(this);

		miscAdapter = new MoreListAdapter(this, this, 5);
		miscList.setAdapter(miscAdapter);
		miscList.setOnItemClickListener(this);

		// Heights are computed after every adapter is set; setListHeight returns early on a list
		// without one.
		setListHeight(accountList, 1);
		setListHeight(reportList, 2);
		setListHeight(transactList, 3);
		setListHeight(messageList, 4);
		setListHeight(miscList, 5);

		// Registered as a static listener on LoadDataService.
		LoadDataService.setListener(new MoreDataListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		// The same position means different actions in different lists: position 1 opens an
		// external app in the report list, help in the misc list and toggles push in the transact
		// list.
		switch (position) {
		case 0:
			if (lv == reportList) {
				if (session.isSuccess()) {
					ReportListActivity.start(this);
				} else {
					Intent intent = new Intent(this, LoginAndRegisterActivity.class);
					intent.putExtra("type", 5);
					startActivity(intent);
				}

			} else if (lv == transactList) {
				if (session.isSuccess()) {
					TransactRecordActivity.start(this);

				} else {
					Intent intent = new Intent(this, LoginAndRegisterActivity.class);
					intent.putExtra("type", 6);
					startActivity(intent);
				}
			} else if (lv == messageList) {
				if (session.isSuccess()) {
					MessageCenterListActivity.start(this);
				} else {
					Intent intent = new Intent(this, LoginAndRegisterActivity.class);
					intent.putExtra("type", 7);
					startActivity(intent);
				}
				// The hide-message action is sent whether or not the user is logged in.
				Utility.startLoadDataService(this, "com.veldafen.random.action.hidemessage");
			} else if (lv == miscList) {
				// Clearing starts only from the dialog's yes button.
				new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.confirm_clear_cache).setPositiveButton(R.string.yes, new ClearCacheClickListener(this))
						.setNegativeButton(R.string.no, new CancelDialogListener(this)).show();
			}
			break;
		case 1:
			if (lv == reportList) {
				try {
					Intent intent = new Intent();
					// Targets another app's activity by explicit component; if that app is
					// missing, startActivity throws ActivityNotFoundException and a dialog offers
					// to download it.
					ComponentName comp = new ComponentName("com.veldafen.cunnar", "com.veldafen.cunnar.Welcome");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Utility.logException(e);
					new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.not_find_cunnar_app).setPositiveButton(R.string.yes, new DownloadClickListener(this))
							.setNegativeButton(R.string.no, new CunnarDownloadCancelListener(this)).show();
				}
			} else if (lv == miscList) {
				HelpListActivity.startHelpList(this);
			} else if (lv == transactList) {
				pushEnabled = !pushEnabled; // switch push
				// The toggled flag is saved to the session before the adapter redraws the row.
				session.setAutoWifi(pushEnabled);
				transactAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (lv == accountList) {
				if (session.isSuccess()) {
					ModifyPwdActivity.start(this);
				} else {
					Intent intent = new Intent(this, LoginAndRegisterActivity.class);
					intent.putExtra("type", 8);
					startActivity(intent);
				}
			} else if (lv == miscList) {
				UserAdviceActivity.start(this);
			}
			break;
		case 3:
			if (lv == miscList) {
				UpdateManager updateManager = new UpdateManager(this);
				// A download already in progress shows its progress dialog instead of checking
				// again.
				if (UpdateManager.isDownloading()) {

					// No network or no external storage resets the download state and returns
					// before any dialog is built.
					if (!Utility.isNetworkConnected(MoreActivity.this)) {
						this.showToast(R.string.download_no_network);
						UpdateManager.resetDownloadState();
						return;
					} else {
						if (!Utility.isExternalStorageMounted()) {
							showToast(R.string.no_sdcard);
							UpdateManager.resetDownloadState();
							return;
						}
					}

					View myView = LayoutInflater.from(MoreActivity.this).inflate(R.layout.update_version_dialog, null);
					TextView updating = (TextView) myView.findViewById(R.id.message);
					updating.setText(this.getString(R.string.updating));
					// These fields are what updateProgress writes to as messages arrive.
					progressText = (TextView) myView.findViewById(R.id.current_pro);
					downloadProgress = (ProgressBar) myView.findViewById(R.id.bar);
					updateDialog = new AlertDialog.Builder(MoreActivity.this).setTitle(R.string.update).setView(myView).create();
					updateDialog.show();
					updateManager.setHandler(updateHandler);
				} else {
					// With no download running, this asks UpdateManager to check for a new
					// version, passing false.
					updateManager.checkUpdate(this, false);
				}
			}
			break;
		case 4: // 关于
			if (lv == miscList) {
				AboutActivity.start(this);
			}
			break;
		}
	}

}
