package com.veldafen.random.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldafen.random.capture.R;

import java.util.ArrayList;

/**
 * A dropdown list menu. setItems fills it, and PopupMenuAdapter reads the items list directly.
 */
public final class PopupMenu {

	PopupWindow popupWindow;
	private ListView listView;

	private float density = 0.0f;
	private View contentView;

	// array of show items
	ArrayList<String> items;

	// context
	Context context;

	/**
	 * constructor
	 * @param context
	 * @param width
	 */
	public PopupMenu(Context context, final int width) {
		// set context
		this.context = context;
		// init items list
		items = new ArrayList<String>();

		contentView = LayoutInflater.from(context).inflate(R.layout.popmenu,
				null);

		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setAdapter(new PopupMenuAdapter(this));
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);

		// get density as to show item position
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;

		// The width is in dp and converted to pixels. For example, 150 dp at density 2.0 gives 300
		// px.
		popupWindow = new PopupWindow(contentView,(int) (width * density), ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable is what lets outside touches and the back key dismiss the menu.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Focusable in touch mode so the content view receives key events, including MENU, which
		// closes the menu.
		contentView.setOnKeyListener(new PopupMenuKeyListener(this));
		contentView.setFocusableInTouchMode(true);

	}

	/**
	 * dismiss popup menu
	 */
	public final void dismiss() {
		popupWindow.dismiss();
	}
	
	/**
	 * show that viewer is under a click view
	 * @param viewParent
	 * @param x
	 */
	public final void showBelow(View viewParent, int x) {
		// x is in dp, converted the same way as the width. The y offset is always 0.
		x = (int) (x * density);
		int y = (int) (0.0f * density);

		popupWindow.showAsDropDown(viewParent, x, y);
		// Focus and outside touch are set after showing, so update() must apply them.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	/**
	 * set list view click listener
	 * @param listener
	 */
	public final void setItemClickListener(
			AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * set list view items
	 * @param texts
	 */
	public final void setItems(final String[] texts) {

		// Replaces every item. A null texts array throws in the loop.
		if (items != null) {
			// clear existing items
			items.clear();

			// add items in text into the items list
			for (String t : texts) {
				items.add(t);
			}
		}
	}

}
