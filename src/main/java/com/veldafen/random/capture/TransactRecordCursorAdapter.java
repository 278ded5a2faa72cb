/*
 * Turns each row of a transfer-record cursor into a LoadDataListItem and keeps the activity's
 * per-record state in step with it. getView records the row position, and CursorAdapter then calls
 * newView and bindView. bindView reads the status and paths columns and compares the status with
 * the value progressMap last held to decide whether the progress control shows. It may reset a
 * leftover status 3 in captureDb, then registers the item and its button in loadItems and
 * itemViews. All these maps live on TransactRecordActivity, so the adapter and the activity work
 * on the same state.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;

import com.veldafen.random.data.LoadDataListItem;
import com.veldafen.random.data.UploadTask;

/**
 * Cursor adapter for transfer records. Each bound row registers its item view and its button with
 * the activity, keyed by the record's paths column.
 */
public final class TransactRecordCursorAdapter extends CursorAdapter {

	private Context context;
	private final LayoutInflater inflater;
	final TransactRecordActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 */
	public TransactRecordCursorAdapter(TransactRecordActivity activity,
			Context context, Cursor cursor) {
		// Passing false turns off automatic requery, so this cursor never refreshes itself when
		// the data changes.
		super(context, cursor, false);
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** 记录项位置 */
	private int position = 0;

	/**
	 * Progress is shown when no status is stored for this index, or when the status changed and is
	 * now 2. A status 3 record with no running upload for its path is reset to 1.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Rows whose view is not a LoadDataListItem are left as inflated, with nothing bound or
		// registered.
		if (view instanceof LoadDataListItem) {
			final LoadDataListItem item = (LoadDataListItem) view;
			item.bindCursor(context, cursor);
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			String path = cursor.getString(cursor.getColumnIndex("paths"));
			// 读取用递增前的位置，写入用递增后的位置
			int index = position++;
			if (null != activity.progressMap.get(index)) {
				if (status != activity.progressMap.get(index)) {
					if (status != 2) {
						// The reset goes only to the database. This cursor still holds 3 and is
						// never requeried, so the new value shows up only after a new cursor is
						// supplied.
						if (status == 3 && !UploadTask.isRunning(path)) {
							activity.captureDb.updateReportStatus(path, 1);
						}
						item.setControlVisible(false);
					} else {
						item.setControlVisible(true);
					}
				} else {
					item.setControlVisible(false);
				}
			} else {
				item.setControlVisible(true);
			}
			// position was incremented above, so a row bound at position 4 writes its status under
			// key 5.
			activity.progressMap.put(position, status);

			// Status 2 rows get empty status text. Every other status shows the activity's
			// pendingPath text.
			if (status != 2) {
				item.setStatusText(activity.pendingPath);
			} else {
				item.setStatusText("");
			}

			// Keyed by path, so a later row with the same paths value replaces the earlier entry
			// here and in itemViews.
			activity.loadItems.put(path, item);

			// The cast requires pro_btn in download_new_item_two to be a LinearLayout. The tag
			// carries the record's path on the button itself, because the listener below is given
			// only the activity.
			LinearLayout btn = (LinearLayout) item.findViewById(R.id.pro_btn);
			btn.setTag(path);
			activity.itemViews.put(path, btn);
			if (null != activity.itemViews) {
				if (null != activity.itemViews.get(path)) {
					((LinearLayout) activity.itemViews.get(path))
							.setOnClickListener(new TransactItemClickListener(activity));
				}
			}
		}
	}

	/**
	 * Stores the row position before binding, because bindView keys progressMap by this field.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		// super.getView moves the cursor to this row, calls newView only when convertView is null,
		// and then calls bindView.
		return super.getView(position, convertView, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The layout's root must be a LoadDataListItem, or bindView skips the row. attachToRoot is
		// false because the list adds the view itself.
		return inflater.inflate(R.layout.download_new_item_two, parent, false);
	}

}
