/*
 * Confirm handler for one evidence item's time dialog. It joins the activity's selected date and
 * time, shows that text on the item's row in place of the placeholder, and stores the parsed
 * timestamp as the evidence start time.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.util.Utility;

final class TimeConfirmClickListener
        implements DialogInterface.OnClickListener {
    final ReportActivity activity;
    private final int index;

    TimeConfirmClickListener(ReportActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Skips indexes beyond the current evidence list. The row position is looked up through
        // getEvidencePosition rather than assumed equal to the index.
        if ((this.activity.evidences != null) && (this.index < this.activity.evidences.size())) {
            int pos = this.activity.getEvidencePosition(this.index);
            LinearLayout itemView = (LinearLayout) this.activity.evidenceList.getChildAt(pos);
            TextView textView = (TextView) itemView.findViewById(R.id.time_text);
            TextView readableTimeView = (TextView) itemView.findViewById(R.id.time);
            String localtime = this.activity.selectedDate + " " + this.activity.selectedTime;
            textView.setVisibility(View.GONE);
            readableTimeView.setVisibility(View.VISIBLE);
            readableTimeView.setText(localtime);

            EvidenceInfo eInfo = (EvidenceInfo) this.activity.evidences.get(this.index);
            // The joined text has the form built by the date and time listeners, year-month-day
            // hour:minute:00, and is parsed with Utility.dateTimeFormat.
            long timestamp = Utility.parseTime(Utility.dateTimeFormat, localtime);
            eInfo.setStartTime(timestamp);
        }
    }
}
