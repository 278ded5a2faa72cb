/*
 * Adapter that shows the help activity's item strings in list rows. Rows are reused through a
 * ViewHolder tag, so a recycled row skips its view lookup.
 */
package com.veldafen.random.capture;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class HelpListAdapter extends BaseAdapter {
	final HelpListActivity activity;
	private LayoutInflater inflater;

	public HelpListAdapter(HelpListActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The row count comes from helpCount, so helpItems must hold at least that many entries
		// for getView to index safely.
		return this.activity.helpCount;
	}

	@Override
	public final Object getItem(int position) {
		// Items are identified by position alone, and getView reads the text itself.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when no recycled view is passed in, and its holder is stored as
		// the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.main_list_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContentValues values = new ContentValues();
		values.put(HelpListActivity.class.getSimpleName(), position);
		holder.text.setText(this.activity.helpItems[position]);

		return convertView;
	}

}
