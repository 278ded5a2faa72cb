/*
 * A list row view that shows one upload job: its report type, address or title, file count,
 * progress bar, progress text and controls. After the layout is inflated, onFinishInflate looks up
 * the child views. bindCursor then fills them from one database row, and the other public methods
 * adjust the text, bar and visibility as uploads move on. Progress is shown as the integer
 * percentage currentSize * 100 / totalSize, so values round down.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.capture.R;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;

/**
 * 上传进度界面项
 * 
 */
public class LoadDataListItem extends RelativeLayout {

	// 文件图标
	private ImageView fileIcon;
	private TextView reportType;
	private TextView addressTitle;
	// 上传进度条
	private ProgressBar progressBar;
	// 总上报
	private TextView totalCount;
	// 上传进度
	private TextView progress;
	// 操作布局
	private LinearLayout proBtn;
	// 操作按钮
	private ImageView controllBtn;
	// 上传信息布局
	private LinearLayout category;
	// 记录类型
	private TextView recordCategory;
	// 网络类型
	private TextView networkType;

	SessionManager sessionManager;
	BitmapCache bitmapCache;

	public LoadDataListItem(Context context) {
		super(context);
		// Only the session and bitmap singletons are fetched here; the child views stay null until
		// onFinishInflate runs.
		sessionManager = SessionManager.getInstance(context);
		bitmapCache = BitmapCache.getInstance();
	}

