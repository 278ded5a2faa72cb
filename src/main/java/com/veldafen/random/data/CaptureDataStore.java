/*
 * Wraps the app's content provider tables behind one shared object: capture records, upload-file
 * records, report records, login accounts, usual loads and police stations. Each table is reached
 * through its RandomCaptureProvider URI and the matching column array below. Every method builds a
 * selection and runs one query, insert, update or delete through the resolver. Reads copy cursor
 * columns into UploadInfo, CaptureRecord, ReportRecord or UsualLoad objects, maps or lists, then
 * close the cursor. Many rows are scoped to the current user through Utility.getUserName or
 * Utility.getUserKey, so results depend on who is signed in at call time. getInstance must run
 * before anything else, and the first Context given is kept for all later calls.
 */
package com.veldafen.random.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veldafen.random.entity.CaptureMainSubLineList;
import com.veldafen.random.entity.CaptureTimeList;
import com.veldafen.random.entity.PoliceStationResult;
import com.veldafen.random.entity.TimeRangeInfo;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared store whose constructor is private, so every caller goes through getInstance and
 * uses the same resolver and SessionManager.
 */
public final class CaptureDataStore
{

    /**
     * Built lazily by getInstance and kept for the life of the process. saveMainLines calls
     * hasAccount and insertAccount through this field rather than through this.
     */
    private static CaptureDataStore instance;

    /**
     * The Context from the first getInstance call; later calls with other contexts do not replace
     * it. Several update methods ask it for a resolver again instead of using the resolver field,
     * with the same target tables.
     */
    private Context                 context;

    /**
     * Projection for the upload table at uploadUri. getFileByPath and getFileByRowKey look columns
     * up by these names, so a name missing here makes getColumnIndex return -1 and the read fail;
     * those methods then catch the error and return null.
     */
    public static String[]          fileColumns         =
                                                        {
        "_id",
        "rowKey",
        "file_name",
        "total_size",
        "file_type",
        "save_time",
        "file_path",
        "current_size",
        "user",
        "isUpload",
        "column1",
        "column2"                                       };

    /**
     * Projection for the report table. getAllReports, getFailedReports and getReportByPath read
     * fields by these names, and getUploadIndex checks for a -1 column index before reading
     * uploadIndex.
     */
    public static String[]          reportColumns       =
                                                        {
        "_id",
        "ids",
        "currentSize",
        "totalSize",
        "status",
        "count",
        "title",
        "report_id",
        "address",
        "paths",
        "content",
        "reportType",
        "report_time",
        "user",
        "mainLoad",
        "uploadIndex",
        "totalIndex",
        "sub_load"                                      };

    /**
     * Projection for the login table. mainline_list holds the comma-joined main lines written by
     * saveMainLines, and time_list holds the start-end ranges written by saveTimeList.
     */
    public static String[]          accountColumns      =
                                                        {
        "_id",
        "username",
        "password",
        "is_auto",
        "mainline_list",
        "time_list"                                     };

    /**
     * Usual-load projection without gps, used by hasSubLoad, which only needs the row count.
     */
    public static String[]          loadColumns         =
                                                        {
        "mainload",
        "subload",
        "user",
        "add_time"                                      };

    /**
     * Same as loadColumns plus gps; getLoads needs this one because it copies gps into every
     * UsualLoad it builds.
     */
    public static String[]          loadGpsColumns      =
                                                        {
        "mainload",
        "subload",
        "user",
        "gps",
        "add_time"                                      };

    /**
     * Projection for the capture table. It has no _id, so capture rows are located by file_path or
     * by combining group_index, angle_type, is_video and commit_type in the selection.
     */
    public static String[]          captureColumns      =
                                                        {
        "file_path",
        "file_name",
        "has_report",
        "gps",
        "gps_address",
        "is_video",
        "commit_type",
        "user",
        "md5",
        "sha",
        "current_size",
        "total_size",
        "duration",
        "save_time",
        "upload_state",
        "angle_type",
        "column1",
        "column2",
        "mainLoad",
        "sub_load",
        "group_index"                                   };

    /**
     * Projection for the police station table, also the column set of the open cursors handed out
     * by getPoliceStationCursor and searchPoliceStations.
     */
    public static String[]          policeStationColumns =
                                                        {
        "_id",
        "code",
        "value"                                         };

    /**
     * Resolver taken from the first context and shared by most reads and writes.
     */
    ContentResolver                 resolver;

    /**
     * Supplies the account password for new login rows and receives the main and sub line JSON in
     * saveMainLines.
     */
    SessionManager                  session;

    /**
     * Resolves the ContentResolver and SessionManager once, so every later call works against the
     * same objects.
     */
    private CaptureDataStore(Context context)
    {
        this.context = context;
        resolver = this.context.getContentResolver();
        session = SessionManager.getInstance(context);
    }

