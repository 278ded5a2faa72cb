/*
 * Worker thread that marks each given message id read with state "1". If at least one update
 * succeeds, it refetches page 1 with up to 300 messages and passes them to the activity through
 * sendResult with 0 and 1.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.AcquireUserMessage;
import com.veldafen.random.entity.UserMessageSubResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 检查消息是否已读的线程类
 *
 */
final class UnreadCheckThread extends Thread {

    final MessageCenterListActivity activity;
    ArrayList<String> ids = null;
    String type = null;

    public UnreadCheckThread(MessageCenterListActivity activity, ArrayList ids,
                             String type) {
        this.activity = activity;
        this.ids = ids;
        this.type = type;
    }

    @Override
    public final void run() {
        super.run();

        // flag only records whether any update succeeded; failed updates and null ids are skipped
        // without stopping the loop.
        int flag = 0;
        // 检查消息是否已进行过消息已读操作
        for (String id : ids) {
            if (id != null) {
                Map<String, Object> map = activity.dataManager.updateMessageState(id, "1");
                if (map != null && (Boolean) map.get("state")) {
                    flag |= 1;
                }

            }
        }

        // If every update failed, nothing is refetched or sent, and the activity keeps its current
        // list.
        if (flag != 0) {
            Map<String, Object> map = activity.dataManager.getUserMessages("", 1,
                    300);
            if (map != null && (Boolean) map.get("state")) {
                // 正常返回，更新列表
                AcquireUserMessage userMessage = (AcquireUserMessage) map
                        .get("result");
                if (userMessage != null) {
                    List<UserMessageSubResult> tmpMessages = userMessage
                            .getResults();
                    type.equals("1");
                    MessageCenterListActivity.sendResult(activity, tmpMessages, 0, 1);
                }
            }
        }

    }
}
