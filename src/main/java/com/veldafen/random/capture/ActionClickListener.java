package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

/**
 * Routes one action code from the action dialog to the activity. Codes 2, 3 and 7 all start the
 * same capture, and any other unlisted code does nothing.
 */
final class ActionClickListener implements View.OnClickListener {

    final IllegalCaptureMainActivity activity;

    private final int action;

    private final CheckBox checkBox;

    private final int angle;

    private final int type;

    ActionClickListener(final IllegalCaptureMainActivity activity,
                        final int action,
                        final int angle,
                        final int type,
                        final CheckBox checkBox) {
        this.activity = activity;
        this.action = action;
        this.angle = angle;
        this.type = type;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        if (action == 6) {
            this.activity.dismissAnglePopup();
            IdentityVerifyActivity.start(this.activity);
        } else if (action == 1) {
            this.activity.dismissAnglePopup();
            this.activity.requestOpenGps();
        } else if (action == 2) {
            this.activity.dismissAnglePopup();
            this.activity.startCapture(angle, type);
        } else if (action == 7) {
            this.activity.dismissAnglePopup();
            this.activity.startCapture(angle, type);
        } else if (action == 3) {
            this.activity.dismissAnglePopup();
            this.activity.startCapture(angle, type);
        } else if (action == 5) {
            // Only action 5 reads the checkbox, so checkBox must be non-null for that code. Its
            // state and angle reach the activity before the dialog closes.
            this.activity.setAngleEnabled(angle, checkBox.isChecked());
            this.activity.dismissAnglePopup();
            this.activity.generatePhotoFile();
        }
    }
}
