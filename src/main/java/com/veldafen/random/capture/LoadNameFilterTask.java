/*
 * Background task that finds items whose main load is not in the data store's current main-line
 * array. Each such name is appended to the activity's names list, which the address item click
 * listener checks before it returns a pick. The task returns null and publishes no progress.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;

import com.veldafen.random.data.UsualLoad;

import java.util.List;

final class LoadNameFilterTask extends AsyncTask<Object, Boolean, Object> {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     * @param items
     *            List
     */
    public LoadNameFilterTask(UsualLoadSelect activity, List items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    final UsualLoadSelect activity;
    /** 待检查的负荷列表 */
    private List<UsualLoad> items = null;

    @Override
    protected Object doInBackground(Object... params) {
        String[] mainLoadNames = activity.dataStore.getMainLineArray(activity);
        for (int i = 0; i < items.size(); ++i) {
            boolean flag = false;
            for (int j = 0; j < mainLoadNames.length; ++j) {
                // Exact, case-sensitive linear scan; e.g. main load "A" against ["B","C"] leaves
                // flag false, so "A" is added once for each item that names it.
                if (items.get(i).getMainLoad()
                        .equals(mainLoadNames[j])) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                activity.names.add(items.get(i).getMainLoad());
            }
        }
        return null;
    }

}
