/*
 * Opens the report list when the session reports success. Otherwise it sends the user to the login
 * and register screen with type 3 as an extra.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.view.View;

final class ReportListClickListener
        implements View.OnClickListener {
    final ReportActivity activity;

    ReportListClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        if (this.activity.userSession.isSuccess() == true) {
            ReportListActivity.start(this.activity);
        } else {
            Intent in = new Intent(this.activity, LoginAndRegisterActivity.class);
            in.putExtra("type", 3);
            this.activity.startActivity(in);
        }
    }
}
