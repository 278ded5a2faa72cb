/*
 * Shows capture records as a selectable thumbnail grid. Each bind resets the cell to the pic
 * placeholder and asks activity.fileManager for a thumbnail keyed by path and last-modified time.
 * It also attaches image and check-box listeners, both of which toggle the record's selection in
 * the activity. A bitmap returned at once is shown directly; otherwise SelectImageCallback fills
 * the cell when loading ends. The listeners read the items list by position at click time.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.List;

/**
 * 举报文件Grid适配器
 * 
 */
public final class SelectFileAdapter extends BaseAdapter {
	/**
	 * Package-visible so both click listeners can read the record at their position.
	 */
	List<CaptureRecord> items;
	private final LayoutInflater inflater;

	final SelectFileActivity activity;
	
	public SelectFileAdapter(SelectFileActivity a, Context context,
			List list) {
		this.activity = a;
		this.items = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SelectGridViewHolder holder = null;
		if (convertView == null) {
			holder = new SelectGridViewHolder(activity);
			convertView = inflater.inflate(R.layout.select_commit_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (SelectGridViewHolder) convertView.getTag();
		}
		
		// A recycled cell drops the previous record's thumbnail.
		holder.image.setImageBitmap(null);
		holder.image.setBackgroundResource(R.drawable.pic);
		CaptureRecord item = items.get(position);
		if (null != item) {
			String path = item.getFilePath();
			if (!Utility.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					// 文件的修改时间作为图片标记参与缓存
					String modfied = String.valueOf(file.lastModified());
					int fileType = item.getIsVideo();
					Bitmap bitmap = activity.fileManager.load(fileType,
							path, modfied, holder.image, new SelectImageCallback(this, holder));
					if (bitmap != null) {
						holder.image.setBackgroundDrawable(null);
						holder.image.setImageBitmap(bitmap);
					}
				}
				// The check state comes from the activity's selection by path, so it survives
				// scrolling and cell reuse.
				holder.checkBox.setChecked(activity.isSelected(path));
			}
		}
		
		CheckBox box = holder.checkBox;
		// New listeners on each bind keep clicks tied to the current position; both handle a tap
		// the same way, so tapping the image equals tapping the box.
		holder.image.setOnClickListener(new SelectItemClickListener(this, position, box));
		holder.checkBox.setOnClickListener(new SelectCheckClickListener(this, position, box));
		return convertView;
	}

}
