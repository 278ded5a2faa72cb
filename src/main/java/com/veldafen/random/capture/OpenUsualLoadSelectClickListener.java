package com.veldafen.random.capture;

import android.content.Intent;
import android.view.View;

/* default */final class OpenUsualLoadSelectClickListener implements
        View.OnClickListener {

    final MapActivity activity;

    OpenUsualLoadSelectClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent usualLoadIntent = new Intent(activity, UsualLoadSelect.class);
        // activity.counter is the request code, so the result comes back under that value. The
        // usual-select flag is cleared once the picker opens.
        activity.startActivityForResult(usualLoadIntent, activity.counter);
        activity.fromUsualSelect = false;

    }
}
