/*
 * Click listener that closes the message-center activity it was built with, by finishing it
 * whenever the view is tapped.
 */
package com.veldafen.random.capture;

import android.view.View;

/*
 * 返回点击事件
 */
final class BackClickListener implements View.OnClickListener {
	final MessageCenterListActivity activity;

	BackClickListener(MessageCenterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
