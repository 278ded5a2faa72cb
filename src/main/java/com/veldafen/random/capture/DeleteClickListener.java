package com.veldafen.random.capture;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

    final IllegalCaptureMainActivity activity;

    DeleteClickListener(final IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Acts only in select mode. With nothing selected it shows a prompt instead of deleting, and in
        // other modes the click is ignored.
        if (this.activity.pageMode == IllegalCaptureMainActivity.MODE_SELECT) {
            if (this.activity.selectedCount > 0) {
                this.activity.showDeletePrompt();
            } else {
                final String message = this.activity.getString(R.string.please_select_delete);
                this.activity.showMessage(message);
            }
        }
    }
}
