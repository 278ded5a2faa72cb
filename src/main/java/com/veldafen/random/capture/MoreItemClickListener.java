/*
 * Click handler for a row's operate button. It acts only when the adapter's listType is 1:
 * position 0 goes to logoutOrLogin and position 1 to verifyIdentity.
 */
package com.veldafen.random.capture;

import android.view.View;

final class MoreItemClickListener implements View.OnClickListener {
	final MoreListAdapter adapter;
	private final int position;
	
	MoreItemClickListener(MoreListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if (1 == adapter.listType) {
			if (position == 0) { // 登录/注销
				MoreActivity.logoutOrLogin(adapter.activity);
			} else if (1 == position) { // 身份验证
				MoreActivity.verifyIdentity(adapter.activity);
			}
		}
	}
}
