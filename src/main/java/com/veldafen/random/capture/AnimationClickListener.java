package com.veldafen.random.capture;

import android.view.View;

final class AnimationClickListener implements View.OnClickListener {
    private final AppAnimationShow show;

    AnimationClickListener(AppAnimationShow animationShow) {
        this.show = animationShow;
    }

    @Override
    public final void onClick(View v) {
        // A click on the view calls enterMain for the stored show.
        AppAnimationShow.enterMain(show);
    }
}
