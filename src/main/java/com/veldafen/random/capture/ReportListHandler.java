/*
 * Dispatches messages on its Looper's thread by what. Code 1 installs a loaded page of reports, 2
 * shows an error toast, 3 starts loading file info for an id, 4 shows fetched file details, and 10
 * opens the relogin dialog. It writes the activity's reports, adapter and rangeStart fields
 * directly, so those are shared with whoever posts the messages. Unknown codes are ignored.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.FileInfo;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;

/**
 * 消息处理器
 * 
 */
final class ReportListHandler extends Handler {
	private final ReportListActivity activity;

	ReportListHandler(ReportListActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		int functionType = msg.what;
		ErrorResult error;
		Object data;
		switch (functionType) {
		case 1: {
			// The posted list replaces the activity's reports outright; a null or empty list shows
			// the empty view instead of the list.
			activity.reports = (ArrayList) msg.obj;
			if (activity.reports != null && !activity.reports.isEmpty()) {
				activity.reportEmptyView.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
				activity.adapter = new ReportListAdapter(activity, activity, activity.reports);
				activity.listView.setAdapterWithUpdateTime(activity.adapter);
				// rangeStart is raised once per non-empty result, and after the raise a value
				// above 1 means this is not the first page, so the adapter is notified. Example:
				// if rangeStart was 1, it becomes 2 and the selection moves to row PAGE_SIZE + 1,
				// the first row of the newly loaded page.
				activity.rangeStart += 1L;
				if (activity.rangeStart > 1L) {
					activity.adapter.notifyDataSetChanged();
				}
				activity.updateFooterView();
				// 定位到新加载的一页
				activity.listView.setSelection((int) ((activity.rangeStart - 1L) * ReportListActivity.PAGE_SIZE + 1L));
			} else {
				activity.reportEmptyView.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			}
			break;
		}
		case 2: {
			error = (ErrorResult) msg.obj;
			if (error != null) {
				activity.showToast(error.getError());
			}
			break;
		}
		case 3: {
			data = (String) msg.obj;
			activity.loadFileInfo((String) data);
			break;
		}
		case 10: {
			String msgId = (String) msg.obj;
			Utility.showReloginDialog(activity, msgId, true);
			break;
		}
		case 4: {
			data = (FileInfo) msg.obj;
			activity.showFileDetail((FileInfo) data);
			break;
		}
		}
	}

}
