/*
 * Background task that deletes one message and then shows the refreshed list. onPreExecute opens
 * the deleting dialog. doInBackground then marks the message through the activity's dataManager
 * and refetches page 1. Back on the UI thread, onPostExecute closes the dialog and does one of
 * three things: rebuilds the adapter from the new list, shows the empty view, or shows the failure
 * text. It reads and writes the activity's adapter, listView, loadingDialog and visibility views
 * directly, so it relies on that activity still being alive.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.veldafen.random.entity.AcquireUserMessage;
import com.veldafen.random.entity.UserMessageSubResult;

import java.util.List;
import java.util.Map;

/**
 * 删除消息的数据请求
 *
 */
final class DeleteMessageTask extends AsyncTask {

    final MessageCenterListActivity activity;
    String messageId;
    String messageType;

    public DeleteMessageTask(MessageCenterListActivity activity,
                             String messageType, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
        this.messageType = messageType;
    }

    /**
     * Marks the message with state "2". Only if the reply has state true and echoes the same id is
     * page 1 refetched, up to 300 messages; a failed refetch returns the state reply without its
     * result. Any other outcome returns null, which onPostExecute reports as a delete failure.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object... params) {
        Map<String, Object> map = null;

        if (!TextUtils.isEmpty(messageId)) {
            map = activity.dataManager.updateMessageState(messageId, "2");
            if (map != null && (Boolean) map.get("state")
                    && ((String) map.get("id")).equals(messageId)) {
                Map<String, Object> list = activity.dataManager.getUserMessages("", 1,
                        300);
                if ((Boolean) list.get("state")) {
                    return list;
                }
                // Deleted, but the list was not refetched: there is no result to show.
                map.remove("result");
                return map;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result) {
        Map<String, Object> resultMap = null;
        resultMap = (Map<String, Object>) result;

        // The dialog is dismissed only while it shows and the activity is not finishing, so a
        // window that is going away is not touched.
        if (activity.loadingDialog.isShowing() && !activity.isFinishing()) {
            activity.loadingDialog.dismiss();
        }

        if (resultMap != null) {
            // 请求成功
            if ((Boolean) resultMap.get("state")) {
                // A true state counts as success even when the refetch failed; in that case result
                // was removed, so the rows on screen stay as they were.
                activity.showMessage(activity.getString(R.string.delete_success));
                AcquireUserMessage userMessage = null;

                // 删除成功后再重新获取一次消息列表
                userMessage = (AcquireUserMessage) resultMap.get("result");
                if (userMessage != null) {
                    List<UserMessageSubResult> msgList = userMessage.getResults();
                    // 列表有数据
                    if (!msgList.isEmpty()) {
                        // A fresh adapter replaces the old one so the deleted row disappears;
                        // markAsRead then receives "1" and the new list.
                        activity.adapter = new MessageListAdapter(activity, activity, msgList);
                        activity.listView.setAdapterWithUpdateTime(activity.adapter);
                        MessageCenterListActivity.markAsRead(activity, "1", msgList);
                    } else {
                        // An empty page after deletion means nothing is left, so the empty view
                        // replaces both the list and the loading layout.
                        activity.loadingLayout.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }

                }
            } else {
                activity.showMessage(activity.getString(R.string.delete_fail));
            }
        } else {
            // Null arrives when messageId was empty, the state update failed, or the reply echoed
            // a different id.
            activity.showMessage(activity.getString(R.string.delete_fail));
        }

    }

    @Override
    protected final void onPreExecute() {
        MessageCenterListActivity.showProgressDialog(activity, activity.getString(R.string.deleting));
        super.onPreExecute();
    }

}
