/*
 * Receives the two asynchronous queries behind the transfer record list and builds the list's
 * adapter from them. Token 201 only stores its cursor in cursors[0], while token 200 stores
 * cursors[1], merges both and shows the result. The merge relies on 201 finishing first; otherwise
 * it uses whatever cursors[0] held before. A delete with token 202 triggers a reload.
 */
package com.veldafen.random.capture;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.view.View;

import com.veldafen.random.util.Utility;

final class TransactQueryHandler extends AsyncQueryHandler {

    final TransactRecordActivity activity;

    /**
     * 构造函数
     * 
     * @param cr
     *            ContentResolver
     */
    public TransactQueryHandler(TransactRecordActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case 201:
                activity.cursors[0] = cursor;
                break;
            case 200:
                activity.loadingView.setVisibility(View.GONE);
                activity.cursors[1] = cursor;
                // MergeCursor yields the rows of cursors[0] first and then those of cursors[1],
                // skipping null entries; e.g. 3 rows and 2 rows give a count of 5.
                Cursor realCursor = new MergeCursor(activity.cursors);
                // The merged cursor's lifecycle is handed to the activity.
                activity.startManagingCursor(realCursor);
                activity.emptyView.setVisibility(View.VISIBLE);
                if (realCursor.getCount() > 0) {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.listView.setVisibility(View.VISIBLE);
                    realCursor.moveToFirst();
                    activity.cursorAdapter = new TransactRecordCursorAdapter(activity, activity, realCursor);
                    activity.listView.setAdapter(activity.cursorAdapter);
                } else {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                }

                // The home button depends only on the second query's cursor: it is shown when that
                // cursor has rows and hidden when it is null or empty, whatever the first query
                // returned.
                if (null != cursor) {
                    if (cursor.getCount() > 0) {
                        activity.homeButton.setVisibility(View.VISIBLE);
                    } else {
                        activity.homeButton.setVisibility(View.GONE);
                    }
                } else {
                    activity.homeButton.setVisibility(View.GONE);
                }
                break;
            default:
                String msgQuery = "onQueryComplete called with unknown token "
                        + token;
                Utility.noOp();
                break;
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        switch (token) {
            case 202:
                activity.reloadRecords();
                break;
            default:
                String msgQuery = "onQueryComplete called with unknown token "
                        + token;
                Utility.noOp();
                break;
        }
        // The base handler is called after the switch for every token.
        super.onDeleteComplete(token, cookie, result);
    }

}
