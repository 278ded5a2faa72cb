/*
 * Touch listener for TextViews that clears the text when a press lands near the right compound
 * drawable.
 */
package com.veldafen.random.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableClearTouchListener implements View.OnTouchListener {
    private int touchSlop = 10;
    Drawable rightDrawable;

    /**
     * 点击清空按钮时清空文本
     */
    public boolean onClearClicked(TextView et, MotionEvent event) {
        et.setText("");
        return true;
    }

    /**
     * 按下位置落在右侧图标区域内时清空文本
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("The view should be TextView or its subclass");
        }
        TextView et = (TextView) view;
        Drawable[] drawables = et.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
            this.rightDrawable = drawables[2];
        if (event.getAction() == MotionEvent.ACTION_DOWN && rightDrawable != null) {
            final int x = (int) event.getX();
            Rect bounds = rightDrawable.getBounds();
            // The hit zone runs from two icon widths plus slop left of the right edge to slop past
            // it; width 300, icon 24 and slop 10 give x from 242 to 310.
            if (x >= (view.getWidth() - bounds.width() * 2 - touchSlop) && x <= view.getWidth() + touchSlop) {
                return onClearClicked(et, event);
            }
        }
        return false;
    }

}
