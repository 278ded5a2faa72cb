/*
 * Fills SearchPopup's station dropdown from a cursor: newView makes each row from the platform's
 * one-line dropdown layout, whose root is a TextView, and bindView writes the row's value column
 * into it, which is why the cast there holds.
 */
package com.veldafen.random.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * police station cursor adapter
 */
final class StationCursorAdapter extends  CursorAdapter {
	/**
	 * constructor
	 * @param popup
	 */
	public StationCursorAdapter(SearchPopup popup, Context context, Cursor cursor ) {
		// Every cursor given to this adapter needs an _id column, which CursorAdapter requires.
		// The two-argument constructor turns on auto-requery.
		super(context,cursor);
		this.popup = popup;
	}
	final SearchPopup popup;

	 /**
	  * Reads the value column. getColumnIndex returns -1 when that column is missing, and
	  * getString then fails.
	  */
	 @Override
	 public final void bindView(View view, Context context, Cursor cursor) {
		 TextView tv = (TextView) view;
		 // bind station name from cursor
		 tv.setText(cursor.getString(cursor.getColumnIndex("value")));
	 }

	 /**
	  * Inflated with attachToRoot false because an AdapterView adds its rows itself and refuses
	  * addView.
	  */
	 @Override
	 public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		 // use simple dropdown item layout
		 return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	 }
}