	public LoadDataListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		sessionManager = SessionManager.getInstance(context);
		bitmapCache = BitmapCache.getInstance();
	}

	/**
	 * 设置进度
	 * 
	 * @param progressInt
	 */
	public final void setProgress(int progressInt) {
		if (progressBar != null) {
			progressBar.setProgress(progressInt);

		}

		if (progress != null) {

			progress.setText(new StringBuilder().append(progressInt).append("%")
					.toString());

		} else {
			progress.setText(getContext().getString(R.string.upload_compelete));

		}

		progress.setText(new StringBuilder().append(progressInt).append("%")
				.toString());
	}

	/**
	 * 更新进度
	 * 
	 * @param currentSize
	 *            当前大小
	 * @param totalSize
	 *            总大小
	 */
	public final void updateProgress(long currentSize, long totalSize) {
		if (progressBar != null) {
			// Worked example: 512 of 2048 bytes gives 51200 / 2048 = 25, so the bar shows 25.
			progressBar.setProgress((int) (currentSize * 100 / totalSize));
		}
		if (progress != null) {

			// Only a result of exactly 100 switches to the completion string; because of integer
			// division, 2047 of 2048 bytes still gives 99.
			if (currentSize * 100 / totalSize != 100) {

				progress.setText(new StringBuilder().append(
						currentSize * 100 / totalSize).append("%").toString());
			} else {
				progress.setText(getContext().getString(R.string.upload_compelete));

			}
		}

		progress.setText(new StringBuilder().append(
				currentSize * 100 / totalSize).append("%").toString());
	}

	public final void bindCursor(Context context, Cursor cursor) {
		if (cursor != null) {
			// Columns are found by name, so the cursor must carry reportType, paths, address,
			// title, totalSize, currentSize and status.
			int report_type = cursor
					.getInt(cursor.getColumnIndex("reportType"));
			String paths = cursor.getString(cursor.getColumnIndex("paths"));

			if (!Utility.isEmpty(paths)) {
				// The total count is the number of entries Utility.splitToList yields from the
				// paths column; an empty column or a null list shows the unknown-count string.
				ArrayList<String> pathLists = Utility.splitToList(paths);

				if (pathLists != null) {
					totalCount.setText(String.format(context
							.getString(R.string.total_report_count),
							pathLists.size()));
				} else {
					totalCount.setText(R.string.count_unknown);
				}
			} else {
				totalCount.setText(R.string.count_unknown);
			}

			// Report types 0 and 1 use the address column as the heading and every other type uses
			// title; each falls back to its own unknown string when the column is empty.
			if (report_type == 0 || report_type == 1) {
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				if (!Utility.isEmpty(address)) {
					addressTitle.setText(address);
				} else {
					addressTitle.setText(R.string.location_unknown);
				}

			} else {
				String title = cursor.getString(cursor.getColumnIndex("title"));
				if (!Utility.isEmpty(title)) {
					addressTitle.setText(title);
				} else {
					addressTitle.setText(R.string.title_unknown);
				}
			}

			// Types 0, 1 and 2 each pick a label; any other value leaves the label text as it was.
			if (report_type == 0) {

				reportType.setText(R.string.report_type_driver);
			} else if (report_type == 1) {

				reportType.setText(R.string.report_type_park);
			} else if (report_type == 2) {
				reportType.setText(R.string.report_type_commit);
			}

			long totalSize = cursor.getLong(cursor.getColumnIndex("totalSize"));
			long currentSize = cursor.getLong(cursor
					.getColumnIndex("currentSize"));

			int uploadStatus = cursor.getInt(cursor.getColumnIndex("status"));

			// Bar and control state change only when a total size is known. Status 2 hides the
			// control, bar and network type; 1 shows the continue icon, 3 the pause icon and 6 the
			// wait-for-WiFi icon.
			if (totalSize > 0) {
				progressBar.setProgress((int) (currentSize * 100 / totalSize));
				if (uploadStatus == 2) {

					controllBtn.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					networkType.setVisibility(View.GONE);

				} else if (uploadStatus == 1) {
					controllBtn
							.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.tran_continue));
					progressBar.setVisibility(View.VISIBLE);
					proBtn.setVisibility(View.VISIBLE);
					controllBtn.setVisibility(View.VISIBLE);
				} else if (uploadStatus == 3) {
					controllBtn
							.setBackgroundDrawable(context.getResources()
									.getDrawable(R.drawable.tran_pause));
					progressBar.setVisibility(View.VISIBLE);
					controllBtn.setVisibility(View.VISIBLE);
					// With status 3 and every byte sent, the whole operation layout is hidden.
					if (totalSize == currentSize) {
						proBtn.setVisibility(View.GONE);
					}

				} else if (uploadStatus == 6) {
					controllBtn.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.tran_wait_wifi_icon));
					progressBar.setVisibility(View.VISIBLE);
					controllBtn.setVisibility(View.VISIBLE);

				}
			}

			// Status 2 shows success and 6 shows waiting for WiFi. Other statuses show a
			// percentage, except that 100 shows a failure string for status 1 or a reporting
			// string otherwise, and 0 shows the waiting string; for example, 10 of 2048 bytes
			// gives 1000 / 2048 = 0.
			if (uploadStatus == 2) {

				progress.setText(R.string.report_success);
			} else if (uploadStatus == 6) {
				progress.setText(R.string.wait_wifiupload);
			} else {
				if (totalSize <= 0) {

					progressBar.setProgress(0);
					progress.setText("0%");
				} else {

					if (currentSize * 100 / totalSize == 100) {

						if(uploadStatus == 1){
							progress.setText(R.string.crime_file_upload_fail);
						}else{
							progress.setText(R.string.upload_compelete_reporting);
						}
						
					} else if (currentSize * 100 / totalSize == 0) {

						progress.setText(context.getString(R.string.download_waitting_time));
					} else {
						progress.setText(new StringBuilder().append(
								currentSize * 100 / totalSize).append("%")
								.toString());
					}

				}

			}

			// The category line reads completed only for status 2 and uploading for every other
			// status.
			if (uploadStatus == 2) {

				recordCategory.setText(context.getString(R.string.upload_compelete));

			} else {
				recordCategory.setText(context.getString(R.string.new_uploading));

			}

		}
	}

	public final void setStatusText(String status) {

		// A null status shows the verifying string formatted with 0%.
		if (status != null) {
			progress.setText(status);

		} else {

			progress.setText(String.format(
					getContext().getString(R.string.vertifying_file),
					new StringBuilder().append(0).append("%").toString()));

		}

	}

	public final void setControlVisible(boolean visible) {

		if (visible) {

			category.setVisibility(View.VISIBLE);
		} else {

			category.setVisibility(View.GONE);
		}

	}

	public final void setProBtnVisibility(int visibility) {
		proBtn.setVisibility(visibility);

	}

	public final void setNetworkType(String type) {
		// An empty or null type hides the view rather than clearing its text; a later non-empty
		// type sets the text but does not make the view visible again.
		if (!Utility.isEmpty(type)) {
			networkType.setText(type);

		} else {
			networkType.setVisibility(View.GONE);

		}
	}

	public final void setStatusTextIfPresent(String status) {
		// Unlike setStatusText, an empty or null status leaves the current text untouched.
		if (!Utility.isEmpty(status)) {
			progress.setText(status);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs once the XML children exist; every other method here reads these fields, so they
		// depend on this having run.
		fileIcon = (ImageView) findViewById(R.id.file_icon);
		reportType = (TextView) findViewById(R.id.report_type);
		addressTitle = (TextView) findViewById(R.id.address_title);

		progressBar = (ProgressBar) findViewById(R.id.bar);

		totalCount = (TextView) findViewById(R.id.total_count);
		progress = (TextView) findViewById(R.id.progress);
		proBtn = (LinearLayout) findViewById(R.id.pro_btn);
		controllBtn = (ImageView) findViewById(R.id.controll_btn);
		category = (LinearLayout) findViewById(R.id.category);
		// These two are searched for inside category only, so setControlVisible hides them along
		// with it.
		recordCategory = (TextView) category.findViewById(R.id.record_category);
		networkType = (TextView) category.findViewById(R.id.network_type);
	}
}
