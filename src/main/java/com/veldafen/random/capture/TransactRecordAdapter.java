/*
 * List adapter for TransactRecordActivity that turns a list of file paths into rows with an icon,
 * a title and a subtitle. It only inflates and recycles rows. Filling them is left to
 * TransactRecordActivity.bindFileItem, which receives the path and the row's TransactViewHolder.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter.
 */
public final class TransactRecordAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<String> paths;
	private Context context;
	
	final TransactRecordActivity activity;
	
	public TransactRecordAdapter(TransactRecordActivity activity, Context context, List paths) {
        this.activity = activity;
		this.paths = paths;
		this.context = context;
		inflater = LayoutInflater.from(context);
    }
	
	@Override
	public final int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return paths != null ? paths.size() : 0;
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
		TransactViewHolder holder;
		// Inflation and view lookup happen only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new TransactViewHolder(activity);
			convertView = inflater.inflate(R.layout.detail_tran_list_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.title = (TextView)convertView.findViewById(R.id.filename);
			holder.subtitle = (TextView)convertView.findViewById(R.id.size);
			convertView.setTag(holder);
		} else {
			holder = (TransactViewHolder)convertView.getTag();
		}
		String path = paths.get(position);
		// The holder passed here is the one tagged on this row, so bindFileItem writes into the
		// views of the row being returned.
		TransactRecordActivity.bindFileItem(activity, path, holder);
		return convertView;
	}
}
