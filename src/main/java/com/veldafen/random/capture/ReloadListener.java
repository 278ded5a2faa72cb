/*
 * Pull-to-refresh callback that asks the message activity to reload its list through
 * loadMessages("1", "", true).
 */
package com.veldafen.random.capture;

import com.veldafen.random.ui.PullRefreshCallback;

// 重载数据时的回调
final class ReloadListener implements PullRefreshCallback {
    final MessageCenterListActivity activity;

    ReloadListener(MessageCenterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadMessages("1", "",
                true);
    }
}
