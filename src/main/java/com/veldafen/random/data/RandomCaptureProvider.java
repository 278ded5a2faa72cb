/*
 * Serves six SQLite tables through one content provider. Each public Uri has a path that the
 * static block registers in uriMatcher with a code from 1 to 6. The delete, insert, query and
 * update methods each map that code to the same table name and run the call on a database taken
 * from dbHelper. Delete and update notify observers of the given Uri only when rows changed, while
 * insert notifies on every call. The package-private static helpers hold schema SQL for
 * usual_load, police_station and the login/capture_record rebuild.
 */
package com.veldafen.random.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.veldafen.random.util.Utility;

public class RandomCaptureProvider extends ContentProvider {
    /**
     * The authority in these Uris must equal the one registered in the static block, or uriMatcher
     * returns -1 and no table is chosen.
     */
    public static final Uri captureRecordUri = Uri.parse("content://com.veldafen.random.capture/capture_record");
    public static final Uri uploadUri = Uri.parse("content://com.veldafen.random.capture/upload");
    public static final Uri loginUri = Uri.parse("content://com.veldafen.random.capture/login");
    public static final Uri reportRecordUri = Uri.parse("content://com.veldafen.random.capture/report_record");
    public static final Uri usualLoadUri = Uri.parse("content://com.veldafen.random.capture/usual_load");
    public static final Uri policeStationUri = Uri.parse("content://com.veldafen.random.capture/police_station");
    /**
     * Assigned in onCreate; every CRUD method gets its database from here, so none can run before
     * onCreate.
     */
    private DatabaseHelper dbHelper;
    private static UriMatcher uriMatcher;

    /**
     * The statement has no IF NOT EXISTS, so it throws if usual_load already exists. It must only
     * run on a database that lacks the table.
     */
    static void createUsualLoadTable(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL("CREATE TABLE usual_load(_id integer PRIMARY KEY AUTOINCREMENT,  mainload text,subload text,user text,gps text,add_time long);");
    }

    /**
     * A null observer excludes nobody, so every observer registered on the Uri is told of the
     * change.
     */
    private void notifyUriChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    static void createPoliceStationTable(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL("CREATE TABLE police_station(_id integer PRIMARY KEY AUTOINCREMENT,  code text,value text);");
    }

