/*
 * List adapter for the capture screen. Each row stands for one string key from the list given at
 * construction. getView inflates a new row or recycles an old one, then hands the row's
 * SectionHolder to IllegalCaptureMainActivity.bindGroupView to fill. The adapter only reads the
 * list and never changes it.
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
 * Has one row per section key. Each row holds a title and a grid, and the activity fills them from
 * the key.
 */
public final class CaptureListAdapter extends BaseAdapter {

    final IllegalCaptureMainActivity activity;

    private List<String> items;

    private final LayoutInflater inflater;

    private Context context;

    /**
     * The list is kept by reference, so later changes to the caller's list show up on the next
     * refresh.
     */
    public CaptureListAdapter(final IllegalCaptureMainActivity activity,
                             final Context context,
                             List items) {
        this.activity = activity;
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Valid only for positions below getCount. An out-of-range position throws from List.get.
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so an id changes whenever items are inserted or removed before
        // that row.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final SectionHolder holder;
        // Only new rows inflate and look up their views. Recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new SectionHolder(this.activity);
            // With a null parent the root layout parameters from the XML are dropped, and the row
            // is not attached here.
            convertView = inflater.inflate(R.layout.commit_list_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.sort);
            holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups on later calls.
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }

        final String key = this.items.get(position);
        // bindGroupView must set both the title and the grid every time, because a recycled row
        // may still show another key's data.
        this.activity.bindGroupView(context, key, holder);

        return convertView;
    }
}
