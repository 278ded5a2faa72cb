/*
 * Sends the advice text through the activity's user data away from the UI thread and reports the
 * outcome through notifyResult. Code 0 means success, and code 1 means failure with an optional
 * error text. The activity's sending flag is raised for the whole run.
 */
package com.veldafen.random.capture;

import com.veldafen.random.entity.ErrorResult;

import java.util.Map;

final class AdviceSendThread extends Thread {

    /**
     * 构造函数
     */
    public AdviceSendThread(UserAdviceActivity activity, String result) {
        super();
        this.activity = activity;
        content = result;
    }

    final UserAdviceActivity activity;
    /** 内容 */
    private String content;

    @Override
    public void run() {
        activity.sending = true;
        try {
            final Map<String, Object> result = activity.userData.sendAdvice(content);
            if(result != null) {
                // The map must hold a Boolean under "state"; a missing entry unboxes null and
                // throws, and the catch below turns that into a plain failure.
                final boolean state = (Boolean) result.get("state");
                if (state == true) {
                    // 提示成功
                    activity.notifyResult(0, null);
                } else {
                    ErrorResult err = (ErrorResult) result.get("error");
                    if (err != null) {
                        activity.notifyResult(1, err.getError());
                    } else {
                        activity.notifyResult(1, null);
                    }
                }
            } else {
                activity.notifyResult(1, null);
            }
        } catch (Exception e) {
            activity.notifyResult(1, null);
        }
        // The flag is reset after the try, so it clears on success, on failure and after a caught
        // exception alike.
        activity.sending = false;
    }

}
