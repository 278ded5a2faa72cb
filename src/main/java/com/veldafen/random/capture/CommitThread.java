/*
 * Deletes the activity's selected captures off the UI thread, sending handler message 207 before
 * deleteSelected and 208 after it.
 */
package com.veldafen.random.capture;

final class CommitThread extends Thread {
	boolean checked = false;
	final IllegalCommitCaptureActivity activity;
	
	CommitThread(IllegalCommitCaptureActivity activity,
			boolean checked) {
		this.activity = activity;
		this.checked = checked;
	}
	
	@Override
	public final void run() {
		super.run();
		this.activity.sendHandlerMessage(207, null);
		this.activity.deleteSelected(this.checked);
		this.activity.sendHandlerMessage(208, null);
	}
}
