/*
 * TextWatcher that mirrors the ID number field of ReportActivity into the activity's userSession;
 * only onTextChanged acts, and the other two callbacks are empty.
 */
package com.veldafen.random.capture;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the reporter ID card to settings on every text change, so the stored value always matches
 * the field, even when it is empty.
 */
final class ReportIdNumberWatcher
  implements TextWatcher
{
  final ReportActivity owner;

  ReportIdNumberWatcher(ReportActivity activity)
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
    // toString takes the whole current text, not just the span given by start and count, so each
    // call overwrites the previously stored value.
    this.owner.userSession.setReportIdNumber(text.toString());
  }
}
