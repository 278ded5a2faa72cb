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

/**
 * Grid adapter over capture records. Each cell shows a thumbnail, a report marker when one
 * applies, and a checkbox in select mode.
 */
public final class MediaGridAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater inflater;
	List<CaptureRecord> items;
	final IllegalCommitCaptureActivity activity;
	
	public MediaGridAdapter(
			IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity,
			Context paramContext, List paramList) {
		this.activity = paramIllegalCommitCaptureActivity;
		this.items = paramList;
		this.context = paramContext;
		this.inflater = LayoutInflater.from(paramContext);
	}
	
	@Override
	public final int getCount() {
		int i = 0;
		if (this.items != null) {
			i = this.items.size();
		}
		return i;
	}
	
	@Override
	public final Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}
	
	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}
	
	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ImageViewHolder localImageViewHolder;
		// Cells are inflated once and reused through the holder in the tag, so every field set
		// below must be set on each bind.
		if (paramView == null) {
			localImageViewHolder = new ImageViewHolder(this.activity);
			paramView = this.inflater.inflate(
					R.layout.commit_gridview_item, null);
			localImageViewHolder.image = ((ImageView) paramView
					.findViewById(R.id.img));
			localImageViewHolder.checkBox = ((CheckBox) paramView
					.findViewById(R.id.check));
			paramView.setTag(localImageViewHolder);
		} else {
			localImageViewHolder = (ImageViewHolder) paramView.getTag();
		}
		// A recycled cell drops the previous record's thumbnail and report marker.
		localImageViewHolder.image.setBackgroundResource(R.drawable.welcome_bg);
		localImageViewHolder.image.setImageDrawable(null);
		Object localObject = (CaptureRecord) this.items.get(paramInt);
		// A null record or an empty path skips all other binding. Only the click listeners below
		// are set again.
		if (localObject != null) {
			String str1 = ((CaptureRecord) localObject).getFilePath();
			if (!Utility.isEmpty(str1)) {
				File localFile = new File(str1);
				if (localFile.exists()) {
					// The file's last-modified time goes to loadBitmap with the path, so a changed
					// file gives a different value.
					String str2 = String.valueOf(localFile.lastModified());
					int i = ((CaptureRecord) localObject).getIsVideo();
					ImageLoadListener local1 = new ImageLoadCallback(this,
							localImageViewHolder, (CaptureRecord) localObject);
					// A non-null return is drawn at once. Otherwise the ImageLoadCallback passed
					// in can draw the bitmap when it arrives.
					Bitmap localBitmap2 = this.activity.captureManager
							.load(i, str1, str2, localImageViewHolder.image,
									local1);
					if (localBitmap2 != null) {
						BitmapDrawable localBitmapDrawable = new BitmapDrawable(
								localBitmap2);
						localImageViewHolder.image
								.setBackgroundDrawable(localBitmapDrawable);
						// The has_report image goes in front of the thumbnail background, and only
						// when getHasReport is 1.
						if (((CaptureRecord) localObject).getHasReport() == 1) {
							localImageViewHolder.image
									.setImageResource(R.drawable.has_report);
						}
					}
				}
				// In select mode the checkbox shows the activity's selection state for this path.
				// Otherwise the checkbox is hidden.
				if (this.activity.inSelectMode) {
					localImageViewHolder.checkBox.setVisibility(View.VISIBLE);
					localImageViewHolder.checkBox.setChecked(this.activity
							.isItemSelected(str1));
				} else {
					localImageViewHolder.checkBox.setVisibility(View.GONE);
				}
			}
		}
		// Listeners are rebuilt on every bind so a reused cell carries its current position, not
		// the one it was first inflated for.
		CheckBox localCheckBox = localImageViewHolder.checkBox;
		ItemClickListener localItemClickListener = new ItemClickListener(this,
				paramInt, localCheckBox);
		localImageViewHolder.image.setOnClickListener(localItemClickListener);
		CheckClickListener localCheckClickListener = new CheckClickListener(this,
				paramInt, localCheckBox);
		localImageViewHolder.checkBox
				.setOnClickListener(localCheckClickListener);
		ItemLongClickListener localItemLongClickListener = new ItemLongClickListener(
				this, paramInt, localCheckBox);
		localImageViewHolder.image
				.setOnLongClickListener(localItemLongClickListener);
		return paramView;
	}
}
