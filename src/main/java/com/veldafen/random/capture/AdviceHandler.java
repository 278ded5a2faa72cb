/*
 * Turns result codes posted by the advice-sending thread into UI feedback on the handler's thread.
 * Code 0 shows a success toast and clears the advice input, code 1 shows the message carried in
 * msg.obj, and other codes are ignored.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.util.Utility;

final class AdviceHandler extends Handler {

    /**
     * 构造函数
     */
    AdviceHandler(UserAdviceActivity activity) {
        super();
        this.activity = activity;
    }

    final UserAdviceActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showToast(R.string.send_advice_success);
                activity.adviceEdit.setText("");
                break;
            case 1:
                String result = (String) msg.obj;
                // msg.obj must be a String or null; an empty or null text falls back to the
                // generic failure toast.
                if (Utility.isEmpty(result)) {
                    activity.showToast(R.string.send_advice_fail);
                } else {
                    activity.showMessage(result);
                }
                break;
            default:
                break;
        }
    }

}
