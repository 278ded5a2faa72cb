package com.veldafen.random.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldafen.random.capture.R;

/**
 * row adapter for popup menu
 *
 */
final class PopupMenuAdapter extends BaseAdapter {

	/**
	 * constructor for PopupMenuAdapter
	 * @param popup popup menu
	 */
	PopupMenuAdapter(PopupMenu popup) {
		this.popup = popup;
	}
	final PopupMenu popup;
	
	@Override
	public final int getCount() {
		// Reads popup.items live, so setItems changes show on the next layout pass.
		return popup.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return popup.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position is the id, so ids are not stable across setItems.
		return position;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		PopupMenuViewHolder holder;
		// Recycles rows: the holder goes into the tag on first inflate, so later rows skip
		// findViewById.
		if (convertView == null) {
			// from xml to View
			convertView = LayoutInflater.from(popup.context)
					.inflate(R.layout.pomenu_item, null);
			// new object
			holder = new PopupMenuViewHolder(this);
			// set to convertView tag
			convertView.setTag(holder);

			// find the textView
			holder.label = (TextView) convertView
					.findViewById(R.id.textView);
		} else {
			// get holder from convertView
			holder = (PopupMenuViewHolder) convertView.getTag();
		}

		// set holder's text value
		holder.label.setText(popup.items.get(position));
		return convertView;
	}
}
