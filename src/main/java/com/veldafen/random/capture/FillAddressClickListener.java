/*
 * On click, copies the activity's defaultLocation into the given text field. The field is left
 * untouched when Utility.isEmpty reports that location as empty.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.EditText;

import com.veldafen.random.util.Utility;

final class FillAddressClickListener
        implements View.OnClickListener {
    final ReportActivity activity;
    private final EditText editText;

    FillAddressClickListener(ReportActivity activity, EditText text) {
        this.activity = activity;
        this.editText = text;
    }

    public final void onClick(View view) {
        String detail_addr = this.activity.defaultLocation;
        if (!Utility.isEmpty(detail_addr)) {
            this.editText.setText(detail_addr);
        }
    }
}
