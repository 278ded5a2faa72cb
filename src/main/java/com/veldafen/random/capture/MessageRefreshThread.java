/*
 * Worker thread that marks one message read with state "1", refetches page 1 with up to 300
 * messages, and passes the results to the activity through sendResult with 1 and 0.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.AcquireUserMessage;
import com.veldafen.random.entity.UserMessageSubResult;

import java.util.List;
import java.util.Map;

/**
 * 刷新消息列表的已读、未读状态线程类
 *  
 */
final class MessageRefreshThread extends Thread {

	final MessageCenterListActivity activity;
	String messageId = null;
	String label = null;

	public MessageRefreshThread(MessageCenterListActivity activity,
			String messageId, String label) {
		this.activity = activity;
		this.label = label;
		this.messageId = messageId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		super.run();
		// 去阅读消息
		Map<String, Object> resultMap = activity.dataManager.updateMessageState(messageId,
				"1");
		// A failed update, a failed refetch, or a reply without a result object ends the thread
		// with nothing sent.
		if (resultMap != null
				&& (Boolean) resultMap.get("state")) {
			resultMap = activity.dataManager.getUserMessages("", 1,
					300);
			if (resultMap != null
					&& (Boolean) resultMap.get("state")) {
				// 获取数据
				AcquireUserMessage userMessage = (AcquireUserMessage) resultMap
						.get("result");
				if (userMessage != null) {
					List<UserMessageSubResult> tmpMessages = userMessage
							.getResults();
					MessageCenterListActivity.sendResult(activity, tmpMessages, 1, 0);
				}
			}
		}

	}

}
