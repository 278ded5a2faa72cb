/*
 * Updates TransactRecordActivity from upload messages, choosing the action by msg.what. Progress
 * and result messages find the row item in the activity's loadItems by the record's joined paths
 * string, then change its progress, control button or status text. The failure cases (13, 104 and
 * 106) also show a message, set showTrash and reload the records. Every case sets autoRefresh to
 * false, except case 12 when the sizes differ.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.data.LoadDataListItem;
import com.veldafen.random.data.ReportRecord;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

/**
 * Handles upload progress and result messages.
 */
final class TransactRecordHandler extends Handler {

	final TransactRecordActivity activity;
	
	TransactRecordHandler(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		ReportRecord record;
		String paths, path;
		boolean pause;
		switch (msg.what) {
		case 11:
			// msg.obj is a Map holding "paths" and an Integer "progress"; a missing progress
			// throws a NullPointerException when unboxed.
			Map<String, Object> map = (Map<String, Object>)msg.obj;
			paths = (String)map.get("paths");
			int progress = (Integer)map.get("progress");
			if (!Utility.isEmpty(paths)) {
				LoadDataListItem item = (LoadDataListItem)activity.loadItems.get(paths);
				if (item != null) {
					item.setProgress(progress);
				}
			}
			// showTrash, set by the failure cases, makes the next progress message reload the list
			// once more and then clear the flag.
			if (activity.showTrash) {
				activity.reloadRecords();
				activity.showTrash = false;
			}
			activity.autoRefresh = false;
			break;
		case 12:
			record = (ReportRecord)msg.obj;
			// Completion counts only when current size equals total size; the row's button is
			// hidden when an item for the record's paths is in loadItems.
			if (record != null && record.getCurrentSize() == record.getTotalSize()) {
				activity.autoRefresh = false;
				activity.showMessage(activity.getString(R.string.some_file_upload_compelete));
				LoadDataListItem done = (LoadDataListItem)activity.loadItems.get(record.getPaths());
				if (done != null) {
					// 8 is View.GONE, so the control button is removed from the row's layout.
					done.setProBtnVisibility(8);
				}
			}
			break;
			
		case 13:
			map = (Map<String, Object>)msg.obj;
			paths = (String)map.get("paths");
			path = (String)map.get("path");
			pause = (Boolean)map.get("pause");
			String message = "the pause action = " + pause;
			Utility.noOp();
			if (!Utility.isEmpty(path)) {
				// Only the part after the last slash is shown: "/sdcard/a/b.jpg" gives "b.jpg". A
				// path with no slash is shown whole, because lastIndexOf returns -1.
				String name = path.substring(path.lastIndexOf("/") + 1, path.length());
				activity.showMessage(String.format(activity.getString(R.string.file_upload_fail), name));
			}
			if (!Utility.isEmpty(paths)) {
				LoadDataListItem item = (LoadDataListItem)activity.loadItems.get(paths);
				if (item != null) {
					record = activity.captureDb.getReportByPath(paths);
					if (record != null) {
						// Progress is redrawn only for a record with status 1, but the button
						// becomes the continue icon for any record that is found.
						if (record.getStatus() == 1) {
							item.updateProgress(record.getCurrentSize(), record.getTotalSize());
						}
						TransactRecordActivity.updateControlButton(activity, paths, R.drawable.tran_continue);
					}
				}
			} else {
				activity.showMessage(activity.getString(R.string.upload_fail));
			}
			activity.showTrash = true;
			activity.autoRefresh = false;
			activity.reloadRecords();
			break;
			
		case 104:
			map = (Map<String, Object>)msg.obj;
			path = (String)map.get("path");
			ErrorResult result = (ErrorResult)map.get("result");
			// A null result skips the message and the button change, but the list is still
			// reloaded.
			if (result != null) {
				// Error code "9991" goes to showReloginDialog; any other error is shown as a plain
				// message.
				if ("9991".equals(result.getError_code())) {
					Utility.showReloginDialog(activity, result.getError(), true);
				} else {
					activity.showMessage(result.getError());
				}
				TransactRecordActivity.updateControlButton(activity, path, R.drawable.tran_continue);
			}
			activity.showTrash = true;
			activity.autoRefresh = false;
			activity.reloadRecords();
			break;
			
		case 106:
			map = (Map<String, Object>)msg.obj;
			paths = (String)map.get("paths");
			path = (String)map.get("path");
			if (!Utility.isEmpty(path)) {
				String name = path.substring(path.lastIndexOf("/") + 1, path.length());
				activity.showMessage(String.format(activity.getString(R.string.file_modify), name));
			} else {
				activity.showMessage(activity.getString(R.string.some_file_modify));
			}
			if (!Utility.isEmpty(paths)) {
				LoadDataListItem item = (LoadDataListItem)activity.loadItems.get(paths);
				if (item != null) {
					record = activity.captureDb.getReportByPath(paths);
					// The modified text and the refresh button are applied only when the stored
					// record's status is 4.
					if (record != null && record.getStatus() == 4) {
						item.setStatusTextIfPresent(activity.getString(R.string.uploadfile_modified));
						TransactRecordActivity.updateControlButton(activity, paths, R.drawable.tran_refresh);
					}
				}
			}
			activity.showTrash = true;
			activity.autoRefresh = false;
			activity.reloadRecords();
			break;
		case 107:
			activity.showMessage(activity.getString(R.string.report_success));
			activity.autoRefresh = false;
			activity.reloadRecords();
			break;
			
		case 108:
			activity.showMessage(activity.getString(R.string.crime_file_upload_fail));
			activity.autoRefresh = false;
			// Here msg.obj is the paths string itself, not a Map.
			paths = (String)msg.obj;
			
			// The button is updated before the empty check, so updateControlButton also receives a
			// null or empty paths value.
			TransactRecordActivity.updateControlButton(activity, paths, R.drawable.tran_continue);
			if (!Utility.isEmpty(paths)) {
				// An item for these paths in loadItems is reset to status 0 with the error text.
				LoadDataListItem item = (LoadDataListItem)activity.loadItems.get(paths);
				if (item != null) {
					// 0 is View.VISIBLE, so the control button shows again along with the failure
					// text.
					item.setProBtnVisibility(0);
					item.setStatusTextIfPresent(activity.getString(R.string.crime_file_upload_fail));
				}
			}
			break;
		default:
			break;
		}
	}
}
