/*
 * On a dialog click, deletes the photo dump file and calls checkUpdate on the activity, then
 * cancels the dialog. The requestCode is set only to 0, so both steps run on each click.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.util.Utility;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	private final int requestCode;
	
	ExitClickListener(MainActivityGroup activity) {
		this.activity = activity;
		this.requestCode = 0;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (requestCode == 0) {
			Utility.deleteFile(Utility.photoDumpFile);
			this.activity.checkUpdate();
		}
		dialog.cancel();
	}
}
