/*
 * Shows one report's attached files as a thumbnail grid. getView reuses a ReportGridViewHolder,
 * resets the cell, and asks the activity's imageLoader for the image keyed by file id and name;
 * FilesImageCallback then puts the bitmap in place. Each cell's image gets a
 * FilesItemClickListener holding its position, which posts the file id back to the activity as
 * message 3. The files list is shared by reference with those listeners.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.veldafen.random.entity.Files;
import com.veldafen.random.util.Utility;

import java.util.List;

/**
 * 举报记录Grid适配器
 * 
 */
public final class FilesGridAdapter extends BaseAdapter {
	/**
	 * Package-visible so FilesItemClickListener can look up the tapped file by position.
	 */
	List<Files> files;
	private final LayoutInflater inflater;
	private Context context;
	
	final ReportListActivity activity;

	public FilesGridAdapter(final ReportListActivity activity,
			Context context, List list) {
		this.activity = activity;
		this.files = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return files != null ? files.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ReportGridViewHolder holder = null;
		if (convertView == null) {
			holder = new ReportGridViewHolder(activity);
			convertView = inflater.inflate(R.layout.commit_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ReportGridViewHolder) convertView.getTag();
		}
		// 默认是不可编辑状态
		holder.checkBox.setVisibility(View.GONE);
		// 清除回收行的旧图片
		holder.image.setImageDrawable(null);
		Files info = files.get(position);
		String fileId = null;
		String fileName = null;
		if (info != null) {
			fileId = info.getId();
			// Files without an id get no load request and keep the cleared image; a tap on them is
			// ignored by the click listener as well.
			if (!Utility.isEmpty(fileId)) {
				fileName = info.getName();
				activity.imageLoader.load(fileId, fileName,
						holder.image, new FilesImageCallback(this));
			}
		}
		// A new listener is set on every bind, so a recycled cell reports its current position
		// rather than the one it was first built for.
		holder.image.setOnClickListener(new FilesItemClickListener(this, position));
		return convertView;
	}

}
