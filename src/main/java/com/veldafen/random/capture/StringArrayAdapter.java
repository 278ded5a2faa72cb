/*
 * Adapter that shows a fixed array of names with one label per row; item ids are simply the
 * positions. getView keeps a StringItemHolder in each row's tag, so recycled rows skip the label
 * lookup.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class StringArrayAdapter extends BaseAdapter {

    /**
     * 构造函数
     * 
     * @param context
     *            Context
     * @param names
     *            String[]
     */
    StringArrayAdapter(UsualLoadSelect activity, Context context, String[] names) {
        super();
        this.activity = activity;
        this.context = context;
        this.names = names;
    }
    final UsualLoadSelect activity;
    /** Context */
    Context context;
    String[] names;

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringItemHolder holder;
        if (convertView == null) {
            // The row is inflated from the activity rather than the stored context, and with no
            // parent, so the row root's layout parameters are not applied against the list.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.pomenu_item, null);
            holder = new StringItemHolder(this);
            convertView.setTag(holder);
            holder.label = (TextView) convertView.findViewById(R.id.textView);
        } else {
            holder = (StringItemHolder) convertView.getTag();
        }
        // This runs for new and recycled rows alike, so a reused row shows the name for its
        // current position.
        holder.label.setText(names[position]);
        return convertView;
    }
}
