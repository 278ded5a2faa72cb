/*
 * Keeps the activity's selectedTime as hour:minute:00 text, padding each part to two digits, so 9
 * h 5 min becomes 09:05:00.
 */
package com.veldafen.random.capture;

import android.widget.TimePicker;

final class TimeChangeListener
  implements TimePicker.OnTimeChangedListener
{
  final ReportActivity activity;

  TimeChangeListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void onTimeChanged(TimePicker picker, int hour, int minute)
  {
    this.activity.selectedTime = new StringBuilder().append(String.valueOf(ReportActivity.twoDigits(hour))).append(":")
        .append(ReportActivity.twoDigits(minute)).append(":").append("00").toString();
  }
}