    /**
     * Returns the one instance, creating it from this context on the first call; on later calls
     * the argument is ignored.
     */
    public static CaptureDataStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CaptureDataStore(context);
        }
        return instance;
    }

    /**
     * Finds the highest group_index among still images with commit type 0 by sorting descending
     * and reading the first row. For example, rows with group indexes 3, 7 and 5 give 7. With no
     * such rows, or a null cursor, the result is 1.
     */
    public final long getLatestGroupIndex()
    {
        // Start value returned when nothing matches, so a caller with an empty table gets group 1.
        long result = 1;
        String selection = "commit_type = '0' and is_video = '0'";
        // The sort puts the largest group_index first, so one row is enough.
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                "group_index desc");
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                result = cursor.getLong(cursor.getColumnIndex("group_index"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the newest save_time in group lastGroupIndex among rows whose angle_type differs
     * from angleType and whose is_video and commit_type match, or 0 when none match. For angle 1
     * in group 4 with rows (angle 1, saved 300) and (angle 2, saved 200), only the angle 2 row
     * passes the filter, so 200 is returned.
     */
    public final long getLatestSaveTime(
            int angleType,
            long lastGroupIndex,
            int isVideo,
            int commitType)
    {
        // All four values are ints or a long, so the concatenated SQL text holds only digits and
        // minus signs inside the quotes.
        String selection = "angle_type != '" + angleType + "' and is_video = '"
                + isVideo + "' and commit_type = '" + commitType
                + "' and group_index = '" + lastGroupIndex + "'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                "save_time desc");
        // 0 is returned when the cursor is null or has no rows.
        long saveTime = 0;
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                saveTime = cursor.getLong(cursor.getColumnIndex("save_time"));
            }
            cursor.close();
        }
        return saveTime;
    }

    /**
     * Reads the first upload row whose file_path equals path into a new UploadInfo. Unlike
     * getRowKeyForPath, there is no user filter, so a row saved by another user can be returned.
     * Returns null for an empty or null path, a null cursor, no match, or any exception while
     * reading the columns.
     */
    public final UploadInfo getFileByPath(String path)
    {
        UploadInfo file = null;
        // An empty or null path skips the query and the method returns null.
        if (!TextUtils.isEmpty(path))
        {
            file = new UploadInfo();
            String where = "file_path = ?";
            Cursor query = this.resolver.query(
                    RandomCaptureProvider.uploadUri,
                    fileColumns,
                    where,
                    new String[]
                        { path },
                    null);
            if (query != null)
            {
                try
                {
                    // No match returns null before any field of the new UploadInfo is set.
                    if (query.getCount() <= 0)
                    {
                        query.close();
                        return null;
                    }
                    query.moveToFirst();
                    file.setFileName(
                            query.getString(query.getColumnIndex("file_name")));
                    file.setFileType(
                            query.getString(query.getColumnIndex("file_type")));
                    file.setCurrentSize(
                            query.getLong(query.getColumnIndex("current_size")));
                    file.setTotalSize(
                            query.getLong(query.getColumnIndex("total_size")));
                    file.setFilePath(
                            query.getString(query.getColumnIndex("file_path")));
                    file.setSaveTime(
                            query.getLong(query.getColumnIndex("save_time")));
                    file.setUser(query.getString(query.getColumnIndex("user")));
                    file.setIsUpload(query.getInt(query.getColumnIndex("isUpload")));
                    file.setRowKey(query.getString(query.getColumnIndex("rowKey")));
                } catch (Exception e)
                {
                    // Any read error, such as a missing column, discards the partly filled object
                    // so callers see null rather than half a record.
                    e.printStackTrace();
                    file = null;
                } finally
                {
                    if (query != null)
                    {
                        query.close();
                    }
                }
            }
            else
            {
                file = null;
            }
        }
        return file;
    }

    /**
     * Returns the file_path of a still image with this angle, commit type and group, or an empty
     * string when there is none. No sort order is passed, so when several rows match, the one
     * returned is whichever the provider lists first.
     */
    public final String getLatestFilePath(
            int angleType,
            long lastGroupIndex,
            int commitType)
    {
        String selection = "angle_type = '" + angleType + "' and is_video = '0' and commit_type = '"
                + commitType + "' and group_index = '" + lastGroupIndex + "'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                null);
        String path = "";
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                path = cursor.getString(cursor.getColumnIndex("file_path"));
                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Returns the stored row key of the path only while the recorded total
     * size still matches the local file.
     */
    public final String getRowKeyForPath(Context context, String path)
    {
        // Starts as null and stays null on no match, on a size mismatch or on any exception.
        String rowKey = null;
        try
        {
            String userKey = Utility.getUserKey(context);
            // Filters on both the path and the current user key. String.valueOf turns a null
            // argument into the text "null", which is then matched like any other value.
            Cursor cursor = resolver.query(
                    RandomCaptureProvider.uploadUri,
                    fileColumns,
                    "file_path= ? AND user = ?",
                    new String[]
                        { String.valueOf(path), String.valueOf(userKey) },
                    null);
            if (cursor != null)
            {
                try
                {
                    // moveToLast means the last row in cursor order decides when the same path was
                    // stored more than once.
                    if (cursor.moveToLast())
                    {
                        // Keeps the path from the storage root onward, so a prefix in front of the
                        // root, such as a URI scheme, is dropped before the file is opened. If the
                        // storage path does not occur in path, indexOf gives -1 and substring
                        // throws; the outer catch logs it and null is returned.
                        path = path.substring(
                                path.indexOf(Utility.getStoragePath()),
                                path.length());
                        File file = new File(path);
                        long dbFileSize = cursor.getLong(cursor
                                .getColumnIndex("total_size"));
                        // File.length() is 0 for a missing file, so a deleted file matches only a
                        // row whose recorded total_size is 0.
                        if (dbFileSize == file.length())
                        {
                            rowKey = cursor.getString(cursor
                                    .getColumnIndex("rowKey"));
                        }
                    }
                } finally
                {
                    cursor.close();
                }
            }
        } catch (Exception e)
        {
            Utility.logException(e);
        }
        return rowKey;
    }

    /**
     * Collects save_time of every still image with commit type 0 in the group, newest first. An
     * empty list is returned when nothing matches or the cursor is null.
     */
    public final List<Long> getSaveTimes(long lastGroupIndex)
    {
        String selection = "is_video = '0' and commit_type = '0' and group_index = '"
                + lastGroupIndex + "'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                "save_time desc");
        List<Long> saveTimes = new ArrayList<Long>();
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    long saveTime = cursor.getLong(cursor
                            .getColumnIndex("save_time"));
                    saveTimes.add(Long.valueOf(saveTime));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return saveTimes;
    }

    /**
     * Builds one map per still image in the group with this commit type, keyed "path", "is_video"
     * and "angle". is_video is always 0 here because of the filter. Rows come in the provider's
     * default order because no sort is passed.
     */
    public final List<Map<String, Object>> getGroupItems(
            long lastGroupIndex,
            int commitType)
    {
        List<Map<String, Object>> groupItems = new ArrayList<Map<String, Object>>();
        String selection = "group_index = '" + lastGroupIndex
                + "' and is_video = '0' and commit_type = '" + commitType + "'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                null);
        if (cursor != null)
        {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String path = cursor
                        .getString(cursor.getColumnIndex("file_path"));
                int isVideo = cursor.getInt(cursor.getColumnIndex("is_video"));
                int angle = cursor.getInt(cursor.getColumnIndex("angle_type"));
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("path", path);
                item.put("is_video", Integer.valueOf(isVideo));
                item.put("angle", Integer.valueOf(angle));
                groupItems.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return groupItems;
    }

    /**
     * Deletes capture rows at this path whose is_video and commit_type both match. Rows at the
     * same path with another media type or commit type are kept; deleteCaptureByPath removes them
     * all.
     */
    public final void deleteByPath(int isVideo, String path, int commitType)
    {
        String selection = "is_video = '" + isVideo + "' and commit_type = '"
                + commitType + "' and file_path = ?";
        resolver.delete(RandomCaptureProvider.captureRecordUri, selection, new String[]
            { String.valueOf(path) });
    }

    /**
     * Removes every still-image row of one angle in one group and commit type; the other angles of
     * that group are untouched.
     */
    public final void deleteByGroupAngle(
            long lastGroupIndex,
            int angleType,
            int commitType)
    {
        String selection = "angle_type = '" + angleType + "' and is_video = '0' and commit_type = '"
                + commitType + "' and group_index = '" + lastGroupIndex + "'";
        resolver.delete(RandomCaptureProvider.captureRecordUri, selection, null);
    }

    /**
     * Sets currentSize on the current user's report rows whose paths string equals paths exactly.
     * Reports are scoped by Utility.getUserName, while upload rows use Utility.getUserKey.
     */
    public final void updateReportCurrentSize(long currentSize, String paths)
    {
        ContentValues values = new ContentValues();
        values.put("currentSize", Long.valueOf(currentSize));
        String where = "paths = ? and user = ?";
        resolver.update(RandomCaptureProvider.reportRecordUri, values, where, new String[]
            { String.valueOf(paths), String.valueOf(Utility.getUserName(context)) });
    }

    /**
     * Stores the ranges as start-end pairs joined by commas in time_list of the current user's
     * account row, where getTimeList reads them back. Ranges (a, b) and (c, d) become "a-b,c-d". A
     * null timeList does nothing; an empty result list stores an empty string. With no account row
     * for the user, the update changes nothing.
     */
    public final void saveTimeList(Context context, CaptureTimeList timeList)
    {
        if (timeList != null)
        {
            String userName = Utility.getUserName(context);
            String times = "";
            Iterator<TimeRangeInfo> it = timeList.getResults().iterator();
            while (it.hasNext())
            {
                TimeRangeInfo time = it.next();
                // The first range goes in without a leading comma; each later one is appended
                // after a comma.
                if (Utility.isEmpty(times))
                {
                    times = time.getStartTime() + "-" + time.getEndTime();
                }
                else
                {
                    times = times + "," + time.getStartTime() + "-"
                            + time.getEndTime();
                }
            }
            ContentValues values = new ContentValues(1);
            values.put("time_list", times);
            resolver.update(
                    RandomCaptureProvider.loginUri,
                    values,
                    "username= ?",
                    new String[]
                        { String.valueOf(userName) });
        }
    }

    /**
     * For a non-empty list, stores the whole list as JSON in the session through setMainSubString,
     * then stores the comma-joined main_line values in the current user's account row. If the user
     * has no row yet, one is inserted with the session password and is_auto 0. Null items are left
     * out of the joined string but are serialized as nulls in the JSON.
     */
    public final void saveMainLines(
            Context context,
            List<CaptureMainSubLineList> mainLineList)
    {
        if (mainLineList != null)
        {
            if (!mainLineList.isEmpty())
            {
                StringBuilder main = new StringBuilder();
                for (CaptureMainSubLineList mainItem : mainLineList)
                {
                    if (mainItem != null)
                    {
                        // Each value is followed by a comma, so values A and B build "A,B,"; the
                        // trailing comma is removed further down.
                        main.append(mainItem.getMain_line()).append(",");
                    }
                }
                String mainLog = "mainiiiiiiiiiiii = " + main;
                Utility.noOp();
                com.google.gson.Gson json = new com.google.gson.Gson();
                String jsonString;
                if (mainLineList == null)
                {
                    com.google.gson.JsonElement jsonNull = com.google.gson.JsonNull.INSTANCE;
                    StringWriter stringWriter = new StringWriter();
                    json.toJson(jsonNull, stringWriter);
                    jsonString = stringWriter.toString();
                }
                else
                {
                    // Serializes with the runtime class of the list, so Gson writes each item by
                    // reflecting over the list's contents.
                    Class cls = mainLineList.getClass();
                    StringWriter stringWriter = new StringWriter();
                    json.toJson(mainLineList, cls, stringWriter);
                    jsonString = stringWriter.toString();
                }
                String jsonLog = "the main and sub load json string ==== " + jsonString;
                Utility.noOp();
                // The session JSON is set before the account row is touched.
                this.session.setMainSubString(jsonString);
                // drop the trailing separator
                if (!Utility.isEmpty(main.toString()))
                {
                    // For "A,B," this leaves "A,B", the form that getMainLineArray splits back
                    // into A and B.
                    main.deleteCharAt(main.length() - 1);
                }
                String mainLines = main.toString();
                String userName = Utility.getUserName(context);
                // Chooses between insert and update, since resolver.update on a missing row
                // changes nothing.
                if (!instance.hasAccount(userName))
                {
                    instance.insertAccount(
                            userName,
                            session.getAccount().password,
                            mainLines,
                            false);
                }
                else
                {
                    ContentValues values = new ContentValues(1);
                    values.put("mainline_list", mainLines);
                    this.resolver.update(
                            RandomCaptureProvider.loginUri,
                            values,
                            "username= ?",
                            new String[]
                                { String.valueOf(userName) });
                }
            }
        }
    }

    /**
     * Copies the record's fields into one new capture row. No existence check is made, so saving a
     * path twice gives two rows; the by-path readers such as getCaptureByPath then return the one
     * with the newest save_time.
     */
    public final void insertCapture(CaptureRecord record)
    {
        String path = record.filePath;
        String fileName = record.fileName;
        String userName = record.user;
        String md5 = record.md5;
        String sha = record.sha;
        int hasReport = record.hasReport;
        String gps = record.gps;
        String address = record.gpsAddress;
        long totalSize = record.totalSize;
        int isVideo = record.isVideo;
        long duration = record.duration;
        String mainLine = record.mainLoad;
        String subLine = record.subLoad;
        long saveTime = record.saveTime;
        int commitType = record.commitType;
        int uploadState = record.uploadState;
        // group_index ties this capture to the group numbers that getLatestGroupIndex and the
        // group queries use.
        long groupIndex = record.groupIndex;

        ContentValues values = new ContentValues();
        values.put("file_path", path);
        values.put("file_name", fileName);
        values.put("user", userName);
        values.put("md5", md5);
        values.put("sha", sha);
        values.put("mainLoad", mainLine);
        values.put("sub_load", subLine);
        values.put("angle_type", Integer.valueOf(record.angleType));
        values.put("total_size", Long.valueOf(totalSize));
        values.put("is_video", Integer.valueOf(isVideo));
        values.put("duration", Long.valueOf(duration));
        values.put("save_time", Long.valueOf(saveTime));
        values.put("upload_state", Integer.valueOf(uploadState));
        values.put("gps", gps);
        values.put("commit_type", Integer.valueOf(commitType));
        values.put("gps_address", address);
        values.put("has_report", Integer.valueOf(hasReport));
        values.put("group_index", Long.valueOf(groupIndex));
        values.put("column1", record.column1);
        values.put("column2", Integer.valueOf(record.column2));
        resolver.insert(RandomCaptureProvider.captureRecordUri, values);
    }

    /**
     * Inserts a new upload record, or only updates its current size when the
     * row key is already stored.
     */
    public final void saveFileRecord(UploadInfo fi)
    {
        if (fi != null)
        {
            // A null or empty row key counts as absent in isRowKeyAbsent, so such records always
            // go to insert.
            if (isRowKeyAbsent(fi.getRowKey()))
            {
                ContentValues values = new ContentValues();
                values.put("file_name", fi.getFileName());
                values.put("file_type", fi.getFileType());
                values.put("total_size", Long.valueOf(fi.getTotalSize()));
                values.put("rowKey", fi.getRowKey());
                values.put("save_time", Long.valueOf(fi.getSaveTime()));
                values.put("current_size", Long.valueOf(fi.getCurrentSize()));
                values.put("file_path", fi.getFilePath());
                values.put("user", fi.getUser());
                values.put("isUpload", Integer.valueOf(fi.getIsUpload()));
                resolver.insert(RandomCaptureProvider.uploadUri, values);
                return;
            }
            // Row key already stored: only current_size is rewritten, and name, type, path, user
            // and isUpload keep their stored values.
            String rowKey = fi.getRowKey();
            long pos = fi.getCurrentSize();
            ContentValues values = new ContentValues(1);
            values.put("current_size", Long.valueOf(pos));
            String selection = "rowKey = ?";
            resolver.update(RandomCaptureProvider.uploadUri, values, selection, new String[]
                { String.valueOf(rowKey) });
        }
    }

    /**
     * Adds a usual-load row for params.user. gps is written as an empty string whatever params
     * holds. No duplicate check is made; hasSubLoad can be used to test for an existing sub load
     * first. A null params does nothing.
     */
    public final void insertLoad(UsualLoad params)
    {
        if (params != null)
        {
            ContentValues values = new ContentValues();
            values.put("mainload", params.mainLoad);
            values.put("subload", params.subLoad);
            values.put("user", params.user);
            values.put("gps", "");
            values.put("add_time", Long.valueOf(params.addTime));
            resolver.insert(RandomCaptureProvider.usualLoadUri, values);
        }
    }

    /**
     * Inserts one report row holding every field; a null report does nothing. Later updates, reads
     * and deletes find reports by the exact paths string, so that string acts as the report's key.
     */
    public final void insertReport(ReportRecord report)
    {
        if (report != null)
        {
            ContentValues values = new ContentValues();
            values.put("report_id", report.reportId);
            values.put("ids", report.ids);
            values.put("title", report.title);
            values.put("address", report.address);
            values.put("paths", report.paths);
            values.put("count", Integer.valueOf(report.count));
            values.put("user", report.user);
            values.put("mainLoad", report.mainLoad);
            values.put("sub_load", report.subLoad);
            values.put("content", report.content);
            values.put("reportType", Integer.valueOf(report.reportType));
            values.put("report_time", Long.valueOf(report.reportTime));
            values.put("status", Integer.valueOf(report.status));
            values.put("currentSize", Long.valueOf(report.currentSize));
            values.put("totalSize", Long.valueOf(report.totalSize));
            values.put("uploadIndex", Integer.valueOf(report.uploadIndex));
            values.put("totalIndex", Integer.valueOf(report.totalIndex));
            resolver.insert(RandomCaptureProvider.reportRecordUri, values);
        }
    }

    /**
     * Sets status on the current user's reports with this paths string. Status 3 is the value that
     * getFailedReports and hasFailedReportLike select.
     */
    public final void updateReportStatus(String paths, int status)
    {
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(status));
        String where = "paths = ? and user = ?";
        resolver.update(RandomCaptureProvider.reportRecordUri, values, where, new String[]
            { String.valueOf(paths), String.valueOf(Utility.getUserName(context)) });
    }

    /**
     * Sets isUpload for the row key and, unless pos is -1, current_size too; passing -1 changes
     * only the upload state.
     */
    public final void updateFileUpload(String rowKey, int isUpload, long pos)
    {
        ContentValues values = new ContentValues();
        if (pos != -1)
        {
            values.put("current_size", Long.valueOf(pos));
        }
        values.put("isUpload", Integer.valueOf(isUpload));
        context.getContentResolver().update(
                RandomCaptureProvider.uploadUri,
                values,
                "rowKey = ?",
                new String[]
                    { String.valueOf(rowKey) });
    }

    /**
     * Updates totalIndex, sub_load and mainLoad on report rows with this paths string for any
     * user, unlike updateReportStatus and updateReportCurrentSize, which also filter by user.
     */
    public final void updateReportLoads(
            String reportPaths,
            int totalIndex,
            String subLoad,
            String mainLoad)
    {
        ContentValues values = new ContentValues(3);
        values.put("totalIndex", Integer.valueOf(totalIndex));
        values.put("sub_load", subLoad);
        values.put("mainLoad", mainLoad);
        String where = "paths = ?";
        context.getContentResolver().update(
                RandomCaptureProvider.reportRecordUri,
                values,
                where,
                new String[]
                    { String.valueOf(reportPaths) });
    }

    /**
     * Sets isUpload to 1 and records currentSize as the stored size for this row key.
     */
    public final void markUploaded(String rowKey, long currentSize)
    {
        ContentValues values = new ContentValues(2);
        values.put("isUpload", Integer.valueOf(1));
        values.put("current_size", Long.valueOf(currentSize));
        context.getContentResolver().update(
                RandomCaptureProvider.uploadUri,
                values,
                "rowKey = ?",
                new String[]
                    { String.valueOf(rowKey) });
    }

    /**
     * Same columns as updateFileUpload, but current_size is always written, including a value of
     * -1.
     */
    public final void updateFileUploadState(
            String key,
            long posInNew,
            int isUpload)
    {
        ContentValues values = new ContentValues();
        values.put("isUpload", Integer.valueOf(isUpload));
        values.put("current_size", Long.valueOf(posInNew));
        resolver.update(
                RandomCaptureProvider.uploadUri,
                values,
                "rowKey = ?",
                new String[]
                    { String.valueOf(key) });
    }

    /**
     * Changes only the password column of the named account; no row is created if the name is
     * absent.
     */
    public final void updateAccountPassword(String username, String password)
    {
        ContentValues values = new ContentValues(1);
        values.put("password", password);
        resolver.update(
                RandomCaptureProvider.loginUri,
                values,
                "username= ?",
                new String[]
                    { String.valueOf(username) });
    }

    /**
     * Writes md5 and sha onto every capture row at this path, whatever its type or commit type.
     */
    public final void updateFileHashes(String filePath, String md5, String sha)
    {
        ContentValues values = new ContentValues(2);
        values.put("md5", md5);
        values.put("sha", sha);
        context.getContentResolver().update(
                RandomCaptureProvider.captureRecordUri,
                values,
                "file_path = ?",
                new String[]
                    { String.valueOf(filePath) });
    }

    /**
     * Creates a login row with is_auto stored as 1 or 0 and no time_list. No existence check is
     * made; saveMainLines calls hasAccount before it.
     */
    public final void insertAccount(
            String username,
            String pwd,
            String mainIds,
            boolean isAuto)
    {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", pwd);
        values.put("mainline_list", mainIds);
        values.put("is_auto", Integer.valueOf(isAuto ? 1 : 0));
        resolver.insert(RandomCaptureProvider.loginUri, values);
    }

    /**
     * Rewrites username, password and is_auto on the named row and leaves mainline_list and
     * time_list as they are. A name with no row changes nothing.
     */
    public final void updateAccount(
            String username,
            String pwd,
            boolean isAuto)
    {
        ContentValues values = new ContentValues(3);
        values.put("username", username);
        values.put("password", pwd);
        values.put("is_auto", Integer.valueOf(isAuto ? 1 : 0));
        resolver.update(
                RandomCaptureProvider.loginUri,
                values,
                "username= ?",
                new String[]
                    { String.valueOf(username) });
    }

    /**
     * Inserts one row per station with its code and value. Existing rows are kept, so loading the
     * same list twice doubles it unless clearPoliceStations runs in between. A null or empty list
     * does nothing.
     */
    public final void insertPoliceStations(List<PoliceStationResult> stations)
    {
        if (stations != null)
        {
            if (!stations.isEmpty())
            {
                for (PoliceStationResult s : stations)
                {
                    ContentValues values = new ContentValues();
                    values.put("code", s.getCode());
                    values.put("value", s.getValue());
                    resolver.insert(RandomCaptureProvider.policeStationUri, values);
                }
            }
        }
    }

    /**
     * True when a still image of this angle exists with commit type 2 in group 0. Unlike the other
     * group queries, the commit type and group are fixed here rather than passed in.
     */
    public final boolean hasAngleCapture(int angleType)
    {
        String selection = "angle_type = '"
                + angleType
                + "' and is_video = '0' and commit_type = '2' and group_index = '0'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            else
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads the first upload row with this key into a new UploadInfo, as getFileByPath does for
     * paths. The row key is set from the argument instead of being read back. Null on empty key,
     * null cursor, no match or read error.
     */
    public final UploadInfo getFileByRowKey(String rowKey)
    {
        UploadInfo file = null;
        if (!TextUtils.isEmpty(rowKey))
        {
            file = new UploadInfo();
            String where = "rowKey = ?";
            Cursor query = this.resolver.query(
                    RandomCaptureProvider.uploadUri,
                    fileColumns,
                    where,
                    new String[]
                        { rowKey },
                    null);
            if (query != null)
            {
                try
                {
                    if (query.getCount() <= 0)
                    {
                        query.close();
                        return null;
                    }
                    query.moveToFirst();
                    file.setFileName(
                            query.getString(query.getColumnIndex("file_name")));
                    file.setFileType(
                            query.getString(query.getColumnIndex("file_type")));
                    file.setCurrentSize(
                            query.getLong(query.getColumnIndex("current_size")));
                    file.setTotalSize(
                            query.getLong(query.getColumnIndex("total_size")));
                    file.setFilePath(
                            query.getString(query.getColumnIndex("file_path")));
                    file.setSaveTime(
                            query.getLong(query.getColumnIndex("save_time")));
                    file.setUser(query.getString(query.getColumnIndex("user")));
                    file.setIsUpload(query.getInt(query.getColumnIndex("isUpload")));
                    file.setRowKey(rowKey);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    file = null;
                } finally
                {
                    if (query != null)
                    {
                        query.close();
                    }
                }
            }
            else
            {
                file = null;
            }
        }
        return file;
    }

    /**
     * Returns the rowKey of the last upload row with this file name for the current user key, or
     * null. Unlike getRowKeyForPath, it does not compare sizes with the file on disk. Exceptions
     * are logged and give null.
     */
    public final String getRowKeyByFileName(Context context, String fileName)
    {
        String rowKey = null;
        try
        {
            String userKey = Utility.getUserKey(context);
            Cursor cursor = resolver.query(
                    RandomCaptureProvider.uploadUri,
                    fileColumns,
                    "file_name= ? AND user = ?",
                    new String[]
                        { String.valueOf(fileName), String.valueOf(userKey) },
                    null);
            if (cursor != null)
            {
                if (cursor.moveToLast())
                {
                    rowKey = cursor.getString(cursor
                            .getColumnIndex("rowKey"));
                }
                cursor.close();
            }
        } catch (Exception e)
        {
            Utility.logException(e);
        }
        return rowKey;
    }

    /**
     * Lists media files of the given type (0 images, 1 video, 2 audio),
     * skipping files from the UC and Tencent download folders.
     */
    public final ArrayList<String> getMediaPaths(int mediaType)
    {
        // The media type selects which MediaStore external table is queried.
        Uri contentProviderUri = null;
        switch (mediaType)
        {
            case 0:
                contentProviderUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case 1:
                contentProviderUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 2:
                contentProviderUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
        }
        // Only the _data column is requested, which holds the file path of each media item.
        Cursor cursor = this.resolver.query(
                contentProviderUri,
                new String[]
                    { "_data" },
                null,
                null,
                null);
        ArrayList<String> paths = new ArrayList<String>();
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String filePath = cursor.getString(cursor.getColumnIndex(
                        "_data"));
                // A plain substring test, so these folder names anywhere in the path exclude the
                // file.
                if (!filePath.contains("/UCDownloads/")
                        && !filePath.contains("/Tencent/"))
                {
                    paths.add(filePath);
                }
                cursor.moveToNext();
            }
            cursor.close();
            return paths;
        }
        // Null only when the query yields no cursor; a cursor with no rows gives an empty list.
        return null;
    }

    /**
     * Reads every still image with commit type 0 in the group, newest save_time first, into
     * CaptureRecords; these are the same rows that getSaveTimes and countGroupItems cover.
     * commitType, duration, column1 and column2 are not copied. No rows give an empty list, and a
     * null cursor gives null.
     */
    public final ArrayList<CaptureRecord> getCaptureListByGroup(long lastGroupIndex)
    {
        String selection = "is_video = '0' and commit_type = '0' and group_index = '"
                + lastGroupIndex + "'";
        ArrayList<CaptureRecord> captureList = null;
        captureList = new ArrayList<CaptureRecord>();
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                "save_time desc");
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                while (!cursor.isAfterLast())
                {
                    CaptureRecord record = new CaptureRecord();
                    String paths = cursor.getString(cursor.getColumnIndex(
                            "file_path"));
                    int isVideo = cursor
                            .getInt(cursor.getColumnIndex("is_video"));

                    int angleType = cursor.getInt(cursor.getColumnIndex(
                            "angle_type"));
                    String fileName = cursor.getString(cursor
                            .getColumnIndex("file_name"));
                    String md5 = cursor
                            .getString(cursor.getColumnIndex("md5"));
                    String sha = cursor.getString(cursor.getColumnIndex("sha"));

                    String gps = cursor
                            .getString(cursor.getColumnIndex("gps"));

                    String gpsAddress = cursor.getString(cursor
                            .getColumnIndex("gps_address"));
                    String userName = cursor.getString(cursor
                            .getColumnIndex("user"));

                    long size = cursor.getLong(cursor
                            .getColumnIndex("total_size"));
                    long saveTime = cursor.getLong(cursor
                            .getColumnIndex("save_time"));
                    long groupIndex = cursor.getLong(cursor
                            .getColumnIndex("group_index"));

                    String mainLoad = cursor.getString(cursor
                            .getColumnIndex("mainLoad"));
                    String subLoad = cursor.getString(cursor
                            .getColumnIndex("sub_load"));

                    int uploadState = cursor.getInt(cursor
                            .getColumnIndex("upload_state"));
                    int hasReport = cursor.getInt(cursor
                            .getColumnIndex("has_report"));
                    record.filePath = paths;
                    record.isVideo = isVideo;

                    record.fileName = fileName;
                    record.angleType = angleType;

                    record.md5 = md5;
                    record.sha = sha;

                    record.angleType = angleType;
                    record.gps = gps;

                    record.groupIndex = groupIndex;
                    record.saveTime = saveTime;

                    record.mainLoad = mainLoad;
                    record.subLoad = subLoad;

                    record.gpsAddress = gpsAddress;
                    record.user = userName;

                    record.totalSize = size;
                    record.uploadState = uploadState;
                    record.hasReport = hasReport;

                    captureList.add(record);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        else
        {
            captureList = null;
        }
        return captureList;
    }

    /**
     * Sets uploadIndex on report rows with this paths string for any user; getUploadIndex reads it
     * back.
     */
    public final void updateReportUploadIndex(String path, int uploadIndex)
    {
        ContentValues values = new ContentValues(1);
        values.put("uploadIndex", Integer.valueOf(uploadIndex));
        String where = "paths = ?";
        context.getContentResolver().update(
                RandomCaptureProvider.reportRecordUri,
                values,
                where,
                new String[]
                    { String.valueOf(path) });
    }

    /**
     * Gives the current user's upload rows with this file name the new row key and isUpload 3.
     * Every matching row gets the same key, and getRowKeyByFileName finds it again by the same
     * name.
     */
    public final void updateFileRowKey(String fileName, String key)
    {
        ContentValues values = new ContentValues();
        values.put("isUpload", Integer.valueOf(3));
        values.put("rowKey", key);
        resolver.update(
                RandomCaptureProvider.uploadUri,
                values,
                "file_name = ? AND user = ?",
                new String[]
                    { String.valueOf(fileName), String.valueOf(Utility.getUserKey(context)) });
    }

    /**
     * True when any capture row has commit type 1, of any user or media type; deleteDraftCaptures
     * removes exactly this set of rows.
     */
    public final boolean hasPendingCommits()
    {
        String selection = "commit_type = '1'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            else
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Splits the account's mainline_list on commas, so "A,B" yields the array A, B. An empty or
     * null string gives null rather than an empty array, so callers must check for null.
     */
    public final String[] getMainLineArray(Context context)
    {
        String mainLineIds = getMainLines(context);
        String[] mainLines = null;
        if (!Utility.isEmpty(mainLineIds))
        {
            mainLines = mainLineIds.split(",");
        }
        return mainLines;
    }

    /**
     * Counts still images with commit type 0 in the group, the same rows getSaveTimes and
     * getCaptureListByGroup return, so its result equals their sizes. 0 when none match or the
     * cursor is null.
     */
    public final int countGroupItems(long lastGroupIndex)
    {
        int count = 0;
        String selection = "is_video = '0' and commit_type = '0' and group_index = '"
                + lastGroupIndex + "'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                count = cursor.getCount();
                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads time_list from the current user's account row, the string written by saveTimeList. The
     * result is empty when the user has no row, and null when the row exists but time_list was
     * never set, as after insertAccount.
     */
    public final String getTimeList(Context context)
    {
        String timeListInfo = "";
        String userName = Utility.getUserName(context);
        String selection = "username = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.loginUri,
                accountColumns,
                selection,
                new String[]
                    { String.valueOf(userName) },
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                timeListInfo = cursor.getString(cursor
                        .getColumnIndex("time_list"));
            }
            cursor.close();
        }
        String timeListLog = "timeListInfo = " + timeListInfo;
        Utility.noOp();
        return timeListInfo;
    }

    /**
     * Removes every capture row with commit type 1, for all users and media types.
     */
    public final void deleteDraftCaptures()
    {
        String selection = "commit_type = '1'";
        resolver.delete(RandomCaptureProvider.captureRecordUri, selection, null);
    }

    /**
     * Deletes the upload row with this key for the current user key. An empty key does nothing, so
     * no delete ever runs with a blank key.
     */
    public final void deleteFileByRowKey(Context context, String rowKey)
    {
        if (!Utility.isEmpty(rowKey))
        {
            String userKey = Utility.getUserKey(context);
            resolver.delete(
                    RandomCaptureProvider.uploadUri,
                    "user = ? AND rowKey = ?",
                    new String[]
                        { String.valueOf(userKey), String.valueOf(rowKey) });
        }
    }

    /**
     * True when the key is empty, the cursor is null, no row has the key, or the first row's _id
     * is not positive. A read error is printed and leaves the default true.
     */
    public final boolean isRowKeyAbsent(String rowKey)
    {
        boolean isRowKeyAbsent = true;
        if (!TextUtils.isEmpty(rowKey))
        {
            Cursor query = this.resolver.query(
                    RandomCaptureProvider.uploadUri,
                    new String[]
                        { "_id" },
                    "rowKey= ?",
                    new String[]
                        { rowKey },
                    null);
            if (query != null)
            {
                try
                {
                    if (query.moveToFirst())
                    {
                        // Column 0 is _id, the only column requested.
                        isRowKeyAbsent = query.getInt(0) <= 0;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (query != null)
                    {
                        query.close();
                    }
                }
            }
        }
        return isRowKeyAbsent;
    }

    /**
     * False only when a report with this exact paths string exists for the given user name; empty
     * or null paths count as absent.
     */
    public final boolean isReportAbsent(String paths, String userName)
    {
        boolean reportAbsent = true;
        if (!TextUtils.isEmpty(paths))
        {
            Cursor cursor = null;
            String where = "paths = ? and user = ?";
            cursor = resolver.query(
                    RandomCaptureProvider.reportRecordUri,
                    reportColumns,
                    where,
                    new String[]
                        { paths, String.valueOf(userName) },
                    null);

            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        if (cursor.getCount() > 0)
                        {
                            reportAbsent = false;
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        return reportAbsent;
    }

    /**
     * Reads every report row, for all users, into ReportRecords in provider order. mainLoad and
     * sub_load are not copied, unlike getReportByPath. On a read error the error is printed and
     * the rows read so far are returned.
     */
    public final List<ReportRecord> getAllReports()
    {
        Cursor query = this.resolver
                .query(RandomCaptureProvider.reportRecordUri, reportColumns, null, null, null);
        List<ReportRecord> result = new ArrayList<ReportRecord>();
        if (query != null)
        {
            try
            {
                if (query.getCount() > 0)
                {
                    query.moveToFirst();
                    while (!query.isAfterLast())
                    {
                        ReportRecord r = new ReportRecord();
                        r.reportId = query.getString(query.getColumnIndex("report_id"));
                        r.ids = query.getString(query.getColumnIndex("ids"));
                        r.title = query.getString(query.getColumnIndex("title"));
                        r.address = query.getString(query.getColumnIndex("address"));
                        r.paths = query.getString(query.getColumnIndex("paths"));
                        r.count = query.getInt(query.getColumnIndex("count"));
                        r.content = query.getString(query.getColumnIndex("content"));
                        r.user = query.getString(query.getColumnIndex("user"));
                        r.reportType = query.getInt(query.getColumnIndex("reportType"));
                        r.reportTime = query.getLong(query.getColumnIndex("report_time"));
                        r.status = query.getInt(query.getColumnIndex("status"));
                        r.currentSize = query.getLong(query.getColumnIndex("currentSize"));
                        r.totalSize = query.getLong(query.getColumnIndex("totalSize"));
                        r.uploadIndex = query
                                .getInt(query.getColumnIndex("uploadIndex"));
                        r.totalIndex = query
                                .getInt(query.getColumnIndex("totalIndex"));
                        result.add(r);
                        query.moveToNext();
                    }
                }
                query.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (query != null)
                {
                    query.close();
                }
            }
        }
        return result;
    }

    /**
     * Lists the usual loads of the current user key, gps included, in provider order. No rows or a
     * null cursor give an empty list.
     */
    public final List<UsualLoad> getLoads(Context context)
    {
        String selectionStr = "user = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.usualLoadUri,
                loadGpsColumns,
                selectionStr,
                new String[]
                    { String.valueOf(Utility.getUserKey(context)) },
                null);
        List<UsualLoad> loadArray = new ArrayList<UsualLoad>();
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        UsualLoad load = new UsualLoad();
                        load.mainLoad = cursor
                                .getString(cursor.getColumnIndex("mainload"));
                        load.subLoad = cursor
                                .getString(cursor.getColumnIndex("subload"));
                        load.user = cursor.getString(cursor.getColumnIndex("user"));
                        load.gps = cursor.getString(cursor.getColumnIndex("gps"));
                        load.addTime = cursor.getLong(cursor.getColumnIndex(
                                "add_time"));
                        loadArray.add(load);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return loadArray;
    }

    /**
     * True when at least one of the current user's reports with this paths string was removed.
     */
    public final boolean deleteReport(Context context, String paths)
    {
        String where = "paths = ? and user = ?";
        return resolver.delete(RandomCaptureProvider.reportRecordUri, where, new String[]
            { String.valueOf(paths), String.valueOf(Utility.getUserName(context)) }) > 0;
    }

    /**
     * True when a login row has this username; saveMainLines uses it to choose between inserting
     * and updating the account.
     */
    public final boolean hasAccount(String username)
    {
        String selection = "username = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.loginUri,
                accountColumns,
                selection,
                new String[]
                    { String.valueOf(username) },
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            else
            {
                cursor.close();
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the newest still image with commit type 1 at this path, or null when there is none.
     * commitType is not set on the returned record even though the filter fixes it.
     */
    public final CaptureRecord getDraftCapture(String filePath)
    {
        String selection = "is_video = '0' and commit_type = '1' and file_path = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                new String[]
                    { String.valueOf(filePath) },
                "save_time desc");
        CaptureRecord record = null;
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                record = new CaptureRecord();
                String paths = cursor.getString(cursor.getColumnIndex(
                        "file_path"));
                int isVideo = cursor
                        .getInt(cursor.getColumnIndex("is_video"));

                int angleType = cursor.getInt(cursor.getColumnIndex(
                        "angle_type"));
                String fileName = cursor.getString(cursor
                        .getColumnIndex("file_name"));
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String sha = cursor.getString(cursor.getColumnIndex("sha"));

                String gps = cursor.getString(cursor.getColumnIndex("gps"));

                String gpsAddress = cursor.getString(cursor
                        .getColumnIndex("gps_address"));
                String userName = cursor.getString(cursor
                        .getColumnIndex("user"));

                long size = cursor.getLong(cursor
                        .getColumnIndex("total_size"));
                long saveTime = cursor.getLong(cursor
                        .getColumnIndex("save_time"));
                long groupIndex = cursor.getLong(cursor
                        .getColumnIndex("group_index"));

                String mainLoad = cursor.getString(cursor
                        .getColumnIndex("mainLoad"));
                String subLoad = cursor.getString(cursor
                        .getColumnIndex("sub_load"));

                int uploadState = cursor.getInt(cursor
                        .getColumnIndex("upload_state"));

                int hasReport = cursor.getInt(cursor
                        .getColumnIndex("has_report"));
                record.filePath = paths;
                record.isVideo = isVideo;

                record.fileName = fileName;
                record.angleType = angleType;

                record.md5 = md5;
                record.sha = sha;

                record.gps = gps;

                record.mainLoad = mainLoad;
                record.subLoad = subLoad;

                record.saveTime = saveTime;
                record.gpsAddress = gpsAddress;
                record.user = userName;

                record.totalSize = size;
                record.uploadState = uploadState;
                record.hasReport = hasReport;

                record.groupIndex = groupIndex;
                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Returns the mainline_list string of the current user's account as written by saveMainLines,
     * or an empty string when no row matches.
     */
    public final String getMainLines(Context context)
    {
        String ids = "";
        String userName = Utility.getUserName(context);
        String selection = "username = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.loginUri,
                accountColumns,
                selection,
                new String[]
                    { String.valueOf(userName) },
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                ids = cursor.getString(cursor.getColumnIndex("mainline_list"));
            }
            cursor.close();
        }
        return ids;
    }

    /**
     * Reads reports with status 3 for all users, with the same fields as getAllReports, so
     * mainLoad and sub_load stay unset. Errors are printed and the rows read so far are returned.
     */
    public final List<ReportRecord> getFailedReports()
    {
        Cursor cursor = resolver.query(
                RandomCaptureProvider.reportRecordUri,
                reportColumns,
                "status ='3'",
                null,
                null);
        List<ReportRecord> failedReports = new ArrayList<ReportRecord>();
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        ReportRecord report = new ReportRecord();
                        report.reportId = cursor.getString(cursor
                                .getColumnIndex("report_id"));
                        report.ids = cursor.getString(cursor.getColumnIndex(
                                "ids"));
                        report.title = cursor.getString(cursor.getColumnIndex(
                                "title"));
                        report.address = cursor.getString(cursor.getColumnIndex(
                                "address"));
                        report.paths = cursor.getString(cursor.getColumnIndex(
                                "paths"));
                        report.count = cursor.getInt(cursor.getColumnIndex(
                                "count"));
                        report.content = cursor.getString(cursor.getColumnIndex(
                                "content"));
                        report.user = cursor.getString(cursor.getColumnIndex(
                                "user"));
                        report.reportType = cursor.getInt(cursor.getColumnIndex(
                                "reportType"));
                        report.reportTime = cursor.getLong(cursor.getColumnIndex(
                                "report_time"));
                        report.status = cursor.getInt(cursor.getColumnIndex(
                                "status"));
                        report.currentSize = cursor.getLong(cursor.getColumnIndex(
                                "currentSize"));
                        report.totalSize = cursor.getLong(cursor.getColumnIndex(
                                "totalSize"));
                        report.uploadIndex = cursor.getInt(cursor.getColumnIndex(
                                "uploadIndex"));
                        report.totalIndex = cursor.getInt(cursor.getColumnIndex(
                                "totalIndex"));
                        failedReports.add(report);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return failedReports;
    }

    /**
     * Returns an open cursor over all stations, or null; the caller owns it and has to close it.
     */
    public final Cursor getPoliceStationCursor()
    {
        return resolver.query(
                RandomCaptureProvider.policeStationUri,
                policeStationColumns,
                null,
                null,
                null);
    }

    /**
     * Returns the newest row at this path of any media type or commit type, with commitType filled
     * in, or null when there is none.
     */
    public final CaptureRecord getCaptureByPath(String path)
    {
        String selection = "file_path = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                new String[]
                    { String.valueOf(path) },
                "save_time desc");
        CaptureRecord record = null;
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                record = new CaptureRecord();
                String paths = cursor.getString(cursor.getColumnIndex(
                        "file_path"));
                int isVideo = cursor
                        .getInt(cursor.getColumnIndex("is_video"));

                int angleType = cursor.getInt(cursor.getColumnIndex(
                        "angle_type"));
                String fileName = cursor.getString(cursor
                        .getColumnIndex("file_name"));
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String sha = cursor.getString(cursor.getColumnIndex("sha"));

                String gps = cursor.getString(cursor.getColumnIndex("gps"));

                int commitType = cursor.getInt(cursor.getColumnIndex(
                        "commit_type"));

                String gpsAddress = cursor.getString(cursor
                        .getColumnIndex("gps_address"));
                String userName = cursor.getString(cursor
                        .getColumnIndex("user"));

                long size = cursor.getLong(cursor
                        .getColumnIndex("total_size"));
                long groupIndex = cursor.getLong(cursor
                        .getColumnIndex("group_index"));
                long saveTime = cursor.getLong(cursor
                        .getColumnIndex("save_time"));
                int uploadState = cursor.getInt(cursor
                        .getColumnIndex("upload_state"));

                int hasReport = cursor.getInt(cursor
                        .getColumnIndex("has_report"));
                String mainLoad = cursor.getString(cursor
                        .getColumnIndex("mainLoad"));
                String subLoad = cursor.getString(cursor
                        .getColumnIndex("sub_load"));
                record.filePath = paths;
                record.isVideo = isVideo;

                record.commitType = commitType;
                record.fileName = fileName;

                record.angleType = angleType;
                record.md5 = md5;

                record.sha = sha;
                record.gps = gps;

                record.mainLoad = mainLoad;
                record.subLoad = subLoad;
                record.saveTime = saveTime;

                record.groupIndex = groupIndex;
                record.gpsAddress = gpsAddress;
                record.user = userName;

                record.totalSize = size;
                record.uploadState = uploadState;
                record.hasReport = hasReport;

                cursor.close();
            }
            else
            {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Empties the police station table, as needed before loading a fresh list with
     * insertPoliceStations.
     */
    public final void clearPoliceStations()
    {
        resolver.delete(RandomCaptureProvider.policeStationUri, null, null);
    }

    /**
     * True when any capture row has this path, whatever its media type, commit type or user.
     */
    public final boolean hasFilePath(String filePath)
    {
        String selection = "file_path = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                new String[]
                    { String.valueOf(filePath) },
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            else
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Groups the committed captures by their formatted save date, newest first.
     */
    public final LinkedHashMap<String, List<CaptureRecord>> getCapturesByDate(String username)
    {
        // The filter takes rows with commit type 1, images and videos alike, for all users; the
        // username argument is only written into each record and does not filter.
        String selection = "commit_type = '1'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                "save_time desc");
        // Rows arrive newest first and LinkedHashMap keeps insertion order, so both the date keys
        // and the records inside each list follow descending save_time.
        LinkedHashMap<String, List<CaptureRecord>> captures = new LinkedHashMap<String, List<CaptureRecord>>();
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    long s = cursor.getLong(cursor.getColumnIndex(
                            "save_time"));
                    // The grouping key is whatever Utility.formatDate returns; rows whose
                    // formatted text is equal end up in one list.
                    String date = Utility.formatDate(s);
                    CaptureRecord record = new CaptureRecord();
                    int hasReport = cursor.getInt(cursor
                            .getColumnIndex("has_report"));
                    String path = cursor.getString(cursor.getColumnIndex(
                            "file_path"));
                    int video = cursor.getInt(cursor.getColumnIndex(
                            "is_video"));
                    int commitType = cursor.getInt(cursor
                            .getColumnIndex("commit_type"));
                    String gps = cursor.getString(cursor.getColumnIndex(
                            "gps"));
                    String mainLoad = cursor.getString(cursor
                            .getColumnIndex("mainLoad"));
                    String subLoad = cursor.getString(cursor
                            .getColumnIndex("sub_load"));
                    String address = cursor.getString(cursor
                            .getColumnIndex("gps_address"));
                    String md5 = cursor.getString(cursor.getColumnIndex(
                            "md5"));
                    String sha = cursor.getString(cursor.getColumnIndex(
                            "sha"));
                    long saveTime = cursor.getLong(cursor
                            .getColumnIndex("save_time"));
                    record.hasReport = hasReport;
                    record.commitType = commitType;
                    record.user = username;
                    record.gps = gps;
                    record.mainLoad = mainLoad;
                    record.subLoad = subLoad;
                    record.gpsAddress = address;
                    record.filePath = path;
                    record.saveTime = s;
                    record.isVideo = video;
                    record.gps = gps;
                    record.gpsAddress = address;
                    record.md5 = md5;
                    record.sha = sha;
                    record.saveTime = saveTime;
                    // The first row for a date starts a new list and later rows append to it.
                    // Putting the same list back in the else branch does not change the key order.
                    if (!captures.containsKey(date))
                    {
                        List<CaptureRecord> dateCaptures = new ArrayList<CaptureRecord>();
                        dateCaptures.add(record);
                        captures.put(date, dateCaptures);
                    }
                    else
                    {
                        List<CaptureRecord> dateCaptures = captures.get(date);
                        dateCaptures.add(record);
                        captures.put(date, dateCaptures);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return captures;
    }

    /**
     * Same date grouping as getCapturesByDate, for videos with commit type 4. It also copies
     * file_name and total_size, and username is again only stored on each record.
     */
    public final LinkedHashMap<String, List<CaptureRecord>> getVideoCapturesByDate(String username)
    {
        String selection = "commit_type = '4' and is_video = '1'";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.captureRecordUri,
                captureColumns,
                selection,
                null,
                "save_time desc");
        LinkedHashMap<String, List<CaptureRecord>> captures = new LinkedHashMap<String, List<CaptureRecord>>();
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    long s = cursor.getLong(cursor.getColumnIndex(
                            "save_time"));
                    String date = Utility.formatDate(s);
                    CaptureRecord record = new CaptureRecord();
                    int hasReport = cursor.getInt(cursor
                            .getColumnIndex("has_report"));
                    String path = cursor.getString(cursor.getColumnIndex(
                            "file_path"));
                    String gps = cursor.getString(cursor.getColumnIndex(
                            "gps"));
                    int commitType = cursor.getInt(cursor
                            .getColumnIndex("commit_type"));

                    long total_size = cursor.getLong(cursor
                            .getColumnIndex("total_size"));

                    String address = cursor.getString(cursor
                            .getColumnIndex("gps_address"));
                    int video = cursor.getInt(cursor.getColumnIndex(
                            "is_video"));

                    String name = cursor.getString(cursor.getColumnIndex(
                            "file_name"));

                    String md5 = cursor.getString(cursor.getColumnIndex(
                            "md5"));
                    String mainLoad = cursor.getString(cursor
                            .getColumnIndex("mainLoad"));
                    String subLoad = cursor.getString(cursor
                            .getColumnIndex("sub_load"));
                    String sha = cursor.getString(cursor.getColumnIndex(
                            "sha"));
                    record.hasReport = hasReport;
                    record.gps = gps;

                    record.totalSize = total_size;

                    record.user = username;
                    record.commitType = commitType;
                    record.mainLoad = mainLoad;
                    record.subLoad = subLoad;
                    record.gpsAddress = address;
                    record.filePath = path;
                    record.fileName = name;
                    record.saveTime = s;
                    record.isVideo = video;
                    record.md5 = md5;
                    record.sha = sha;
                    if (!captures.containsKey(date))
                    {
                        List<CaptureRecord> dateCaptures = new ArrayList<CaptureRecord>();
                        dateCaptures.add(record);
                        captures.put(date, dateCaptures);
                    }
                    else
                    {
                        List<CaptureRecord> dateCaptures = captures.get(date);
                        dateCaptures.add(record);
                        captures.put(date, dateCaptures);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return captures;
    }

    /**
     * Removes every capture row at this path, whatever its type or commit type.
     */
    public final void deleteCaptureByPath(String path)
    {
        String selection = "file_path = ?";
        resolver.delete(RandomCaptureProvider.captureRecordUri, selection, new String[]
            { String.valueOf(path) });
    }

    /**
     * Same delete as deleteCaptureByPath but returns the number of rows removed, 0 when nothing
     * matched.
     */
    public final int deleteCountByPath(String path)
    {
        String selection = "file_path = ?";
        return resolver.delete(RandomCaptureProvider.captureRecordUri, selection, new String[]
            { String.valueOf(path) });
    }

    /**
     * Sets has_report to 1 on every capture row at this path.
     */
    public final void markReported(String path)
    {
        ContentValues values = new ContentValues(1);
        values.put("has_report", Integer.valueOf(1));
        String where = "file_path = ?";
        context.getContentResolver().update(
                RandomCaptureProvider.captureRecordUri,
                values,
                where,
                new String[]
                    { String.valueOf(path) });
    }

    /**
     * True when a status-3 report of any user has a paths string containing path, tested with LIKE
     * and % on both sides. For example, "/a.jpg" also matches a paths string holding "/b/a.jpg".
     * An empty path, a null cursor or a query error give false.
     */
    public final boolean hasFailedReportLike(String path)
    {
        if (!Utility.isEmpty(path))
        {
            Cursor cursor = resolver
                    .query(
                            RandomCaptureProvider.reportRecordUri,
                            reportColumns,
                            "status = '3' and paths LIKE ? ",
                            new String[]
                                { "%" + path + "%" },
                            null);
            try
            {
                if (cursor != null)
                {
                    // Any matching row is enough; the rows themselves are not read.
                    int count = cursor.getCount();
                    if (count > 0)
                    {
                        return true;
                    }
                    return false;
                }
            } catch (Exception e)
            {
                Utility.logException(e);
                return false;
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Same substring test as hasFailedReportLike, for reports of any status and any user.
     */
    public final boolean hasReportLike(String path)
    {
        if (!Utility.isEmpty(path))
        {
            Cursor cursor = resolver
                    .query(
                            RandomCaptureProvider.reportRecordUri,
                            reportColumns,
                            "paths LIKE ? ",
                            new String[]
                                { "%" + path + "%" },
                            null);
            try
            {
                if (cursor != null)
                {
                    int count = cursor.getCount();
                    if (count > 0)
                    {
                        return true;
                    }
                    return false;
                }
            } catch (Exception e)
            {
                Utility.logException(e);
                return false;
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * True when a report of any user has a paths string equal to path; an empty path gives false.
     */
    public final boolean hasReportPath(String path)
    {
        if (!Utility.isEmpty(path))
        {
            String mSelection = "paths= ?";
            Cursor cursor = resolver.query(
                    RandomCaptureProvider.reportRecordUri,
                    reportColumns,
                    mSelection,
                    new String[]
                        { String.valueOf(path) },
                    null);
            try
            {
                if (cursor != null)
                {
                    int count = cursor.getCount();
                    if (count > 0)
                    {
                        return true;
                    }
                    return false;
                }
            } catch (Exception e)
            {
                Utility.logException(e);
                return false;
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Reads the first report of any user whose paths equals reportPath, with every column
     * including mainLoad and sub_load. Null on empty input, null cursor, no match or read error.
     */
    public final ReportRecord getReportByPath(String reportPath)
    {
        ReportRecord report = null;
        if (!TextUtils.isEmpty(reportPath))
        {
            report = new ReportRecord();
            String where = "paths  = ?";
            Cursor query = this.resolver.query(
                    RandomCaptureProvider.reportRecordUri,
                    reportColumns,
                    where,
                    new String[]
                        { reportPath },
                    null);
            if (query != null)
            {
                try
                {
                    if (query.getCount() <= 0)
                    {
                        query.close();
                        return null;
                    }
                    query.moveToFirst();
                    report.reportId = query.getString(query.getColumnIndex(
                            "report_id"));
                    report.ids = query.getString(query.getColumnIndex(
                            "ids"));
                    report.title = query.getString(query.getColumnIndex(
                            "title"));
                    report.address = query.getString(query.getColumnIndex(
                            "address"));
                    report.paths = query.getString(query.getColumnIndex(
                            "paths"));
                    report.count = query.getInt(query.getColumnIndex(
                            "count"));
                    report.user = query.getString(query.getColumnIndex(
                            "user"));
                    report.content = query.getString(query.getColumnIndex(
                            "content"));
                    report.reportType = query.getInt(query.getColumnIndex(
                            "reportType"));
                    report.reportTime = query.getLong(query.getColumnIndex(
                            "report_time"));
                    report.status = query.getInt(query.getColumnIndex(
                            "status"));
                    report.mainLoad = query.getString(query.getColumnIndex(
                            "mainLoad"));
                    report.subLoad = query.getString(query.getColumnIndex(
                            "sub_load"));
                    report.currentSize = query.getLong(query.getColumnIndex(
                            "currentSize"));
                    report.totalSize = query.getLong(query.getColumnIndex(
                            "totalSize"));
                    report.uploadIndex = query.getInt(query.getColumnIndex(
                            "uploadIndex"));
                    report.totalIndex = query.getInt(query.getColumnIndex(
                            "totalIndex"));
                } catch (Exception e)
                {
                    e.printStackTrace();
                    report = null;
                } finally
                {
                    if (query != null)
                    {
                        query.close();
                    }
                }
            }
            else
            {
                report = null;
            }
        }
        return report;
    }

    /**
     * Returns uploadIndex of the newest report, by report_time, with this paths string. 0 when
     * there is none, when the cursor is null or when the column is not in the cursor.
     */
    public final int getUploadIndex(String paths)
    {
        int uploadIndex = 0;
        String where = "paths = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.reportRecordUri,
                reportColumns,
                where,
                new String[]
                    { String.valueOf(paths) },
                "report_time desc");
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("uploadIndex");
                // -1 means the column is absent from the cursor; the default 0 is kept.
                if (-1 != columnIndex)
                {
                    uploadIndex = cursor.getInt(columnIndex);
                    cursor.close();
                }
                else
                {
                    cursor.close();
                }
            }
            else
            {
                cursor.close();
            }
        }
        return uploadIndex;
    }

    /**
     * True when the current user key already has a usual load with this sub load; insertLoad adds
     * duplicates, so this is the check against them.
     */
    public final boolean hasSubLoad(String subload)
    {
        String selection = "subload = ? and user = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.usualLoadUri,
                loadColumns,
                selection,
                new String[]
                    { String.valueOf(subload), String.valueOf(Utility.getUserKey(context)) },
                null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            else
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Deletes the current user's usual loads with this sub load; an empty or null value does
     * nothing.
     */
    public final void deleteSubLoad(String subLoad)
    {
        if (!Utility.isEmpty(subLoad))
        {
            String userKey = Utility.getUserKey(context);
            resolver.delete(
                    RandomCaptureProvider.usualLoadUri,
                    "user = ? AND subload = ?",
                    new String[]
                        { String.valueOf(userKey), String.valueOf(subLoad) });
        }
    }

    /**
     * Returns an open cursor over stations whose value contains keyword anywhere; the caller
     * closes it. A null keyword is concatenated as the text "null".
     */
    public final Cursor searchPoliceStations(String keyword)
    {
        return resolver.query(
                RandomCaptureProvider.policeStationUri,
                policeStationColumns,
                "value LIKE ? ",
                new String[]
                    { "%" + keyword + "%" },
                null);
    }

    /**
     * Returns the code of the first station whose value equals station exactly, or null when none
     * matches or the cursor is null.
     */
    public final String getPoliceCode(String station)
    {
        String policeCode = null;
        String selection = "value = ?";
        Cursor cursor = resolver.query(
                RandomCaptureProvider.policeStationUri,
                policeStationColumns,
                selection,
                new String[]
                    { String.valueOf(station) },
                null);
        // The count check keeps getString from running on an empty cursor; the cursor is closed
        // below in either case.
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            policeCode = cursor.getString(cursor.getColumnIndex("code"));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return policeCode;
    }

}
