/*
 * Creates and upgrades the SQLite database photo.db at schema version 1260, holding capture,
 * upload, login and report records. New installs build the four tables here in onCreate and then
 * get the provider's two extra tables. Existing installs go through onUpgrade, where each version
 * threshold applies one step in rising order, so a database several versions behind gets every
 * missing step. The provider supplies the table definitions for the later steps and is called
 * while the database is being opened.
 */
package com.veldafen.random.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldafen.random.util.Utility;

final class DatabaseHelper
  extends SQLiteOpenHelper
{
  final RandomCaptureProvider provider;
  
  public DatabaseHelper(RandomCaptureProvider provider, Context context)
  {
    // Raising 1260 is what makes SQLiteOpenHelper call onUpgrade on existing databases; a new
    // upgrade step needs a matching oldVersion check in onUpgrade.
    super(context, "photo.db", null, 1260);
    this.provider = provider;
  }
  
  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    // This capture_record definition is the same text as the one rebuilt in the pre-1200 upgrade,
    // so new and upgraded installs get the same columns; change both together.
    db.execSQL("CREATE TABLE capture_record(_id integer PRIMARY KEY AUTOINCREMENT,  file_path text,file_name text,has_report integer default 0,gps text,gps_address text,is_video integer default 0,commit_type integer default 0,user text,md5 text,sha text,column1 text,current_size integer default 0,total_size integer default 0,save_time long default 0,duration long default 0,upload_state int default 0,angle_type int default 0,column2 integer default 0,mainLoad text,sub_load text,group_index long default 1);");
    db.execSQL("CREATE TABLE upload(_id integer PRIMARY KEY AUTOINCREMENT,  rowKey text,file_name text, current_size integer default 0,file_path text,total_size integer default 0,file_type text,save_time long default 0,user text,isUpload integer default 0,column1 text,column2 integer default 0);");
    db.execSQL("CREATE TABLE login(_id integer PRIMARY KEY AUTOINCREMENT,  username text,password text,is_auto integer default 0,mainline_list text,time_list text);");
    db.execSQL("CREATE TABLE report_record(_id integer PRIMARY KEY AUTOINCREMENT,  ids text,currentSize long default 0,totalSize long default 0,status integer default 0,count integer default 0,report_id text,address text,content text,paths text,title text,reportType integer default 0,user text,report_time long,mainLoad text, uploadIndex integer default 0, totalIndex integer default 0,sub_load text);");
    // The usual_load and police station tables come from the provider, as in the 1240 and 1260
    // upgrade steps.
    this.provider.createUsualLoadTable(db);
    this.provider.createPoliceStationTable(db);
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    String upgradeLog = " database onUpgrage from " + oldVersion + " to " + newVersion;
    Utility.noOp();
    Utility.noOp();
    // Databases older than 1200 gain sub_load and group_index on capture_record, and uploadIndex,
    // totalIndex and sub_load on report_record. Each table is renamed to a temporary, recreated
    // and refilled, all inside one transaction.
    if (oldVersion < 1200) {
      db.beginTransaction();
      try
      {
        db.execSQL("alter table capture_record RENAME TO _temp_capture");
        db.execSQL("CREATE TABLE capture_record(_id integer PRIMARY KEY AUTOINCREMENT,  file_path text,file_name text,has_report integer default 0,gps text,gps_address text,is_video integer default 0,commit_type integer default 0,user text,md5 text,sha text,column1 text,current_size integer default 0,total_size integer default 0,save_time long default 0,duration long default 0,upload_state int default 0,angle_type int default 0,column2 integer default 0,mainLoad text,sub_load text,group_index long default 1);");
        // The SELECT lists the old columns in the new column order and fills the added ones with
        // an empty sub_load and a group_index of 1, so its order must match the CREATE above.
        db.execSQL("INSERT INTO capture_record SELECT _id, file_path, file_name, has_report, gps, gps_address, is_video, commit_type, user, md5, sha,column1, current_size, total_size,  save_time, duration, upload_state, angle_type, column2, mainLoad, \"\",1 from _temp_capture");
        db.execSQL("DROP TABLE IF EXISTS _temp_capture");
        db.execSQL("alter table report_record RENAME TO _temp_record");
        db.execSQL("CREATE TABLE report_record(_id integer PRIMARY KEY AUTOINCREMENT,  ids text,currentSize long default 0,totalSize long default 0,status integer default 0,count integer default 0,report_id text,address text,content text,paths text,title text,reportType integer default 0,user text,report_time long,mainLoad text, uploadIndex integer default 0, totalIndex integer default 0,sub_load);");
        // Existing reports start with uploadIndex and totalIndex at 0 and an empty sub_load.
        db.execSQL("INSERT INTO report_record SELECT _id, ids, currentSize, totalSize, status, count, report_id, address, content, paths, title,reportType,user, report_time, mainLoad, 0,0,\"\" FROM _temp_record");
        db.execSQL("DROP TABLE IF EXISTS _temp_record");
        db.setTransactionSuccessful();
      }
      catch (Exception ex)
      {
        // A failure is only logged: setTransactionSuccessful is skipped, so endTransaction rolls
        // back every statement of this step, and the steps below still run.
        Utility.logException(ex);
      }
      finally
      {
        db.endTransaction();
      } 
    }
    // Each later step has its own check, so a database at 1210 skips the rebuild above but runs
    // the 1220, 1240 and 1260 steps.
    if (oldVersion < 1220) {
      this.provider.upgradeLoginAndCaptureTables(db);
    }
    if (oldVersion < 1240) {
      this.provider.createUsualLoadTable(db);
    }
    if (oldVersion < 1260) {
        this.provider.createPoliceStationTable(db);
      }
  }
}
