/*
 * TextWatcher for the remark field of a row added from a picked or preloaded file. Each change
 * overwrites the remark of the EvidenceInfo at its index. uploadFiles later sends that remark as
 * the file's comment.
 */
package com.veldafen.random.capture;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Reports text changes to onEvidenceTextChanged. The index identifying the item is fixed when the
 * watcher is created.
 */
final class PickedRemarkWatcher
        implements TextWatcher {
    final ReportActivity activity;
    private final EditText editText;
    private final int index;

    PickedRemarkWatcher(ReportActivity activity, int index, EditText editText) {
        this.activity = activity;
        this.index = index;
        this.editText = editText;
    }

    /**
     * Only onTextChanged does any work. The other two callbacks are required by TextWatcher.
     */
    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Called on every change with the whole current text.
     */
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // The index is the item's place in evidences. Removed items keep their place, so this
        // index keeps pointing at the same item.
        ReportActivity.onEvidenceTextChanged(this.activity, this.index, text.toString());
    }
}