    // Rebuilds the login and capture_record tables with their new columns, copying the existing rows over
    static void upgradeLoginAndCaptureTables(SQLiteDatabase sqlitedatabase) {
        // All renames, creates and copies share one transaction, so any failure rolls every step
        // back and leaves the old tables as they were.
        sqlitedatabase.beginTransaction();
        try {
            sqlitedatabase.execSQL("alter table login RENAME TO _temp_login");
            sqlitedatabase.execSQL("CREATE TABLE login(_id integer PRIMARY KEY AUTOINCREMENT, username text,password text,is_auto integer default 0, mainline_list text,time_list text);");
            // INSERT ... SELECT maps columns by position. Each copied row gets empty strings for
            // the new columns mainline_list and time_list, and the SELECT list must follow the new
            // table's column order.
            sqlitedatabase.execSQL("INSERT INTO login SELECT _id, username, password, is_auto, \"\", \"\" from _temp_login");
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS _temp_login");
            sqlitedatabase.execSQL("alter table capture_record RENAME TO _temp_capture");
            sqlitedatabase.execSQL("CREATE TABLE capture_record(_id integer PRIMARY KEY AUTOINCREMENT,  file_path text,file_name text,has_report integer default 0,gps text,gps_address text,is_video integer default 0,commit_type integer default 0,user text,md5 text,sha text,column1 text,current_size integer default 0,total_size integer default 0,save_time long default 0,duration long default 0,upload_state int default 0,angle_type int default 0,column2 integer default 0,mainLoad text,sub_load text,group_index long default 1);");
            // The trailing 1 fills group_index for every existing row, matching the column
            // default. The old capture_record must already have every other listed column, or this
            // step fails and the whole transaction rolls back.
            sqlitedatabase.execSQL("INSERT INTO capture_record SELECT _id, file_path, file_name, has_report, gps, gps_address, is_video, commit_type, user, md5, sha,column1, current_size, total_size,  save_time, duration, upload_state, angle_type, column2, mainLoad, sub_load,1 from _temp_capture");
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS _temp_capture");
            sqlitedatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only logged. setTransactionSuccessful was never reached, so
            // endTransaction in the finally block rolls the transaction back.
            Utility.logException(e);
            return;
        } finally {
            sqlitedatabase.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        int i = 0;
        // An unmatched Uri leaves i at 0, which sends no notification. A null selection deletes
        // every row of the matched table.
        if (uriMatcher.match(uri) == 1) {
            i = sqlitedatabase.delete("capture_record", selection, selectionArgs);
        } else if (uriMatcher.match(uri) == 2) {
            i = sqlitedatabase.delete("upload", selection, selectionArgs);
        } else if (uriMatcher.match(uri) == 3) {
            i = sqlitedatabase.delete("login", selection, selectionArgs);
        } else if (uriMatcher.match(uri) == 4) {
            i = sqlitedatabase.delete("report_record", selection, selectionArgs);
        } else if (uriMatcher.match(uri) == 5) {
            i = sqlitedatabase.delete("usual_load", selection, selectionArgs);
        } else if (uriMatcher.match(uri) == 6) {
            i = sqlitedatabase.delete("police_station", selection, selectionArgs);
        }
        if (i > 0)
            notifyUriChanged(uri);
        return i;
    }

    @Override
    public String getType(Uri uri) {
        // The same fixed type string is returned for every Uri, whether it matched or not.
        return "vnd.android-dir/cunnar-load";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        // The row id returned by SQLiteDatabase.insert is not used. An unmatched Uri inserts
        // nothing but still reaches the notification below.
        if (uriMatcher.match(uri) == 1) {
            sqlitedatabase.insert("capture_record", null, contentvalues);
        } else if (uriMatcher.match(uri) == 2) {
            sqlitedatabase.insert("upload", null, contentvalues);
        } else if (uriMatcher.match(uri) == 3) {
            sqlitedatabase.insert("login", null, contentvalues);
        } else if (uriMatcher.match(uri) == 4) {
            sqlitedatabase.insert("report_record", null, contentvalues);
        } else if (uriMatcher.match(uri) == 5) {
            sqlitedatabase.insert("usual_load", null, contentvalues);
        } else if (uriMatcher.match(uri) == 6) {
            sqlitedatabase.insert("police_station", null, contentvalues);
        }
        notifyUriChanged(uri);
        // Null is returned for every Uri, so callers get no Uri for the new row.
        return null;
    }

    @Override
    public boolean onCreate() {
        // The helper receives this provider and its context, and the method reports the provider
        // as loaded.
        dbHelper = new DatabaseHelper(this, getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();

        // Only the readable database is used. The two nulls passed to each query are groupBy and
        // having.
        switch (uriMatcher.match(uri)) {
            case 1:
                return sqlitedatabase.query("capture_record", projection, selection, selectionArgs, null,
                        null, sortOrder);
            case 2:
                return sqlitedatabase.query("upload", projection, selection, selectionArgs, null, null, sortOrder);
            case 3:
                return sqlitedatabase.query("login", projection, selection, selectionArgs, null, null, sortOrder);
            case 4:
                return sqlitedatabase.query("report_record", projection, selection, selectionArgs, null, null,
                        sortOrder);
            case 5:
                return sqlitedatabase.query("usual_load", projection, selection, selectionArgs, null, null,
                        sortOrder);
            case 6:
                return sqlitedatabase.query("police_station", projection, selection, selectionArgs, null,
                        null, sortOrder);
        }

        // Only query throws for an unmatched Uri; the other three methods treat it as a no-op.
        throw new IllegalStateException((new StringBuilder()).append("Unrecognized URI:")
                .append(uri).toString());
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        int i = 0;
        // This uses the same code-to-table mapping as delete. Unmatched codes skip every case,
        // leaving i at 0, so nothing is notified.
        switch (uriMatcher.match(uri)) {
            case 1:
                i = sqlitedatabase.update("capture_record", contentvalues, selection, selectionArgs);
                break;
            case 2:
                i = sqlitedatabase.update("upload", contentvalues, selection, selectionArgs);
                break;
            case 3:
                i = sqlitedatabase.update("login", contentvalues, selection, selectionArgs);
                break;
            case 4:
                i = sqlitedatabase.update("report_record", contentvalues, selection, selectionArgs);
                break;
            case 5:
                i = sqlitedatabase.update("usual_load", contentvalues, selection, selectionArgs);
                break;
            case 6:
                i = sqlitedatabase.update("police_station", contentvalues, selection, selectionArgs);
                break;
        }

        if (i > 0)
            notifyUriChanged(uri);
        return i;
    }

    static {
        // -1 is the code returned on no match. Codes 1 to 6 are the values the four CRUD methods
        // test, so a new table needs a path here and a branch in each of them.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.veldafen.random.capture", "capture_record", 1);
        uriMatcher.addURI("com.veldafen.random.capture", "upload", 2);
        uriMatcher.addURI("com.veldafen.random.capture", "login", 3);
        uriMatcher.addURI("com.veldafen.random.capture", "report_record", 4);
        uriMatcher.addURI("com.veldafen.random.capture", "usual_load", 5);
        uriMatcher.addURI("com.veldafen.random.capture", "police_station", 6);
    }
}
