package com.veldafen.random.capture;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher
  implements TextWatcher
{
  final ReportActivity activity;

  SearchTextWatcher(ReportActivity activity)
  {
    this.activity = activity;
  }

  // Implementation of override method "afterTextChanged" of "TextWatcher".
  public final void afterTextChanged(Editable editable)
  {
  }

  // Implementation of override method "beforeTextChanged" of "TextWatcher".
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
  {
  }

  // Implementation of override method "onTextChanged" of "TextWatcher".
  public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
  {
	// Every change saves the field's whole current text, so the stored search always matches the
	// field.
	this.activity.userSession.setReportName(charsequence.toString());
  }
}
