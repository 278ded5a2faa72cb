/*
 * Binds saved loads as rows of main and sub names for the select activity, and picks each row's
 * trailing control from the activity's mode. Select mode shows a checkbox filled from
 * checkedStates. Each bind attaches a new UsualAddressItemClickListener for the row's current
 * position, and that listener handles both selecting and picking.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.data.UsualLoad;

import java.util.List;

/**
 * Lists UsualLoad rows. Select mode shows checkboxes; normal mode shows the add icon.
 */
public final class UsualAddressAdapter extends BaseAdapter {

    /**
     * 构造函数
     * 
     * @param context
     *            Context
     * @param items
     *            List
     */
    public UsualAddressAdapter(UsualLoadSelect activity, Context context, List items) {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    private Context context;

    List<UsualLoad> items;
    final UsualLoadSelect activity;

    @Override
    public int getCount() {
        // A null list reports zero rows, while getItem and getView index the list directly.
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UsualAddressViewHolder holder = null;
        if (convertView == null) {
            holder = new UsualAddressViewHolder(activity);
            // The row is inflated without a parent, and every child view is cached in the holder
            // once, so recycled rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.usual_address_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.tagid);
            holder.mainLoadText = (TextView) convertView.findViewById(R.id.mainload);
            holder.subLoadText = (TextView) convertView.findViewById(R.id.subload);
            holder.addIcon = (ImageView) convertView.findViewById(R.id.add);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (UsualAddressViewHolder) convertView.getTag();
        }
        holder.mainLoadText.setText(items.get(position).getMainLoad());
        holder.subLoadText.setText(items.get(position).getSubLoad());
        if (activity.mode == activity.modeSelect) {
            // 当前为编辑状态 只显示CheckBox
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            // Checked states are read from checkedStates only while countChecked is positive;
            // otherwise every box is shown unchecked without reading the map.
            if (null != activity.checkedStates && activity.countChecked() > 0) {
                holder.checkBox.setChecked(activity.checkedStates.get(position)
                        .booleanValue());
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.VISIBLE);
        }

        // The listener is created again on every bind, so a recycled row never keeps the position
        // of the row it showed before.
        holder.container.setOnClickListener(new UsualAddressItemClickListener(this, position,
                holder));

        return convertView;
    }

}
