package com.veldafen.random.capture;

final class CommitThread extends Thread {
	boolean checked = false;
	final IllegalCommitCaptureActivity activity;
	
	CommitThread(IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity,
			boolean paramBoolean) {
		this.activity = paramIllegalCommitCaptureActivity;
		this.checked = paramBoolean;
	}
	
	@Override
	public final void run() {
		super.run();
		// 207 is sent before refreshData and 208 after it, all on this worker thread. Keep that
		// order.
		this.activity.sendMessage(207, null);
		this.activity.refreshData(this.checked);
		this.activity.sendMessage(208, null);
	}
}
