/*
 * Base for list screens built on a PullListView. initViews wires the title bar, list clicks, a
 * progress dialog and an inflated footer, and creates the task map. loadData keeps at most one
 * ListLoadTask running, passing it the query parameters and a paginated flag. loadItems and
 * onDataLoaded are hooks that subclasses override to fetch and show rows. Paging state (page size,
 * range, current and max page, hasMore, isLoading) sits in protected fields shared with
 * subclasses. onDestroy clears the task map and dismisses the dialog.
 */
package com.veldafen.random.capture;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.ui.PullListView;
import com.veldafen.random.util.LongKeyMap;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;
import java.util.Map;

public class BaseListActivity extends ListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected SiteClient userData;
	private CaptureDataStore localStore;
	protected SessionManager userSession;
	/**
	 * Map keyed by long values; created in initViews and cleared on destroy.
	 */
	protected LongKeyMap<Boolean> taskHolder;
	protected LinearLayout footerView = null;
	TextView footerMessage = null;
	LinearLayout footerLoading = null;
	ProgressBar footerProgress = null;
	TextView footerTextView = null;
	TextView emptyView = null;
	/**
	 * Static, so one page size is shared by every list screen.
	 */
	protected static int PAGE_SIZE = 10;
	protected PullListView listView = null;
	protected RelativeLayout titleBar = null;
	protected LinearLayout bottomBar = null;
	protected long rangeStart = 0;
	protected long rangeEnd = 0;
	protected ListLoadTask loadTask = null;
	protected boolean isLoading = false;
	protected ProgressDialog progressDialog;
	protected boolean hasMore = false;
	protected TextView backButton;
	protected TextView titleView;
	protected TextView homeButton;
	/**
	 * Both page counters start at -1 before any load.
	 */
	protected int currentPage = -1;
	protected int maxPage = -1;

	SharedPreferences preferences = null;

	Handler messageHandler = new BaseListHandler(this);

	// Creates and shows a new progress dialog with the given message
	static ProgressDialog createProgressDialog(BaseListActivity activity, String message) {
		// Replaces any earlier dialog held in progressDialog with a fresh one.
		activity.progressDialog = new ProgressDialog(activity);
		if (activity.progressDialog != null) {
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setTitle(activity.getString(R.string.please_wait));
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
		return activity.progressDialog;
	}

	// Type 1 means a query, anything else a plain load
	static String getProgressMessage(BaseListActivity activity, int type) {
		// Example: type 1 gives the querying text, while 0 or any other value gives the loading
		// text.
		switch (type) {
		case 1:
			return activity.getString(R.string.querying);
		default:
			return activity.getString(R.string.loading);
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The base version fetches nothing and always returns null, with a toast when offline;
	 * subclasses override it to return rows.
	 */
	protected ArrayList<Map<String, Object>> loadItems(Map<String, Object> params) {
		boolean networkConnected = Utility
				.isNetworkConnected(this);
		if (!networkConnected) {
			showToast(getString(R.string.no_network));
		}
		return null;
	}

	protected void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title);
		backButton = (TextView) titleBar.findViewById(R.id.ivBack);
		titleView = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
		homeButton = (TextView) titleBar.findViewById(R.id.NavigateHome);
		listView = (PullListView) findViewById(android.R.id.list);

		backButton.setVisibility(View.VISIBLE);
		listView.setVerticalScrollBarEnabled(false);

		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// A dialog is created here as well, so dismissProgress has one to close even before
		// createProgressDialog runs.
		progressDialog = new ProgressDialog(this);

		// Inflated with no parent and not attached to the list here.
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);

		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.footprogress);
		footerMessage = (TextView) footerView.findViewById(R.id.tv_msg);
		footerLoading = (LinearLayout) footerView.findViewById(R.id.loading);
		footerTextView = (TextView) footerView.findViewById(R.id.tv_msg);
		// Created once; later calls keep the existing map.
		if (taskHolder == null) {
			taskHolder = new LongKeyMap<Boolean>();
		}
	}

	protected final void sendMessage(int message) {
		Message msg = Message.obtain(messageHandler, message);
		msg.sendToTarget();
	}

	protected final void sendMessageWithData(int message, Object data) {
		Message msg = Message.obtain(messageHandler, message);
		msg.obj = data;
		msg.sendToTarget();
	}

	protected final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	protected void onDataLoaded(ArrayList<Map<String, Object>> items,
			int totalPages) {

	}

	protected final void loadData(Map<String, Object> params, boolean paginated) {
		// Cancels an unfinished load so that only the newest task runs its completion step.
		if ((loadTask != null)
				&& (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadTask.cancel(true);
		}

		loadTask = null;
		loadTask = new ListLoadTask(this, this, params, paginated);
		loadTask.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localStore = CaptureDataStore.getInstance(this);
		this.userSession = SessionManager.getInstance(this);
		this.userData = SiteClient.getInstance(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// taskHolder comes from initViews, which therefore has to run before the activity is
		// destroyed.
		taskHolder.clear();
		dismissProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
