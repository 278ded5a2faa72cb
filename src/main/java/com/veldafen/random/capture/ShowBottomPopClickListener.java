/*
 * On each click, reads the illegal_commit_bottom_pop string array and has the commit activity show
 * it as its more menu. The array is read again on every click.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ShowBottomPopClickListener implements View.OnClickListener {

    final IllegalCommitCaptureActivity activity;

    ShowBottomPopClickListener(final IllegalCommitCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final String[] items = activity.getResources().getStringArray(R.array.illegal_commit_bottom_pop);
        activity.showMoreMenu(items);
    }
}
