package com.veldafen.random.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.veldafen.random.capture.R;

/**
 * One window class for three menus. The content view must hold the button ids the chosen show
 * method looks up, or setOnClickListener throws on null.
 */
public final class SharePopupWindow extends PopupWindow {
	View contentView;
	private Context context;
	
	/**
	 * constructor 
	 * @param contentView
	 * @param context
	 */
	public SharePopupWindow(View contentView, Context context) {
		// Full width, with height wrapping the content.
		super(contentView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		this.contentView = contentView;
		
	}

	/**
	 * show POSITIVE popup menu in the contentView
	 * @param anchor
	 */
	public final void showPositiveMenu(View anchor, Handler handler) {
		// bind OnClickListener to positive close button
		((Button) contentView.findViewById(R.id.positive_close)).setOnClickListener(new PositiveCloseClickListener(this, handler));
		// bind OnClickListener to positive all button
		((Button) contentView.findViewById(R.id.positive_all)).setOnClickListener(new PositiveAllClickListener(this, handler));
		// bind OnClickListener to back all button
		((Button) contentView.findViewById(R.id.back_all)).setOnClickListener(new BackAllClickListener(this, handler));
		// bind OnClickListener to cancel button
		((Button) contentView.findViewById(R.id.cancel)).setOnClickListener(new CloseMenuCancelListener(this));

		// Listeners are bound again on each show, replacing earlier ones. The background lets
		// outside touches dismiss the window.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		// Set before showAtLocation, so the flags apply without update().
		this.setFocusable(true);
		this.setAnimationStyle(R.style.share_popup_style);
		
		// The anchor only supplies the window token. BOTTOM gravity with zero offsets puts the
		// menu at the screen bottom.
		this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * show  video or capture choose menu
	 * @param anchor
	 */
	public final void showCaptureMenu(View anchor, Handler handler) {
		// bind OnClickListener to capture button
		Button captureButton = (Button) contentView.findViewById(R.id.capture);
		// Each action button sends its code, then dismisses the menu.
		captureButton.setOnClickListener(new CaptureClickListener(this, handler));

		// bind OnClickListener to video button
		Button videoButton = (Button) contentView.findViewById(R.id.video);
		videoButton.setOnClickListener(new VideoClickListener(this, handler));

		// bind OnClickListener to cancel button
		Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
		// Cancel only dismisses and sends nothing.
		cancelButton
				.setOnClickListener(new CaptureMenuCancelListener(this));

		// set background drawable
		this.setBackgroundDrawable(new BitmapDrawable());
		// set outside touchable
		this.setOutsideTouchable(true);
		// set focusable
		this.setFocusable(true);
		// set animation style
		this.setAnimationStyle(R.style.share_popup_style);
		
		this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	
	/**
	 * show  scan or call menu 
	 * @param anchor
	 */
	public final void showScanMenu(Activity activity, View anchor) {
		// bind OnClickListener to scan button
		Button scanButton = (Button) contentView.findViewById(R.id.scan);
		// The activity is passed to the listeners because placing a call needs startActivity.
		scanButton.setOnClickListener(new ScanClickListener(this, activity));

		// bind OnClickListener to call button
		Button callButton = (Button) contentView.findViewById(R.id.call);
		callButton.setOnClickListener(new CallClickListener(this, activity));

		// bind OnClickListener to cancel button
		Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
		cancelButton
				.setOnClickListener(new ScanMenuCancelListener(this));

		// set background drawable
		this.setBackgroundDrawable(new BitmapDrawable());
		// set outside touchable
		this.setOutsideTouchable(true);
		// set focusable
		this.setFocusable(true);
		// set animation style
		this.setAnimationStyle(R.style.share_popup_style);

		// Placed at the screen bottom, like the other two menus.
		this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
