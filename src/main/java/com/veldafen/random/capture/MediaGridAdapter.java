/*
 * Backs a grid of captured photos and videos for IllegalCommitCaptureActivity. getView reuses
 * cells through an ImageViewHolder tag, resets the thumbnail, then asks the activity's
 * captureManager for a bitmap. A bitmap returned at once is drawn directly; otherwise
 * ImageLoadCallback can draw it later. The check box shows only in select mode. Each bind attaches
 * fresh click, check and long-click listeners that read and change the activity's selection state
 * by position.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.ImageLoadListener;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.List;

public final class MediaGridAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater inflater;
	List<CaptureRecord> items;
	final IllegalCommitCaptureActivity activity;
	
	public MediaGridAdapter(
			IllegalCommitCaptureActivity activity,
			Context context, List items) {
		this.activity = activity;
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		int count = 0;
		if (this.items != null) {
			count = this.items.size();
		}
		return count;
	}
	
	@Override
	public final Object getItem(int position) {
		// Unlike getCount, this needs a non-null list and a position within it.
		return this.items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			holder = new ImageViewHolder(this.activity);
			convertView = this.inflater.inflate(
					R.layout.commit_gridview_item, null);
			holder.image = ((ImageView) convertView
					.findViewById(R.id.img));
			holder.checkBox = ((CheckBox) convertView
					.findViewById(R.id.check));
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// A recycled cell drops the previous record's thumbnail and report marker.
		holder.image.setBackgroundResource(R.drawable.welcome_bg);
		holder.image.setImageDrawable(null);
		CaptureRecord record = this.items.get(position);
		// A null record or an empty path skips all other binding. Only the click listeners below
		// are set again.
		if (record != null) {
			String path = record.getFilePath();
			if (!Utility.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					// The file's last-modified time in milliseconds goes to load as text, along
					// with the path.
					String modified = String.valueOf(file.lastModified());
					int isVideo = record.getIsVideo();
					ImageLoadListener listener = new ImageLoadCallback(this,
							holder, record);
					Bitmap bitmap = this.activity.captureManager
							.load(isVideo, path, modified, holder.image,
									listener);
					// This matches the drawing in ImageLoadCallback. A null return leaves the
					// placeholder until the callback runs.
					if (bitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(
								bitmap);
						holder.image
								.setBackgroundDrawable(drawable);
						if (record.getHasReport() == 1) {
							holder.image
									.setImageResource(R.drawable.has_report);
						}
					}
				}
				// The check state comes from the activity's path map, so a recycled cell shows its
				// new record's selection. A path whose file is missing still gets this binding.
				if (this.activity.inSelectMode) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setChecked(this.activity
							.isItemSelected(path));
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			}
		}
		// Listeners are rebuilt on every bind because each one captures this position and this
		// cell's check box.
		CheckBox checkBox = holder.checkBox;
		ItemClickListener itemClickListener = new ItemClickListener(this,
				position, checkBox);
		holder.image.setOnClickListener(itemClickListener);
		CheckClickListener checkClickListener = new CheckClickListener(this,
				position, checkBox);
		holder.checkBox
				.setOnClickListener(checkClickListener);
		ItemLongClickListener longClickListener = new ItemLongClickListener(
				this, position, checkBox);
		holder.image
				.setOnLongClickListener(longClickListener);
		return convertView;
	}
}
