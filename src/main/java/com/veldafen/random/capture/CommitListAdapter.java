/*
 * Lists category keys, one row per key, and each row holds a title and a nested grid. The adapter
 * keeps no row content of its own: bindCategory on the activity fills each row from its key and
 * its cached holder.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

public final class CommitListAdapter extends BaseAdapter {
	final IllegalCommitCaptureActivity activity;
	private Context context;
	private List<String> items;
	private final LayoutInflater inflater;
	
	public CommitListAdapter(
			IllegalCommitCaptureActivity activity,
			Context context, List items) {
		this.activity = activity;
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty, so the list shows no rows.
		int i = 0;
		if (this.items != null)
			i = this.items.size();
		return i;
	}
	
	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SectionViewHolder holder;
		// A new row inflates the layout and caches its title and grid on the tag, while a recycled
		// row reuses that holder. Either way the row is rebound in full below.
		if (convertView == null) {
			holder = new SectionViewHolder(this.activity);
			convertView = this.inflater.inflate(R.layout.commit_list_item, null);
			
			holder.title = ((TextView) convertView
					.findViewById(R.id.sort));
			holder.gridView = ((GridView) convertView
					.findViewById(R.id.gridview));
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		// items is typed as String keys, but the constructor takes a raw List, so a non-String
		// element throws ClassCastException here.
		String key = this.items.get(position);
		this.activity.bindCategory(this.context, key,
				holder);
		return convertView;
	}
}
