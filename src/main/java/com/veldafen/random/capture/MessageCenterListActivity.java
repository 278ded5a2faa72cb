/*
 * Shows the user's message list with pull-to-refresh and a tap-to-load-more footer, and opens,
 * deletes or marks messages read. loadMessages is the one entry for fetching: it can reset paging,
 * cancels any running LoadMessagesTask and starts a new one, and a call with a message id is what
 * opening or marking an unread item does. Paging state in currentPage and pageCount drives
 * updateFooter, which adds or removes the footer view. Static helpers take the activity as an
 * argument so the handler, listener and task classes can reach its fields and views.
 */
package com.veldafen.random.capture;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldafen.random.data.SiteClient;
import com.veldafen.random.entity.UserMessageSubResult;
import com.veldafen.random.ui.PullListView;
import com.veldafen.random.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	SiteClient dataManager;
	ProgressDialog loadingDialog;

	MessageListAdapter adapter;
	PullListView listView;
	TextView emptyView;

	LinearLayout loadingLayout; // loading 进度

	// 下面是上拉刷新
	private LoadMessagesTask loadMessagesTask = null;
	LinearLayout footerView = null;
	TextView footerMessage = null;
	LinearLayout footerLoading = null;
	ProgressBar footerProgress = null;// 进度条
	TextView footerHint = null;// 提示

	/**
	 * Paging state: a clean load zeroes both counters, and updateFooter keeps the footer only
	 * while pageCount is above one and currentPage is below it.
	 */
	int currentPage = 0;
	long pageCount = 0;
	int pageSize = 10;
	List<UserMessageSubResult> messages = new ArrayList<UserMessageSubResult>();
	/**
	 * The adapter is built on this list in onCreate; the messages list above is a separate list.
	 */
	private List<UserMessageSubResult> unreadMessages = new ArrayList<UserMessageSubResult>();
	private MessageHelper messageHelper;
	String messageId = "";
	String messageType = "";
	int fromSource = 0;
	/**
	 * Created with the activity, so it exists before any load task or sendResult can post to it.
	 */
	Handler handler = new MessageCenterHandler(this);

	// number of pages for the given total, rounded up
	static long calcPageCount(long total, long size) {
		// Rounds up a partial last page: total 25, size 10 gives 25 % 10 = 5, so 2 + 1 = 3; total
		// 20 gives 2; total 0 gives 0. A size of 0 throws ArithmeticException.
		return total % size != 0 ? total / size + 1 : total / size;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MessageCenterListActivity.class);
		context.startActivity(intent);
	}

	static void sendResult(MessageCenterListActivity activity, Object obj, int arg1, int arg2) {
		// Takes a message with what code 101 from the activity's handler and delivers obj, arg1
		// and arg2 through that handler.
		Message message = activity.handler.obtainMessage(101);
		message.obj = obj;
		message.arg1 = arg1;
		message.arg2 = arg2;
		message.sendToTarget();
	}

	static void showProgressDialog(MessageCenterListActivity activity, String message) {
		// Does nothing if onCreate has not yet created the dialog; a null message falls back to
		// the generic loading text.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.loadingDialog.setTitle(activity.getString(R.string.please_wait));
			activity.loadingDialog.setMessage(message == null ? activity.getString(R.string.loading) : message);
			activity.loadingDialog.show();
		}
	}

	// collects the ids of unread messages and reports them in a background thread
	static void markAsRead(MessageCenterListActivity activity, String type, List<UserMessageSubResult> list) {
		// A null list does nothing; null and already-read entries are skipped, and no thread
		// starts when no id remains, so three items with one unread start one thread carrying one
		// id.
		if (list != null) {
			ArrayList<String> ids = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				UserMessageSubResult result = list.get(i);
				if (result != null && !result.isRead()) {
					ids.add(result.getId());
				}
			}
			if (!ids.isEmpty()) {
				new UnreadCheckThread(activity, ids, type).start();
			}
		}
	}

	static void sendMessageBroadcast(MessageCenterListActivity activity, boolean fromCenter) {
		// Any receiver registered for this action gets the fromCenter flag as an extra.
		Intent intent = new Intent("random.action.receive.message");
		intent.putExtra("fromCenter", fromCenter);
		activity.sendBroadcast(intent);
	}

	final void loadMessages(String type, String id, boolean clean) {
		if (clean) {
			currentPage = 0;
			pageCount = 0;
		}
		// Cancelling before starting keeps at most one load task referenced, so an older request's
		// result does not land after a newer one.
		cancelLoad();
		loadMessagesTask = new LoadMessagesTask(this, this, type, id, clean);
		loadMessagesTask.execute();
	}

	final void cancelLoad() {
		// Finished tasks are not cancelled; the field is cleared in every case.
		if (loadMessagesTask != null && (loadMessagesTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadMessagesTask.cancel(true);
		}
		loadMessagesTask = null;
	}

	private void loadByType(String type) {
		// Only type "1" triggers a load; any other value, including a null type from the intent,
		// starts nothing and leaves the loading layout visible.
		if (TextUtils.equals(type, "1")) {
			loadMessages("1", "", false);
		}
	}

	static void resetIntentParams(MessageCenterListActivity activity) {
		activity.messageId = "";
		activity.messageType = "";
		activity.fromSource = 0;
	}

	// shows the "load more" footer only while further pages remain
	static void updateFooter(MessageCenterListActivity activity) {
		// With pageCount 3 the footer is added while currentPage is 1 or 2 and no footer is
		// attached, and removed once currentPage reaches 3; with pageCount 0 or 1 it is removed if
		// visible.
		if (activity.pageCount <= 1) {
			if (activity.footerView.getVisibility() == View.VISIBLE) {
				activity.listView.removeFooterView(activity.footerView);
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			if (activity.currentPage >= activity.pageCount) {
				if (activity.footerView.getVisibility() == View.VISIBLE) {
					activity.listView.removeFooterView(activity.footerView);
					activity.adapter.notifyDataSetChanged();
				}
			} else if (activity.listView.getFooterViewsCount() <= 0) {
				activity.listView.addFooterView(activity.footerView);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(getString(R.string.message_center));
		backButton.setOnClickListener(new BackClickListener(this));

		listView = (PullListView) this.findViewById(android.R.id.list);
		// Inflated without a parent; it is attached only through addFooterView here and in
		// updateFooter.
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footprogress);
		footerMessage = (TextView) footerView.findViewById(R.id.tv_msg);
		footerLoading = (LinearLayout) footerView.findViewById(R.id.loading);
		// Looks up the same tv_msg id as footerMessage, so both fields refer to one TextView.
		footerHint = (TextView) footerView.findViewById(R.id.tv_msg);
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new LoadMoreClickListener(this));

		registerForContextMenu(listView);
		listView.setOnRefreshListener(new ReloadListener(this));
		listView.setOnItemClickListener(this);
		// The list starts hidden while the loading layout is shown.
		listView.setVisibility(View.GONE);
		emptyView = (TextView) this.findViewById(R.id.empty);
		loadingLayout = (LinearLayout) this.findViewById(R.id.loading_data);
		loadingLayout.setVisibility(View.VISIBLE);

	}

	@Override
	protected final void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row id from the menu info is used as the adapter position.
		int position = (int) info.id;
		UserMessageSubResult obj = (UserMessageSubResult) adapter.getItem(position);
		switch (item.getItemId()) {
		case 1:
			// 删除
			DeleteMessageTask task = new DeleteMessageTask(this, "1", obj.getId());
			task.execute();
			break;
		case 2:
			// 已读
			if (obj != null && !obj.isRead()) {
				String messageId = obj.getId();
				if (!TextUtils.isEmpty(messageId)) {
					loadMessages("1", messageId, true);
				}
			}
			break;
		case 3:
			// 打开
			if (obj != null) {
				MessageHelper.openMessageLink(this, obj.getMessage());
			} else {
				showMessage(getString(R.string.open_fail));
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		dataManager = SiteClient.getInstance(this);
		messageHelper = MessageHelper.getInstance(this);
		loadingDialog = new ProgressDialog(this);
		// Built before initTitleBar, which wires the list view and its listeners.
		adapter = new MessageListAdapter(this, this, unreadMessages);
		initTitleBar();

		// from == 1 means the caller supplied type and id extras; these fields are what
		// resetIntentParams clears. Any other value loads type "1".
		fromSource = getIntent().getIntExtra("from", 0);
		if (fromSource == 1) {
			messageType = getIntent().getStringExtra("type");
			messageId = getIntent().getStringExtra("id");
			loadByType(messageType);
		} else {
			loadByType("1");
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1, 2 and 3 are the cases handled in onContextItemSelected.
		menu.add(0, 1, 0, R.string.delete_message);
		menu.add(0, 2, 1, R.string.mark_read);
		menu.add(0, 3, 2, R.string.open_message);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any unfinished load task when the screen is destroyed.
		cancelLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int realPosition = position;
		// Shifts by one for positions after the first: position 3 reads item 2, while positions 0
		// and 1 both read item 0.
		if (position > 0) {
			realPosition = position - 1;
		}
		UserMessageSubResult obj = (UserMessageSubResult) adapter.getItem(realPosition);
		// An unread item first triggers a clean reload with its id, then its link is opened either
		// way.
		if (obj != null && !obj.isRead()) {
			String messageId = obj.getId();
			if (!TextUtils.isEmpty(messageId)) {
				loadMessages("1", messageId, true);
			}
		}
		if (obj != null) {
			MessageHelper.openMessageLink(this, obj.getMessage());
		}
	}

}
