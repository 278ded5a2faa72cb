/*
 * Clears finished report records in the background. When deleteFiles is set, it first walks the
 * current user's records with status 2, deleting each listed file from storage and its capture
 * entry from captureDb. It then asks the activity's queryHandler to delete every record with
 * status 2. A progress dialog is shown before the work starts and dismissed after doInBackground
 * returns.
 */
package com.veldafen.random.capture;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.RandomCaptureProvider;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Clear data by asynctask.
 */
final class TransactRecordClearTask extends AsyncTask<Object, Object, Object> {

	final TransactRecordActivity activity;
	/**
	 * Fixed when the task is built, so a later checkbox change does not affect a task that is
	 * already running.
	 */
	boolean deleteFiles = false;
	
	TransactRecordClearTask(TransactRecordActivity activity, boolean deleteFiles) {
		this.activity = activity;
		this.deleteFiles = deleteFiles;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		if (deleteFiles) {
			// A cursor of its own, as the list moves the adapter's cursor on the UI thread.
			Cursor cursor = activity.getContentResolver().query(RandomCaptureProvider.reportRecordUri,
					CaptureDataStore.reportColumns, "user = ? and status = '2'",
					new String[] { String.valueOf(Utility.getUserName(activity)) }, null);
			if (cursor != null) {
				// Walks every finished record of the user from the first, on the background thread.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// The query already limits rows to status 2; this check repeats that filter
					// for each row.
					if (cursor.getInt(cursor.getColumnIndex("status")) == 2) {
						String paths = cursor.getString(cursor.getColumnIndex("paths"));
						if (!TextUtils.isEmpty(paths)) {
							// One "paths" value holds several file paths in a single string, which
							// splitToList splits apart; null or empty lists are skipped.
							List<String> pathList = Utility.splitToList(paths);
							if (pathList != null && !pathList.isEmpty()) {
								Iterator<String> iterator = pathList.iterator();
								while (iterator.hasNext()) {
									String path = iterator.next();
									if (!Utility.isEmpty(path)) {
										File file = new File(path);
										if (file.exists()) {
											file.delete();
										}
									}
									// The capture entry is removed even when the file was already
									// gone, so captureDb keeps no path whose file was cleared.
									if (activity.captureDb.hasFilePath(path)) {
										// delete data.
										activity.captureDb.deleteCaptureByPath(path);
									}
								}
							}
						}
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
		}
		// delete finished records.
		activity.queryHandler.startDelete(202, null, 
				RandomCaptureProvider.reportRecordUri, "status = '2'", null);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread after doInBackground returns, so the progress dialog
		// closes only once the file walk is done.
		super.onPostExecute((Void)result);
		TransactRecordActivity.dismissProgressDialog(activity);
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the UI thread before doInBackground, so the dialog is up before any
		// deleting begins.
		TransactRecordActivity.showProgressDialog(activity, activity.getString(R.string.clearing_data));
	}
}
