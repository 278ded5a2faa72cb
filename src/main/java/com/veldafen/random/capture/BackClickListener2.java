package com.veldafen.random.capture;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
	final MoreActivity activity;
	
	BackClickListener2(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
