/*
 * Binds a list of file paths to checkable thumbnail rows for SubSelectFileActivity. Each row shows
 * the file name, a check state read from the activity's checkStates, and a thumbnail requested
 * from the activity's fileManager. The activity's type picks the photo or video loader and its
 * callback, PhotoThumbnailCallback or VideoThumbnailCallback. The load may return a bitmap at
 * once; otherwise a placeholder icon stays until the callback sets the image. Rows are recycled,
 * and each keeps a SubSelectViewHolder as its view tag.
 */
package com.veldafen.random.capture;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.List;

/**
 * Adapter for the selectable file list.
 */
final class SubSelectFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * This is the caller's own list, not a copy, so changes made there show up on the next
	 * getView; getCount reads its size on every call.
	 */
	public List<String> paths;
	
	final SubSelectFileActivity activity;
	
	public SubSelectFileAdapter(SubSelectFileActivity activity, Context context, List paths) {
		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.paths = paths;
	}
	
	@Override
	public final int getCount() {
		return paths.size();
	}

	@Override
	public final Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SubSelectViewHolder holder = null;
		// A row is inflated only when the list offers no recycled view. The holder caches the
		// three child views, so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_thumbnail_view_item, null);
			holder = new SubSelectViewHolder(this.activity);
			holder.title = (TextView) convertView.findViewById(R.id.txt_ItemName);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (SubSelectViewHolder) convertView.getTag();
		}
		
		holder.checkBox.setVisibility(View.VISIBLE);
		// Saved states are used only while at least one item is selected. Otherwise every box is
		// forced unchecked, which also clears a check left on a recycled row.
		if (activity.checkStates != null && activity.countSelected() > 0) {
			holder.checkBox.setChecked((Boolean) activity.checkStates.get(position));
		} else {
			holder.checkBox.setChecked(false);
		}
		// load file.
		String path = paths.get(position);
		// An empty path leaves the title and thumbnail untouched, so a recycled row keeps what it
		// last showed.
		if (!Utility.isEmpty(path)) {
			File file = new File(path);
			holder.title.setText(file.getName());
			if (file.exists()) {
				// File times are in milliseconds, so dividing by 1000 gives the seconds that
				// formatUnixSeconds takes; for example, 1500000000123 becomes 1500000000.
				String desc = Utility.formatUnixSeconds(file.lastModified() / 1000);
				Bitmap bitmap = null;
				// load thumbnail in background, type 0: photo, 1: video.
				if (activity.type == 0) {
					bitmap = activity.fileManager.load(0, file.getPath(), desc, 
							holder.thumbnail, new PhotoThumbnailCallback(this));
				} else if (activity.type == 1) {
					bitmap = activity.fileManager.load(1, file.getPath(), desc, 
							holder.thumbnail, new VideoThumbnailCallback(this));
				}
				// A null result means no bitmap is ready yet, so the type's placeholder is shown.
				// Any type other than 0 gets the video icon here.
				if (bitmap == null) {
					if (activity.type == 0) {
						holder.thumbnail.setImageResource(R.drawable.pic);
					} else {
						holder.thumbnail.setImageResource(R.drawable.video);
					}
				} else {
					holder.thumbnail.setImageBitmap(bitmap);
				}
			} else {
				if (activity.type == 0) {
					holder.thumbnail.setImageResource(R.drawable.pic);
				} else {
					holder.thumbnail.setImageResource(R.drawable.video);
				}
			}
		}
		// The row position is stored on the check box tag under the key "SubSelectFileActivity",
		// so code that reads the box can find its item.
		ContentValues contentValues = new ContentValues();
		contentValues.put("SubSelectFileActivity", position);
		holder.checkBox.setTag(contentValues);
		return convertView;
	}
}
