/*
 * List adapter that shows a string array with one item per row, inflating rows from the activity
 * and recycling them through StringItemViewHolder.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class StringListAdapter extends BaseAdapter {
    final MapActivity activity;
    Context context;
    /**
     * getCount and getItem index this array directly, so it has to be non-null when the list
     * draws.
     */
    String[] items;

    StringListAdapter(final MapActivity activity, Context context, String[] items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(final int position) {
        return items[position];
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
                              ViewGroup parent) {
        final StringItemViewHolder holder;
        if (convertView == null) {
            // New rows are inflated from the activity with no parent, and the holder is kept in
            // the view tag for reuse.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.pomenu_item, null);
            holder = new StringItemViewHolder();
            convertView.setTag(holder);
            holder.label = (TextView) convertView.findViewById(R.id.textView);
        } else {
            holder = (StringItemViewHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }


}
