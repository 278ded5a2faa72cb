/*
 * Backs MoreActivity's settings rows from transactItems, using the more_list_item2 layout.
 * Position 0 shows an icon, and position 1 shows a checkbox mirroring activity.pushEnabled in
 * place of the icon; every row takes its title from transactItems.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SettingsListAdapter extends BaseAdapter {
	final MoreActivity activity;
	private int listType;
	private Context context;
	
	public SettingsListAdapter(MoreActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
		// Fixed at 3, so the branch in getView always runs; no constructor argument can change it.
		this.listType = 3;
	}
	
	@Override
	public final int getCount() {
		return activity.transactItems.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View listItem, ViewGroup parent) {
		SettingsItemHolder holder;
		if (listItem == null) {
			holder = new SettingsItemHolder(activity);
			listItem = LayoutInflater.from(context).inflate(R.layout.more_list_item2, null);
			holder.titleView = (TextView) listItem.findViewById(R.id.title);
			holder.iconView = (ImageView) listItem.findViewById(R.id.icon_more);
			holder.autoUploadBox = (CheckBox) listItem.findViewById(R.id.auto_upload);
			listItem.setTag(holder);
		} else {
			holder = (SettingsItemHolder) listItem.getTag();
		}
		if (3 == listType) {
			if (position == 0) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.autoUploadBox.setVisibility(View.GONE);
			} else if (position == 1) {
				holder.iconView.setVisibility(View.GONE);
				holder.autoUploadBox.setVisibility(View.VISIBLE);
				// The checkbox only reflects pushEnabled; no listener is set here, so this class
				// never writes the field back.
				holder.autoUploadBox.setChecked(activity.pushEnabled);
			}
			holder.titleView.setText(activity.transactItems[position]);
		}
		
		return listItem;
	}
}
