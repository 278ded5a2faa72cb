/*
 * Lists file groups, one row per sort key, each with a heading and a nested grid. getView only
 * inflates commit_list_item and keeps its views. All content binding goes to
 * activity.bindFolderItem with the key and holder, so the activity decides what each group shows.
 * A null key list shows no rows.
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

/**
 * 举报文件List适配器
 * 
 */
public final class SortedFileGroupAdapter extends BaseAdapter {
	/**
	 * Group keys in display order; a duplicate key produces a duplicate row.
	 */
	private List<String> sortKeys;
	private final LayoutInflater inflater;
	private Context context;
	
	final SelectFileActivity activity;

	public SortedFileGroupAdapter(SelectFileActivity a, Context context,
			List list) {
		this.activity = a;
		this.sortKeys = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return sortKeys != null ? sortKeys.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return sortKeys.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SortGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new SortGroupViewHolder(activity);
			convertView = inflater.inflate(R.layout.commit_list_item, null);
			holder.sort = (TextView) convertView.findViewById(R.id.sort);
			holder.grid = (GridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		} else {
			holder = (SortGroupViewHolder) convertView.getTag();
		}
		// A recycled holder arrives here still showing the previous key's heading and grid, and
		// only bindFolderItem replaces them.
		String sort = sortKeys.get(position);
		activity.bindFolderItem(context, sort, holder);

		return convertView;
	}

}
