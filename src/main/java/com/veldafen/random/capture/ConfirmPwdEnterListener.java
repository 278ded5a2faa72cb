/*
 * Editor-action listener for ModifyPwdActivity's confirm password field. Returning true marks a
 * hardware Enter press as handled. Every other action is left to the default handling, and the
 * activity is never read.
 */
package com.veldafen.random.capture;

import android.view.KeyEvent;
import android.widget.TextView;

final class ConfirmPwdEnterListener implements TextView.OnEditorActionListener {
    final ModifyPwdActivity activity;

    ConfirmPwdEnterListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }
    /**
     * The event is consumed only for the Enter key. Null events from IME actions are not consumed.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 判断是否是“回车键”
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

}
