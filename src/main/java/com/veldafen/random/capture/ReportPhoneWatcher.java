/*
 * TextWatcher that mirrors the phone field of ReportActivity into the activity's userSession; only
 * onTextChanged acts, and the other two callbacks are empty.
 */
package com.veldafen.random.capture;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the reporter phone to settings on every text change, so the stored value always matches
 * the field, even when it is empty.
 */
final class ReportPhoneWatcher
  implements TextWatcher
{
  final ReportActivity owner;

  ReportPhoneWatcher(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // toString takes the whole current text rather than the changed span, so each call replaces
    // the stored phone with exactly what the field now shows.
    this.owner.userSession.setReportPhone(text.toString());
  }
}
