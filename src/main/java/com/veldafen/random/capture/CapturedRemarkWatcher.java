/*
 * TextWatcher attached to the remark field of a photo row taken on the report screen. Every edit
 * is copied into the matching EvidenceInfo's remark, so the text is already in place when the
 * report is uploaded.
 */
package com.veldafen.random.capture;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Forwards text changes of one evidence item's field to the activity. The item is identified by
 * the index fixed at construction.
 */
final class CapturedRemarkWatcher
  implements TextWatcher
{
  final ReportActivity activity;
  private final EditText editText;
  private final int index;

  CapturedRemarkWatcher(ReportActivity activity, int index, EditText editText)
  {
    this.activity = activity;
    this.index = index;
    this.editText = editText;
  }

  /**
   * Only onTextChanged does any work. The other two callbacks exist because TextWatcher requires
   * them.
   */
  public final void afterTextChanged(Editable editable)
  {
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  /**
   * Called on every change with the field's whole current text, not just the changed part.
   */
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // onEvidenceTextChanged ignores an index at or past the end of the evidence list, so a watcher
    // whose item is missing does nothing.
    ReportActivity.onEvidenceTextChanged(this.activity, this.index, text.toString());
  }
}
