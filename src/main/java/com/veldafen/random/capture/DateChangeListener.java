/*
 * Keeps the activity's selectedDate in step with the date picker, as text that
 * TimeConfirmClickListener later joins with the selected time.
 */
package com.veldafen.random.capture;

import android.widget.DatePicker;

final class DateChangeListener
  implements DatePicker.OnDateChangedListener
{
  final ReportActivity activity;

  DateChangeListener(ReportActivity activity)
  {
    super();
    this.activity = activity;
  }

  public final void onDateChanged(DatePicker picker, int year, int month, int day)
  {
	   // Picker months start at 0, so month 0 and day 5 produce -01-05 after the year.
	   this.activity.selectedDate = new StringBuilder().append(year)
         .append("-").append(ReportActivity.twoDigits(month + 1)).append("-")
         .append(ReportActivity.twoDigits(day)).toString();
  }
}
