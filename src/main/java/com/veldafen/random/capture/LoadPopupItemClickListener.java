/*
 * Handles a pick in the main-load or sub-load popup and writes the choice into the select
 * activity. A main-load pick stores the name as both mainLoadName and prefix, shows it, loads its
 * sub-loads into menuItems and resets the sub-load choice. A sub-load pick stores and shows
 * subLoadName. Both paths dismiss and clear the popup afterwards.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldafen.random.util.Utility;

final class LoadPopupItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     * @param context
     *            Context
     * @param isMainLoad
     *            主负荷
     * @param listView
     *            ListView
     * @param names
     *            String[]
     */
    LoadPopupItemClickListener(UsualLoadSelect activity, boolean isMainLoad,
            ListView listView, Context context, String[] names) {
        this.activity = activity;
        this.context = context;
        this.names = names;
        this.isMainLoad = isMainLoad;
        this.listView = listView;
    }

    final UsualLoadSelect activity;
    /** Context */
    Context context;
    boolean isMainLoad;
    ListView listView;
    String[] names;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // In the sub-load list a header row, when present, sits at position 0, so the position
        // shifts down by one to index names; e.g. tapping the first name gives position 1 and
        // index 0. The main-load list is indexed as is.
        if (listView.getHeaderViewsCount() > 0 && !isMainLoad) {
            position -= 1;
        }
        if (isMainLoad) {
            activity.mainLoadName = names[position];
            activity.prefix = names[position];
            String msg = "select main load ==== " + activity.prefix;
            Utility.noOp();
            // An empty name shows the prompt text instead and leaves menuItems as it was.
            if (!Utility.isEmpty(activity.prefix)) {
                activity.mainLoadText.setText(activity.prefix);
                activity.menuItems = activity
                        .getSubLoads(activity.prefix);
            } else {
                activity.mainLoadText.setText(activity
                        .getString(R.string.select_mainload));
            }
            // 重置副负荷类别
            activity.subLoadName = "";
            activity.subLoadText.setText(activity
                    .getString(R.string.select_subload_string));
        } else {
            // A tap on the header becomes -1 after the shift and returns without dismissing the
            // popup.
            if (position < 0) {
                return;
            }
            activity.subLoadName = names[position];
            String msg = "subLoadName sub load ==== " + activity.subLoadName;
            Utility.noOp();
            if (!Utility.isEmpty(activity.subLoadName)) {
                activity.subLoadText.setText(activity.subLoadName);
            } else {
                activity.subLoadText.setText(activity
                        .getString(R.string.select_subload_string));
            }
        }
        activity.popupWindow.dismiss();
        activity.clearPopupWindow();
    }

}
