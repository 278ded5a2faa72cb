/*
 * Caches a section's title and grid view for reuse when its row view is bound again.
 */
package com.veldafen.random.capture;

import android.widget.GridView;
import android.widget.TextView;

final class SectionViewHolder {
	GridView gridView;
	TextView title;
	final IllegalCommitCaptureActivity activity;
	
	SectionViewHolder(
			IllegalCommitCaptureActivity activity) {
		this.activity = activity;
	}
}
