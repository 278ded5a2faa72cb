/*
 * Binds the report history list. Each row is inflated once and its views kept in a
 * ReportItemViewHolder. Every bind rewrites title, content, status, type, time, attached files and
 * upload state from the ReportResult at that position. Type and status arrive as digit strings and
 * map to string resources, with unknown values shown as empty text. Attached files go into a
 * nested GridView backed by a new FilesGridAdapter on each bind. Each condition sets the view in
 * both branches, so a recycled row never keeps the previous report's values for a non-null report.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.random.entity.Files;
import com.veldafen.random.entity.ReportResult;
import com.veldafen.random.util.Utility;

import java.util.List;

/**
 * 举报记录Adapter
 * 
 */
public final class ReportListAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount relies on it being non-null.
	 */
	private List<ReportResult> reports;
	private final LayoutInflater inflater;
	private Context context;
	
	final ReportListActivity activity;
	
	public ReportListAdapter(ReportListActivity activity, Context context, List list) {
		this.activity = activity;
		this.reports = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return reports.size();
	}

	@Override
	public final Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		ReportItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ReportItemViewHolder(activity);
			convertView = inflater.inflate(R.layout.report_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.crimeType = (TextView) convertView
					.findViewById(R.id.crime_type);
			holder.title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.checkState = (TextView) convertView.findViewById(R.id.check_state);
			holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
			holder.remark = (LinearLayout) convertView.findViewById(R.id.remark);
			holder.checkResult = (TextView) convertView.findViewById(R.id.check_result);
			holder.uploadState = (TextView) convertView.findViewById(R.id.upload_cunnar_state);
			convertView.setTag(holder);
		} else {
			holder = (ReportItemViewHolder) convertView.getTag();
		}
		
		Context ctx = context;
		ReportResult result = reports.get(position);
		if (null != result) {
			String type = result.getType();
			// Types "0", "1" and "3" (illegal driving, illegal parking, minor accident) show a
			// location line in place of a title and body; type "2" and any other type show title
			// and content.
			if (type.equals("1") || type.equals("0") || type.equals("3")) {
				// 违法驾驶，违法停车，轻微事故
				String line = result.getMain_line();
				// For types "0", "1" and "3" the main line is preferred, falling back to the area
				// when empty.
				holder.title.setText(Utility.isEmpty(line) ? result.getArea() : line);
				holder.content.setVisibility(View.GONE);
			} else {
				// 显示标题和内容
				holder.title.setText(result.getTitle());
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(result.getContent());
			}
			String status = result.getStatus();
			// Only status "3" shows the remark row with getRemark's text; every other status hides
			// it, so a recycled row does not keep it.
			if (status.equals("3")) {//不受理
				holder.remark.setVisibility(View.VISIBLE);
				holder.checkResult.setText(result.getRemark());
			} else {
				holder.remark.setVisibility(View.GONE);
			}
			// Status "0" to "3" maps to the un_accept, has_accept, has_checked and dont_check
			// strings; for example "2" shows has_checked and "5" shows empty text.
			holder.checkState.setText(status.equals("0") ? activity
					.getString(R.string.un_accept)
					: status.equals("1") ? activity
							.getString(R.string.has_accept) : status
							.equals("2") ? activity
							.getString(R.string.has_checked) : status
							.equals("3") ? activity
							.getString(R.string.dont_check) : "");
			
			// Likewise, type "0" to "3" picks report_illegal_driver, report_illegal_park,
			// report_illegal_commit or report_tiny_accident, and any other type gives empty text.
			holder.crimeType.setText(type.equals("0") ? activity
					.getString(R.string.report_illegal_driver) : type
					.equals("1") ? activity
					.getString(R.string.report_illegal_park) : type
					.equals("2") ? activity
					.getString(R.string.report_illegal_commit) : type
					.equals("3") ? activity
					.getString(R.string.report_tiny_accident) : "");
			holder.time.setText(Utility.formatMillis(result.getCreate_time()));
			List<Files> files = result.getFiles();
			if (null != files) {
				// A non-empty list gets a fresh grid adapter, and setGridViewHeight runs after
				// setAdapter so it works on the new cells; a null or empty list hides the grid.
				if (!files.isEmpty()) {
					holder.gridView.setVisibility(View.VISIBLE);
					holder.gridView.setAdapter(new FilesGridAdapter(activity, ctx,
							files));
					Utility.setGridViewHeight(holder.gridView);
				} else
					holder.gridView.setVisibility(View.GONE);
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			
			String gzy = result.getGzy();
			// Only a gzy of "1" shows uploaded_cunnar; null or any other value shows
			// cunnar_uploading.
			if("1".equals(gzy)) {
				holder.uploadState.setText(R.string.uploaded_cunnar);
			} else {
				holder.uploadState.setText(R.string.cunnar_uploading);
			}
		}
		return convertView;
	}
}
