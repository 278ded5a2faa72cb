package com.veldafen.random.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldafen.random.capture.R;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.util.DrawableClearTouchListener;

/**
 *search history pop window
 *show pop window and deal with view event
 */
public final class SearchPopup {

	/**
	 * These fields are package-private so the listener classes in this package can read them
	 * directly.
	 */
	Context context;
	EditText searchEdit;
	PopupWindow popupWindow;
	CaptureDataStore historyDatabase;
	HistoryCursorAdapter  historyAdapter;
	Handler handler;
	
	// private member
	private View contentView;// content view
	private LayoutInflater inflater; // layout inflater
	private ListView historyList;
	
	/**
	 *constructor sequential procedure of calling 
	 * @param context
	 * @param handler called to deal with search event
	 */
	public SearchPopup(Context context, Handler handler) {
		
		// save context and handler
		this.context = context;
		// This handler receives the message sent when a history row is clicked.
		this.handler = handler;
		
		int width;
		int height;

		// create database object
		historyDatabase = CaptureDataStore.getInstance(context);
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.more_menu, null);
		searchEdit = (EditText)contentView.findViewById(R.id.title);
		historyList = (ListView)contentView.findViewById(R.id.listview);
		
		//set history and create adapter
		Cursor cursor = historyDatabase.getPoliceStationCursor();
		// The adapter starts on the full cursor, and ReportNameWatcher swaps in filtered cursors.
		// changeCursor closes the cursor it replaces.
		historyAdapter = new HistoryCursorAdapter(this, this.context, cursor);
		//history list use history adapter
		historyList.setAdapter(historyAdapter);
		
		// create popup window
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The popup is full width, and its height wraps its content.
		popupWindow = new PopupWindow(contentView, width, height);
		// PopupWindow needs a background drawable for back-key and outside-touch handling to work.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		contentView.findViewById(R.id.tvCancel).setOnClickListener(new PopupDismissListener(this));
		// set click listener
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		// set touch listener
		searchEdit.setOnTouchListener(new DrawableClearTouchListener());
		// set text change listener
		searchEdit.addTextChangedListener(new ReportNameWatcher(this));
	}
		  
	/**
	 * show the pop window in the bottom of activity
	 * @param anchor 
	 */
	public final void showAtBottom(View anchor){
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		// Focusable lets the edit text take keyboard input. Flags set after showing only take
		// effect through the update() below.
		popupWindow.setFocusable(true);
		// Outside touches do not dismiss it. Only Cancel, a row click or dismiss() close it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}
	
	/**
	 * check if pop window is showing
	 * @return true means showing
	 */
	public final boolean isShowing() {
		return popupWindow.isShowing();
	}
	

	/**
	 * dismiss pop window
	 */
	public final void dismiss() {
		popupWindow.dismiss();
	}
}
