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
        // The result comes back under usualSelectRequestCode. The
        // usual-select flag is cleared once the picker opens.
        activity.startActivityForResult(usualLoadIntent, activity.usualSelectRequestCode);
        activity.fromUsualSelect = false;

    }
}
