/*
 * Lists the current user's report records from the content provider, using two async queries
 * issued together by reloadRecords: one for status '2' and one for every other status. Result
 * cursors are kept in a two-slot array, and any non-null one is closed in onDestroy. A long press
 * offers deletion for rows with status 1 or 2, which deletes the report by its paths column and
 * reloads. The clear button leads through a checkbox dialog to TransactRecordClearTask, with a
 * spinner dialog available while it runs. File rows get a thumbnail from BitmapCache for images
 * and videos, or an icon chosen by MIME type, and the upload task's handler is set again on every
 * resume.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.FileUploader;
import com.veldafen.random.data.LoadDataListItem;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.RandomCaptureProvider;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.UploadInfo;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactRecordActivity extends BaseActivity implements
		MenuItem.OnMenuItemClickListener {

	ListView listView;
	TextView emptyView;

	CaptureDataStore captureDb = null;
	/**
	 * Two query results; any that are non-null are closed in onDestroy.
	 */
	Cursor[] cursors = new Cursor[2];
	TransactRecordCursorAdapter cursorAdapter;

	TransactQueryHandler queryHandler;

	BitmapCache imageLoader;

	String pendingPath = "";
	ProgressDialog clearProgressDialog;
	AlertDialog alertDialog;
	HashMap<String, LoadDataListItem> loadItems = new HashMap<String, LoadDataListItem>();
	/**
	 * Row views keyed by file path, used by updateControlButton to restyle or hide a row's
	 * control.
	 */
	Map<String, LinearLayout> itemViews = new HashMap<String, LinearLayout>();
	Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
	boolean deleteFiles = false;
	private SessionManager dataManager;

	// Menu item ids
	private final int deleteMenuId = 111;
	boolean showTrash = true;
	boolean autoRefresh = false;
	LinearLayout loadingView;

	/**
	 * The item listener gets the same list as the adapter, so a clicked position maps to the shown
	 * entry; the dialog is kept in alertDialog.
	 */
	static void showDetailDialog(TransactRecordActivity activity, Context context, List list, String title) {
		View view = LayoutInflater.from(activity).inflate(R.layout.detail_tran_list, null);
		ListView detailList = (ListView) view.findViewById(android.R.id.list);
		detailList.setAdapter(new TransactRecordAdapter(activity, context, list));
		detailList.setOnItemClickListener(new TransactRecordPathListener(activity, list));
		activity.alertDialog = new AlertDialog.Builder(activity).setTitle(title).setView(view)
				.setNegativeButton(R.string.cancel, new TransactRecordDismissListener(activity)).show();
	}

	/**
	 * Each call replaces clearProgressDialog, so dismissProgressDialog only closes the most recent
	 * one.
	 */
	static void showProgressDialog(TransactRecordActivity activity, String message) {
		activity.clearProgressDialog = new ProgressDialog(activity);
		if (activity.clearProgressDialog != null) {
			activity.clearProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.clearProgressDialog.setTitle(activity.getString(R.string.please_wait));
			activity.clearProgressDialog.setMessage(message);
			activity.clearProgressDialog.show();
		}
	}

	// a resource id of 0 hides the item's control view
	static void updateControlButton(TransactRecordActivity activity, String path, int resId) {
		// Does nothing when no view is registered for the path.
		if (activity.itemViews != null && activity.itemViews.get(path) != null) {
			if (resId == 0) {
				activity.itemViews.get(path).setVisibility(View.GONE);
			} else {
				((ImageView) activity.itemViews.get(path).findViewById(R.id.controll_btn))
						.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * The loader type is 0 for images and 1 for videos. The title is the text after the last "/",
	 * so "/a/b/c.jpg" gives "c.jpg", and a path with no slash gives the whole string (-1 + 1 = 0).
	 */
	static void bindFileItem(TransactRecordActivity activity, String path, TransactViewHolder holder) {
		int type = 0;
		if (!Utility.isEmpty(path)) {
			String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
			holder.title.setText(fileName);
			File file = new File(path);
			if (file.exists()) {
				holder.subtitle.setText(Utility.formatFileSize(file.length()));
				// The MIME type comes from the file name alone; the null File argument means the
				// contents are not read.
				String mimeType = Utility.getMimeType((File) null, fileName);
				if (mimeType.equals("video/*")) {
					type = 1;
				} else if (mimeType.equals("image/*")) {
					// images keep type 0
				}
				// Anything that is not an image or video gets a type icon, and other2 is used when
				// iconForPath returns null.
				if (!mimeType.equals("video/*") && !mimeType.equals("image/*")) {
					holder.icon.setBackgroundDrawable(null);
					holder.icon.setImageDrawable(activity.iconForPath(path) != null ? activity.iconForPath(path)
							: activity.getResources().getDrawable(R.drawable.other2));
				} else {
					Bitmap bitmap = activity.imageLoader.load(type, path, String.valueOf(file.lastModified()),
							holder.icon, new TransactRecordThumbnailCallback(activity, holder));
					// When loadBitmap returns null, the icon is left as it is here;
					// TransactRecordThumbnailCallback is given the holder.
					if (bitmap != null) {
						holder.icon.setBackgroundDrawable(null);
						holder.icon.setImageBitmap(bitmap);
					}
				}
			} else {
				// For a file that no longer exists, the stored upload record supplies the size and
				// name. With no record, the holder keeps whatever subtitle and icon it already
				// had.
				UploadInfo info = activity.captureDb.getFileByPath(path);
				if (info != null) {
					holder.subtitle.setText(Utility.formatFileSize(info.getTotalSize()));
					holder.icon.setBackgroundDrawable(null);
					holder.icon.setImageDrawable(activity.iconForPath(info.getFileName()) != null
							? activity.iconForPath(info.getFileName())
							: activity.getResources().getDrawable(R.drawable.other2));
				}
			}
		}
	}

	/**
	 * Each call runs a new task with the chosen deleteFiles flag.
	 */
	static void startClearTask(TransactRecordActivity activity, boolean deleteFiles) {
		new TransactRecordClearTask(activity, deleteFiles).execute(new Void[0]);
	}

	/**
	 * Token 0xc8 (200) queries status '2' and token 0xc9 (201) queries the other statuses, both
	 * newest report_time first. Cancelling both tokens first drops results still pending from an
	 * earlier reload.
	 */
	final void reloadRecords() {
		String selection12 = "user = ? and status = '2'";
		String[] selectionArgs12 = { String.valueOf(Utility.getUserName(this)) };
		String selection = "user = ? and status != '2'";
		String[] selectionArgs = { String.valueOf(Utility.getUserName(this)) };
		queryHandler.cancelOperation(0xc8);
		queryHandler.cancelOperation(0xc9);
		queryHandler.startQuery(0xc9, null, RandomCaptureProvider.reportRecordUri,
				CaptureDataStore.reportColumns, selection, selectionArgs, "report_time desc");
		queryHandler.startQuery(0xc8, null, RandomCaptureProvider.reportRecordUri,
				CaptureDataStore.reportColumns, selection12, selectionArgs12, "report_time desc");
	}

	/**
	 * When uploads are active, uploadRecord is given the row key as its path. The delete runs
	 * async with token 202 on the upload table, matching both the user key and the row key.
	 */
	static void deleteRecord(TransactRecordActivity activity, String rowKey) {
		if (!Utility.isEmpty(rowKey)) {
			if (FileUploader.getActiveCount() > 0) {
				activity.uploadRecord(rowKey);
			}
			String userSelection = "user ='" + Utility.getUserKey(activity) + "'";
			String selection = "user = ? AND rowKey = ?";
			String[] selectionArgs = { String.valueOf(Utility.getUserKey(activity)), rowKey };
			activity.queryHandler.startDelete(202, null, RandomCaptureProvider.uploadUri, selection,
					selectionArgs);
		}
	}

	/**
	 * Cancels a running upload of the path first, then, if a stored record exists, shows its
	 * progress while other uploads are active or resets the upload icon when none are.
	 */
	final void uploadRecord(String path) {
		if (Utility.isUploading(this, path))
			FileUploader.cancelUpload(path);
		UploadInfo info = captureDb.getFileByPath(path);
		if (info != null) {
			int size = FileUploader.getActiveCount();
			if (size > 0) {
				// Percent, e.g. 512 of 1024 gives 50; no size yet gives 0.
				int i = info.getTotalSize() > 0 ? (int) (info.getCurrentSize() * 100 / info.getTotalSize()) : 0;
				String fileName = info.getFileName();
				LoadDataService.showUploadProgress(this, i);
			} else {
				LoadDataService.resetUploadIcon();
			}
		}
	}

	static void openFile(TransactRecordActivity activity, String path) {
		File file = new File(path);
		if (file.exists()) {
			Utility.openFile(activity, file, Utility.getMimeType((File) null, file.getName()));
		} else {
			activity.showMessage(activity.getString(R.string.file_unexist));
		}
	}

	static void dismissProgressDialog(TransactRecordActivity activity) {
		if (activity.clearProgressDialog != null && activity.clearProgressDialog.isShowing()) {
			activity.clearProgressDialog.dismiss();
		}
	}

	/**
	 * The checkbox sits above the prompt text; TransactRecordClearTask takes a deleteFiles flag chosen
	 * from this dialog.
	 */
	static void showClearDialog(TransactRecordActivity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.delete_prompt, null);
		CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
		box.setText(R.string.delete_file_sync);
		box.setOnCheckedChangeListener(new TransactRecordCheckListener(activity));
		((TextView) view.findViewById(R.id.prompt_text)).setText(activity.getString(R.string.delete_trans_ok_record));
		new AlertDialog.Builder(activity).setTitle(R.string.prompt).setView(view)
				.setPositiveButton(R.string.ok, new TransactRecordConfirmListener(activity))
				.setNegativeButton(R.string.cancel, new TransactRecordCancelListener(activity))
				.show();
	}

	/**
	 * Matches exact MIME strings and returns null for any other value or a null name, which
	 * callers replace with other2.
	 */
	private Drawable iconForPath(String paths) {
		Resources resource = this.getResources();

		Drawable drawable = null;
		if (paths != null) {
			String mineType = Utility.getMimeTypeByName(paths);
			if ("audio/".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.audio);
			} else if ("video/".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.video);
			} else if ("image/".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.pic);
			} else if ("text/xml".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.xml);
			} else if ("text/txt".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.txt);
			} else if ("text/xls".equals(mineType)
					|| "text/xlsx".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.excel);
			} else if ("text/eml".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.email);
			} else if ("text/vsd".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.visio);
			} else if ("text/sms".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.sms);
			} else if ("text/ppt".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.ppt);
			} else if ("text/sms".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.pro);
			} else if ("text/doc".equals(mineType)
					|| "text/docx".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.word);
			} else if ("text/pdf".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.pdf);
			} else if ("application/vnd.android.package-archive"
					.equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.apk);
			} else if ("*/*".equals(mineType)) {
				drawable = resource.getDrawable(R.drawable.other);
			}
		}return drawable;
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(this.getString(R.string.tran_record));

		// The home button is reused as the clear button for all records.
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setText(this.getString(R.string.clear));
		homeButton.setOnClickListener(new TransactRecordClearClickListener(this));

		listView = (ListView) findViewById(android.R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);
		loadingView = (LinearLayout) findViewById(R.id.loading);

		listView.setOnItemClickListener(new TransactRecordItemClickListener(this));
	}

	private Handler handler = new TransactRecordHandler(this);

	public static void start(Context context) {
		Intent intent = new Intent(context, TransactRecordActivity.class);
		context.startActivity(intent);
	}

	@Override
	public final void showMessage(String message) {
		// Uses the application context, so the toast does not hold a reference to this activity.
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_list_screen);
		captureDb = CaptureDataStore.getInstance(this);
		// The query handler must exist before reloadRecords, and listView is only assigned in
		// initTitleBar, so registerForContextMenu has to come after it.
		queryHandler = new TransactQueryHandler(this,
				getContentResolver());
		dataManager = SessionManager.getInstance(this);
		userData = SiteClient.getInstance(this);
		imageLoader = BitmapCache.getInstance();
		initTitleBar();

		registerForContextMenu(listView);

		// Created with no cursor.
		cursorAdapter = new TransactRecordCursorAdapter(this, this,
				null);
		reloadRecords();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Reads the adapter cursor at the pressed row.
		Cursor tmpcursor = cursorAdapter.getCursor();
		// Moves the adapter cursor to the pressed row, then reads its address for the header,
		// using location_unknown when the address is empty.
		tmpcursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		int index_address = tmpcursor
				.getColumnIndex("address");
		String uTitle = tmpcursor.getString(index_address);
		menu.setHeaderTitle(Utility.isEmpty(uTitle) ? getString(R.string.location_unknown) : uTitle);
		int pos = tmpcursor.getInt(tmpcursor
						.getColumnIndex("status"));
		// Only rows with status 1 or 2 get the delete item, and getItem(0) is that item because it
		// is the only one added here.
		if (pos == 1 || pos == 2) {
			menu.add(0, deleteMenuId, 1, this.getString(R.string.delete_record));
			menu.getItem(0).setOnMenuItemClickListener(this);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes each stored cursor, skipping empty slots.
		for (Cursor i : cursors) {
			if (i != null)
				i.close();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item != null) {
			int itemId = item.getItemId();
			Cursor tmpcursor = cursorAdapter.getCursor();
			// Reads the paths column of the pressed row; an empty value deletes nothing.
			tmpcursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			int index = tmpcursor
					.getColumnIndex("paths");
			String paths = tmpcursor.getString(index);
			String Deletepaths = "the delete paths ================= ";
			Deletepaths += paths;
			Utility.noOp();
			switch (itemId) {
			case deleteMenuId:
				if (!Utility.isEmpty(paths)) {
					captureDb.deleteReport(this, paths);
					reloadRecords();
				}
				break;
			default:
				break;
			}
		}
		// Returning false leaves the click unconsumed, so normal context menu handling still runs.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is set again on each resume so upload events reach this screen.
		UploadTask.setHandler(handler);
	}

}
