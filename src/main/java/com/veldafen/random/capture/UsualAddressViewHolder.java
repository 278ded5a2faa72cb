/*
 * Row view cache for UsualAddressAdapter that holds the clickable container, the main-load and
 * sub-load labels, the add icon and the select-mode checkbox, all found once when a row is
 * inflated.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class UsualAddressViewHolder {
    final UsualLoadSelect activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    UsualAddressViewHolder(UsualLoadSelect activity) {
        this.activity = activity;
    }
    RelativeLayout container;
    /** 主负载 */
    TextView mainLoadText; // 主负载
    /** 副负载名称 */
    TextView subLoadText; // 副负载名称
    ImageView addIcon;
    CheckBox checkBox;
}
