/*
 * Applies list-loading results and footer states to a BaseListActivity on the handler's thread.
 * Codes 9 and 10 only toggle the footer views. Codes 1, 11, 13 and 15 take an ArrayList of row
 * maps from msg.obj, set maxPage and pass the rows to onDataLoaded with a page number. A null list
 * shows an error toast and returns before onDataLoaded.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/* default */final class BaseListHandler extends Handler {

    final BaseListActivity activity;

    BaseListHandler(BaseListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        ArrayList<Map<String, Object>> data;
        switch (msg.what) {
            case 1:
                // maxPage is written before the null check, so it changes even when the load fails
                // and returns early.
                activity.maxPage = 1;
                data = (ArrayList<Map<String, Object>>) msg.obj;

                if (data == null) {
                    activity.showToast(activity.getString(R.string.load_error));
                    return;
                }

                activity.onDataLoaded(data, 1);
                break;

            case 9:
                // Code 9 ends the footer's loading state. Code 10 below starts it and also shows
                // the progress view.
                activity.footerMessage.setVisibility(View.VISIBLE);
                activity.footerLoading.setVisibility(View.GONE);
                break;

            case 10:
                activity.footerMessage.setVisibility(View.GONE);
                activity.footerProgress.setVisibility(View.VISIBLE);
                activity.footerLoading.setVisibility(View.VISIBLE);
                break;

            case 11:
                // Code 11 resets the footer before it checks the rows, so the footer leaves the
                // loading state even when the list is null.
                activity.footerMessage.setVisibility(View.VISIBLE);
                activity.footerLoading.setVisibility(View.GONE);

                activity.maxPage = 1;
                data = (ArrayList<Map<String, Object>>) msg.obj;

                if (data == null) {
                    activity.showToast(activity.getString(R.string.load_error));
                    return;
                }

                // A zero arg1 loads as page 1, so a sender that leaves arg1 unset gets the first
                // page. An arg1 of 3 loads as page 3.
                int page = msg.arg1;
                activity.onDataLoaded(data, page == 0 ? 1 : page);
                break;

            case 13:

                activity.maxPage = 13;
                data = (ArrayList<Map<String, Object>>) msg.obj;

                // Only this case treats an empty list as a failure, and it reports the refresh
                // error instead of the load error.
                if (data == null || data.size() <= 0) {
                    activity.showToast(activity.getString(R.string.refresh_error));
                    return;
                }

                activity.onDataLoaded(data, activity.maxPage);
                break;

            case 15:
                activity.maxPage = 15;
                data = (ArrayList<Map<String, Object>>) msg.obj;

                if (data == null) {
                    activity.showToast(activity.getString(R.string.load_error));
                    return;
                }

                activity.onDataLoaded(data, activity.maxPage);
                break;

            default:
                break;
        }
    }

}
