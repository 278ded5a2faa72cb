/*
 * Runs BaseActivity's UI work on the handler's thread, chosen by message code: 1 shows a progress
 * dialog with no text, 3 shows one with the String in obj, and 2 closes any open dialog before
 * passing on its result.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

    final BaseActivity activity;

    ActivityMessageHandler(final BaseActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                BaseActivity.showProgress(activity, null);
                break;
            case 2:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // For code 2, obj must be a non-null Integer, or the cast or the unboxing throws.
                final int what = (Integer)msg.obj;
                activity.onHandleMessage(what);
                break;
            case 3:
                String message = (String) msg.obj;
                BaseActivity.showProgress(activity, message);
                break;
            default:
                break;
        }
    }
}
