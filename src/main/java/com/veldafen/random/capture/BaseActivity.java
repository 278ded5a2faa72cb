/*
 * Base screen for the app's activities. onCreate drops the window title, fetches the shared data,
 * store, settings and session singletons, and creates one progress dialog that showProgress
 * reuses. Subclasses set their layout and then call initTitleBar to wire the common title bar,
 * whose back button finishes the activity. loadData keeps at most one ActivityRequestTask running,
 * and sendMessage posts to a handler built with this activity. onHandleMessage and onDataLoaded
 * are empty hooks for subclasses.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.ToastUtils;
import com.veldafen.random.util.SessionManager;

import java.util.Map;

public class BaseActivity extends Activity implements View.OnClickListener {
	protected SiteClient userData;
	protected CaptureDataStore localStore;
	protected CaptureDataManager settingsStore;
	protected SessionManager userSession;
	ProgressDialog progressDialog;
	protected ActivityRequestTask loadTask = null;
	protected TextView backButton;
	protected TextView titleView;
	protected ImageView rightIcon;
	protected TextView homeButton;
	protected RelativeLayout titleBar = null;

	Handler messageHandler = new ActivityMessageHandler(this);

	// Shows the progress dialog, falling back to the default loading text
	static void showProgress(BaseActivity activity, String message) {
		// Skips when the activity is finishing, since showing a dialog for a closing window can
		// fail.
		if (activity.progressDialog != null && !activity.isFinishing()) {
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setTitle(activity.getString(R.string.please_wait));
			// A null message falls back to the default loading text.
			activity.progressDialog.setMessage(message == null ? activity.getString(R.string.loading) : message);
			activity.progressDialog.setCancelable(true);
			activity.progressDialog.show();
		}
	}

	protected void initTitleBar() {
		// Needs a layout containing R.id.title, so it runs after setContentView.
		titleBar = (RelativeLayout) findViewById(R.id.title);
		backButton = (TextView) titleBar.findViewById(R.id.ivBack);
		titleView = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
		homeButton = (TextView) titleBar.findViewById(R.id.NavigateHome);
		rightIcon = (ImageView) titleBar.findViewById(R.id.ivRightIcon);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	protected void onHandleMessage(int message) {

	}

	protected final void sendMessage(int message, Object obj) {
		// Message.obtain takes a pooled message already targeted at messageHandler.
		Message msg = Message.obtain(messageHandler, message);
		msg.obj = obj;
		msg.sendToTarget();
	}

	protected void showMessage(String message) {
		ToastUtils.showToast(this, message);
	}

	protected void onDataLoaded(Map<String, Object> data) {

	}

	protected final void loadData(Map<String, Object> params) {
		// Cancels any unfinished request so only one loadTask is live; cancel(true) may interrupt
		// its background work.
		if ((loadTask != null)
				&& (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadTask.cancel(true);
		}

		loadTask = null;
		loadTask = new ActivityRequestTask(this, this, params);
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
		// requestWindowFeature has to come before any setContentView, which is why it runs here,
		// ahead of subclass layouts.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.userData = SiteClient.getInstance(this);
		this.localStore = CaptureDataStore.getInstance(this);
		this.settingsStore = CaptureDataManager.getInstance((Context) this);
		this.userSession = SessionManager.getInstance(this);
		this.progressDialog = new ProgressDialog(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a still-showing dialog so it does not outlive the activity window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
