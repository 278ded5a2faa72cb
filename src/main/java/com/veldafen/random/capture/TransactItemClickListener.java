/*
 * Acts on the control button of a transfer record; the button's tag holds the record's path
 * string, which Utility.splitToList breaks into file paths. The record's status in captureDb
 * chooses the action: 2 checks the network and refreshes, 6 resets to 1, 3 re-queues or resumes
 * files, 1 checks the files and starts an UploadTask, and any other non-zero status deletes the
 * record. Status 0 and paths without a record do nothing. Most branches end with reloadRecords,
 * but starting the upload updates the button image directly instead.
 */
package com.veldafen.random.capture;

import android.view.View;

import com.veldafen.random.data.FileUploader;
import com.veldafen.random.data.ReportRecord;
import com.veldafen.random.data.TaskExecutor;
import com.veldafen.random.data.UploadInfo;
import com.veldafen.random.data.UploadTask;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.List;

/**
 * 传输记录按钮处理事件。
 */
final class TransactItemClickListener implements View.OnClickListener {

    /**
     * 构造函数
     */
    TransactItemClickListener(TransactRecordActivity activity) {
        this.activity = activity;
    }

    final TransactRecordActivity activity;

    @Override
    public void onClick(View v) {
        String msg = "v get tag = " + v.getTag();
        Utility.noOp();
        // The tag must be a String or the cast throws; a path with no stored record makes the
        // click do nothing.
        final String path = (String) v.getTag();
        ReportRecord record = activity.captureDb.getReportByPath(path);
        if (null != record) {
            int status = record.getStatus();
            if (status == 2) {
                // With no network only a message is added; the list reloads in both cases.
                if (!Utility.isNetworkConnected(activity)) {
                    activity.showMessage(activity.getString(R.string.network_invalid));
                }
                activity.reloadRecords();
            } else if (status == 6) {
                // Status 6 is moved back to 1 in the database and then shown again.
                activity.captureDb.updateReportStatus(path, 1);
                activity.reloadRecords();
            } else if (status == 3) {
                if (!Utility.isNetworkConnected(activity)) {
                    activity.showMessage(activity.getString(R.string.network_invalid));
                } else {
                    // The walk runs through the files in order: a file with no upload row is
                    // queued as pending and the walk goes on; a file that is uploading goes to
                    // uploadRecord, gets upload state 4 and the continue icon, and ends the walk;
                    // a file whose isUpload is 0 is queued and ends the walk. E.g. for files
                    // a,b,c, where a has no row and b has isUpload 0, a and b are queued and c is
                    // never checked.
                    List<String> list = Utility.splitToList(path);
                    if (null != list) {
                        for (String p : list) {
                            if (Utility.isEmpty(p)) {
                                continue;
                            }
                            UploadInfo info = activity.captureDb.getFileByPath(p);
                            if (info == null) {
                                FileUploader.addPendingPath(p);
                                continue;
                            }
                            if (Utility.isUploading(activity, p)) {
                                activity.uploadRecord(p);
                                activity.captureDb.updateFileUpload(info.getRowKey(), 4, -1L);
                                TransactRecordActivity.updateControlButton(activity, path, R.drawable.tran_continue);
                                break;
                            }
                            if (info.getIsUpload() == 0) {
                                FileUploader.addPendingPath(p);
                                break;
                            }
                        }
                        // The record returns to status 1 whenever the list split, however the walk
                        // ended.
                        activity.captureDb.updateReportStatus(path, 1);
                    }
                    activity.reloadRecords();
                }
            } else if (status == 1) {
                if (!Utility.isNetworkConnected(activity)) {
                    activity.showMessage(activity.getString(R.string.network_invalid));
                } else {
                    // existAll starts true, so an empty path or an empty split list counts as
                    // having every file present.
                    boolean existAll = true;
                    if (!Utility.isEmpty(path)) {
                        List<String> list = Utility.splitToList(path);
                        if (!list.isEmpty()) {
                            for (String p : list) {
                                // A file counts as present only when captureDb knows it as a
                                // capture and it also exists on disk; one missing file marks the
                                // whole record as incomplete.
                                if (null != activity.captureDb.getCaptureByPath(p)) {
                                    File file = new File(p);
                                    if (!file.exists()) {
                                        existAll = false;
                                    }
                                } else {
                                    Utility.noOp();
                                    existAll = false;
                                }
                            }
                        }
                    }
                    if (existAll) {
                        // When isReportDue holds, a time notice is shown and nothing is uploaded.
                        if (activity.settingsStore.isReportDue(path)) {
                            // 二次上报时间提示
                            activity.showMessage(activity.getString(R.string.report_over_two_hour));
                        } else {
                            // The task runs on TaskExecutor, and the button switches to the pause
                            // icon at once, before the task reports anything.
                            UploadTask task = new UploadTask(activity, path);
                            TaskExecutor.getInstance();
                            TaskExecutor.execute(task);
                            activity.showMessage(activity.getString(R.string.prepare_reupload_string));

                            TransactRecordActivity.updateControlButton(activity, path, R.drawable.tran_pause);

                            List<String> list = Utility.splitToList(path);
                            if (null != list) {
                                for (String p : list) {
                                    if (Utility.isEmpty(p)) {
                                        continue;
                                    }
                                    UploadInfo info = activity.captureDb.getFileByPath(p);
                                    if (info != null) {
                                        // Files with no running upload get upload state 3. The
                                        // record moves to 3 only when the split list is non-null.
                                        if (!Utility.isUploading(activity, p)) {
                                            activity.captureDb.updateFileUpload(info.getRowKey(), 3, -1L);
                                        }
                                    }
                                }
                                activity.captureDb.updateReportStatus(path, 3);
                            }
                        }
                    } else {
                        activity.showMessage(activity.getString(R.string.relative_file_unexist));
                    }
                }
            } else if (status != 0) {
                // Every other non-zero status deletes each file's upload row through deleteRecord,
                // then deletes the report itself, then reloads.
                List<String> list = Utility.splitToList(path);
                for (String p : list) {
                    if (Utility.isEmpty(p)) {
                        continue;
                    }
                    UploadInfo info = activity.captureDb.getFileByPath(p);
                    if (info != null) {
                        TransactRecordActivity.deleteRecord(activity, info.getRowKey());
                    }
                }
                activity.captureDb.deleteReport(activity, path);
                activity.reloadRecords();
            }
        }
    }

}
