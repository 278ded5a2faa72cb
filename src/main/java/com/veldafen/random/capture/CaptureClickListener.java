package com.veldafen.random.capture;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.veldafen.random.util.Utility;

import java.io.File;

final class CaptureClickListener implements View.OnClickListener {
	final IdentityVerifyActivity activity;

	CaptureClickListener(IdentityVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.uploadPopup.dismiss();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full image to pictureDir/photo.jpg. Each capture overwrites the
		// same file. Request code 1 marks the result.
		if (Utility.hasFreeStorage()) {
			File file = new File(Utility.pictureDir);
			// The folder is created first so the camera app can write into it.
			if (!file.exists()) {
				file.mkdirs();
			}

			intent.putExtra("output", Uri.fromFile(new File(Utility.pictureDir, "photo.jpg")));
			this.activity.startActivityForResult(intent, 1);
		} else {
			this.activity.show(R.string.no_sdcard);
		}
	}
}
