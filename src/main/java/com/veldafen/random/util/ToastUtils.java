/*
 * Shows long toasts through one shared Toast. After the first call, its text is replaced and it is
 * shown again, and the first context passed stays in use.
 */
package com.veldafen.random.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ToastUtils {

	private static Toast toast;
	private static Handler handler = new Handler();

	public final static void showToast(final Context cxt, final String msg) {
		if (toast != null) {
			toast.setText(msg);
		} else {
			toast = Toast.makeText(cxt, msg, Toast.LENGTH_LONG);
		}
		toast.show();
	}
}
