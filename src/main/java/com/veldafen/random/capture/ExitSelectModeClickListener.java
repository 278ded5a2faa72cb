/*
 * Click listener that leaves select mode in UsualLoadSelect by calling exitSelectMode. Any
 * resetting that leaving select mode needs is done inside that method, not here.
 */
package com.veldafen.random.capture;

import android.view.View;

/**
 * 退出选择状态点击事件
 */
final class ExitSelectModeClickListener implements View.OnClickListener {

    /**
     * 构造函数
     */
    ExitSelectModeClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

    /**
     * There is no mode check here, so this also runs outside select mode.
     */
    @Override
    public void onClick(View v) { // 为了取消选中状态
        activity.exitSelectMode();
    }
}
