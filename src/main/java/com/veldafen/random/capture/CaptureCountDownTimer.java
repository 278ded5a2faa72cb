/*
 * Counts down once for ten seconds with one-second ticks that do nothing. When it finishes, it
 * stops the blink timer and animations and clears the images of all three angles.
 */
package com.veldafen.random.capture;

import android.os.CountDownTimer;

final class CaptureCountDownTimer extends CountDownTimer {

    final IllegalCaptureMainActivity activity;

    CaptureCountDownTimer(final IllegalCaptureMainActivity activity) {
        super(10000, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        // blinkTimer must be non-null by the time the countdown ends, since cancel is called on it
        // directly.
        this.activity.blinkTimer.cancel();
        this.activity.releaseBlinkTimer();
        this.activity.stopAnimations();
        this.activity.positiveCloseImg.setImageDrawable(null);
        this.activity.positiveAllImg.setImageDrawable(null);
        this.activity.backAllImg.setImageDrawable(null);
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
    }
}
