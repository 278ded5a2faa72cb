/*
 * TextWatcher that keeps the name stored in ReportActivity's userSession in step with the name
 * field as the user types; the before and after callbacks do nothing.
 */
package com.veldafen.random.capture;

import android.text.Editable;
import android.text.TextWatcher;

final class ReportNameWatcher
  implements TextWatcher
{
  /**
   * Used only to reach userSession, so the watcher must be built with the same activity whose name
   * field it watches.
   */
  final ReportActivity activity;

  ReportNameWatcher(ReportActivity activity)
  {
    this.activity = activity;
  }

  // Implementation of override method "afterTextChanged" of "TextWatcher".
  public final void afterTextChanged(Editable editable)
  {
  }

  // Implementation of override method "beforeTextChanged" of "TextWatcher".
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  // Implementation of override method "onTextChanged" of "TextWatcher".
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
	// Every change saves the field's whole current text, so the stored name always matches the
	// field.
	this.activity.userSession.setReportName(text.toString());
  }
}
