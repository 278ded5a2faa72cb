/*
 * Main-thread handler for the message center. Message 101 carries a refreshed message list from a
 * worker; 102 and 103 switch the list footer between its message and its loading state.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.veldafen.random.entity.UserMessageSubResult;

import java.util.List;

final class MessageCenterHandler extends Handler {
	final MessageCenterListActivity activity;

	MessageCenterHandler(MessageCenterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 101) {
			List<UserMessageSubResult> msgList = (List<UserMessageSubResult>) msg.obj;
			int success = msg.arg1;
			int flag = msg.arg2;
			// An arg1 of 0 rebuilds the adapter only when arg2 is 1. Any other arg1 with a
			// non-empty list rebuilds the adapter when messageType is "1", then sends the
			// broadcast and resets the intent parameters.
			if (success == 0) {
				if (flag == 1) {
					activity.adapter = new MessageListAdapter(activity,
							activity, msgList);
					activity.listView.setAdapterWithUpdateTime(activity.adapter);
				}
			} else {
				if (!msgList.isEmpty()) {
					if (TextUtils.equals(activity.messageType, "1")) {
						activity.adapter = new MessageListAdapter(activity,
								activity, msgList);
						activity.listView.setAdapterWithUpdateTime(activity.adapter);
					}
					MessageCenterListActivity.sendMessageBroadcast(activity, false);
					MessageCenterListActivity.resetIntentParams(activity);
				}
			}
		} else if (msg.what == 102) {
			activity.footerMessage.setVisibility(View.VISIBLE);
			activity.footerLoading.setVisibility(View.GONE);
		} else if (msg.what == 103) {
			activity.footerMessage.setVisibility(View.GONE);
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.footerLoading.setVisibility(View.VISIBLE);
		}
	}
}
