package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.util.Utility;

final class IdentityVerifyHandler extends Handler {
	final IdentityVerifyActivity activity;

	IdentityVerifyHandler(IdentityVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Codes come from VerifySubmitThread. 0 is success, 1 is failure with an optional reason,
		// 10 is server error "9991".
		switch (msg.what) {
		case 0:
			this.activity.dismissDialog1();
			// Saves status "1" and rebuilds the title bar to match it.
			this.activity.verifyStatusManager.setVerifyStatus("1");
			this.activity.initTitleBar();
			break;
		case 1:
			this.activity.dismissDialog1();
			String strReason = (String) msg.obj;
			// A null or empty reason falls back to the generic failure text.
			if (Utility.isEmpty(strReason)) {
				this.activity.show(R.string.identity_verify_commit_fail);
			} else {
				this.activity.showFailReason(strReason);
			}

			break;
		case 10:
			this.activity.dismissDialog1();

			String strMessage = (String) msg.obj;
			Utility.scheduleUpload(activity, strMessage, true);
			break;
		}
	}
}
