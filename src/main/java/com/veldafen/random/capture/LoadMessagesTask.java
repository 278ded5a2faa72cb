/*
 * Background task that loads one page of the user's messages into the message-center activity.
 * When given a message id, it first marks that message read with state "1" and then loads the
 * page. doInBackground asks the activity's dataManager for page currentPage + 1 of pageSize items.
 * On the UI thread, onPostExecute merges the items into activity.messages and rebuilds the
 * adapter. It then advances currentPage and pageCount, updates the footer and scroll position, and
 * toggles the list, loading and empty views. All paging state lives on the activity, so each run
 * builds on the currentPage left by the previous one.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.veldafen.random.entity.AcquireUserMessage;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.entity.UserMessageSubResult;
import com.veldafen.random.util.Utility;

import java.util.List;
import java.util.Map;

/**
 * 用来获取事件消息列表的数据请求
 *
 */
final class LoadMessagesTask extends AsyncTask {

    final MessageCenterListActivity activity;
    /**
     * A non-empty messageId switches both doInBackground and onPostExecute into the mark-read
     * path.
     */
    String messageId = null;

    String type = null;
    // 是否需要显示进度栏
    boolean showProgress = false;
    // 是否停止下拉刷新并清空列表
    boolean appendResults = false;

    /**
     * Context used to build the adapter, kept apart from the activity field.
     */
    Context context = null;
    Map<String, Object> cachedResult = null;

    public LoadMessagesTask(MessageCenterListActivity activity, Context context,
                            String type, String messageId, boolean appendResults) {
        this.activity = activity;
        this.context = context;
        this.type = type;
        this.messageId = messageId;
        // The constructor sets showProgress to false, so the progress dialog in onPreExecute and
        // onPostExecute appears only if a caller sets the field before execute.
        this.showProgress = false;
        this.appendResults = appendResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object... params) {
        Map<String, Object> map = null;
        // Empty id means a plain page load; example: currentPage 2 and pageSize 20 request page 3
        // holding up to 20 items.
        if (TextUtils.isEmpty(messageId)) {
            map = activity.dataManager.getUserMessages("", activity.currentPage + 1,
                    activity.pageSize);

        } else {
            // 去阅读消息
            map = activity.dataManager.updateMessageState(messageId, "1");
            if (map != null && (Boolean) map.get("state")) {
                map = activity.dataManager.getUserMessages("", activity.currentPage + 1,
                        activity.pageSize);
            } else {
                // A failed read update yields null; onPostExecute then skips the list update on
                // the mark-read path but still sends the message broadcast.
                map = null;
            }
        }

        return map;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result) {
        Map<String, Object> resultMap = null;
        resultMap = (Map<String, Object>) result;

        if (showProgress) {
            if (activity.loadingDialog.isShowing()
                    && !activity.isFinishing()) {
                activity.loadingDialog.dismiss();
            }
        }

        // 停止刷新
        if (appendResults) {
            // A pull refresh is ended here even when the request failed or returned nothing.
            activity.listView.onRefreshComplete();
        }
        // The loading layout is hidden on every outcome before the branches below decide which
        // view to show.
        activity.loadingLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(messageId)) {
            if (resultMap != null) {
                // 请求成功
                if ((Boolean) resultMap.get("state")) {
                    AcquireUserMessage userMessage = null;
                    userMessage = (AcquireUserMessage) resultMap
                            .get("result");
                    if (userMessage != null) {
                        // 获取数据
                        List<UserMessageSubResult> tmpMessages = userMessage
                                .getResults();

                        // A refresh or progress run replaces the rows; a plain load-more appends
                        // the new page to activity.messages.
                        if (appendResults || showProgress) {
                            activity.messages.clear();
                        }

                        // A null results list adds nothing, so a load-more without new items keeps
                        // the rows already shown.
                        if (tmpMessages != null) {
                            for (int i = 0; i < tmpMessages.size(); i++) {
                                activity.messages.add(tmpMessages.get(i));
                            }
                        }

                        if (!activity.messages.isEmpty()) {
                            activity.listView.setVisibility(View.VISIBLE);

                            // The adapter wraps the shared activity.messages list itself, so later
                            // additions to it show up on notifyDataSetChanged.
                            activity.adapter = new MessageListAdapter(
                                    activity, context, activity.messages);
                            activity.listView.setAdapterWithUpdateTime(activity.adapter);
                            MessageCenterListActivity.markAsRead(activity, "1",
                                    activity.messages);
                            // When fromSource is 1, a thread starts that marks the activity's
                            // messageId read and refetches; any other source only sends the
                            // broadcast.
                            if (activity.fromSource == 1) {
                                MessageRefreshThread refreshThread = new MessageRefreshThread(
                                        activity, activity.messageId,
                                        activity.messageType);
                                refreshThread.start();
                            } else {
                                MessageCenterListActivity.sendMessageBroadcast(activity, true);
                            }

                            // calcPageCount uses the total and page size from the reply.
                            // currentPage then counts the page just loaded, which the next load
                            // and LoadMoreClickListener compare against pageCount.
                            activity.pageCount = MessageCenterListActivity.calcPageCount(
                                    userMessage.getTotal(),
                                    userMessage.getPage_size());
                            activity.currentPage++;
                            if (activity.currentPage > 1) {
                                activity.adapter.notifyDataSetChanged();
                            }
                            MessageCenterListActivity.updateFooter(activity);
                            // Scrolls to the first row of the newest page; example: currentPage 3
                            // with pageSize 20 selects position 41.
                            activity.listView.setSelection((activity.currentPage - 1)
                                    * activity.pageSize + 1);

                        } else {
                            activity.loadingLayout.setVisibility(View.GONE);
                            activity.emptyView.setVisibility(View.VISIBLE);
                            activity.listView.setVisibility(View.GONE);
                        }

                        // Once a result object has arrived, the pull-refresh indicator is ended
                        // regardless of appendResults.
                        activity.listView.onRefreshComplete();
                    } else {// 为空，显示没有数据
                        activity.loadingLayout.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }

                } else {
                    ErrorResult error = (ErrorResult) resultMap
                            .get("error");
                    // Only error code "9991" is passed to Utility.showReloginDialog with the error
                    // text. Other errors show nothing.
                    if (error != null
                            && "9991".equals(error.getError_code())) {
                        Utility.showReloginDialog(activity,
                                error.getError(), true);
                    }
                }
            } else {// 显示没有数据
                // A null map on a plain load hides the list and shows the empty view, even if
                // earlier pages were loaded.
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            }
        } else {
            if (resultMap != null
                    && (Boolean) resultMap.get("state")) {
                // On the mark-read path, a true state reply gets the message_read text, and the
                // refetched page then replaces activity.messages entirely.
                activity.showMessage(activity.getString(R.string.message_read));
                if (resultMap != null
                        && (Boolean) resultMap.get("state")) {
                    AcquireUserMessage userMessage = null;
                    userMessage = (AcquireUserMessage) resultMap
                            .get("result");
                    if (userMessage != null) {
                        activity.messages.clear();
                        // 获取数据
                        List<UserMessageSubResult> tmpMessages = userMessage
                                .getResults();

                        if (tmpMessages != null) {
                            for (int i = 0; i < tmpMessages.size(); i++) {
                                activity.messages.add(tmpMessages.get(i));
                            }
                        }

                        if (!activity.messages.isEmpty()) {
                            activity.listView.setVisibility(View.VISIBLE);

                            // The adapter is rebuilt only when type is "1"; otherwise the current
                            // activity.adapter is kept.
                            if (TextUtils.equals(type, "1")) {
                                activity.adapter = new MessageListAdapter(
                                        activity, context, activity.messages);
                                activity.listView.setAdapterWithUpdateTime(activity.adapter);
                            }

                            activity.pageCount = MessageCenterListActivity.calcPageCount(
                                    userMessage.getTotal(),
                                    userMessage.getPage_size());
                            activity.currentPage++;
                            if (activity.currentPage > 1) {
                                activity.adapter.notifyDataSetChanged();
                            }
                            MessageCenterListActivity.updateFooter(activity);
                            activity.listView.setSelection((activity.currentPage - 1)
                                    * activity.pageSize + 1);
                        } else {
                            activity.loadingLayout.setVisibility(View.GONE);
                            activity.emptyView.setVisibility(View.VISIBLE);
                            activity.listView.setVisibility(View.GONE);
                        }

                        // Runs for both the empty and the non-empty page; currentPage is not
                        // advanced here, so the selection uses the value left by the branch above.
                        activity.pageCount = MessageCenterListActivity.calcPageCount(
                                userMessage.getTotal(),
                                userMessage.getPage_size());
                        if (activity.currentPage > 1) {
                            activity.adapter.notifyDataSetChanged();
                        }
                        MessageCenterListActivity.updateFooter(activity);
                        activity.listView.setSelection((activity.currentPage - 1)
                                * activity.pageSize + 1);
                    } else {
                        activity.loadingLayout.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                }
            }
            // 更新消息列表未读信息
            MessageCenterListActivity.sendMessageBroadcast(activity, true);
        }

        // The map, possibly null, is passed to the base class, whose onPostExecute does nothing.
        super.onPostExecute(resultMap);
    }

    @Override
    protected final void onPreExecute() {
        // The refreshing dialog opens only when showProgress is set; onPostExecute dismisses it
        // under the same flag.
        if (showProgress) {
            MessageCenterListActivity.showProgressDialog(activity, activity.getString(R.string.refreshing));
        }

        super.onPreExecute();
    }

}
