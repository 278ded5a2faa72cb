/*
 * Main-thread handler that turns message codes from capture and upload work into UI changes on the
 * report activity: draft rows, progress, dialogs, outcome toasts and relogin prompts. Most codes
 * carry a Map in obj with keys such as paths, path, progress, index, totalIndex and result. Codes
 * 0, 2, 12 and 107 carry a single object instead. Upload records are looked up in localStore by
 * their paths string, and status 2 decides whether the upload dialog is closed. Codes grouped with
 * default do nothing.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.data.ReportRecord;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.Map;

final class ReportHandler
  extends Handler
{
  final ReportActivity activity;

  ReportHandler(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 101:
      case 102:
      case 103:
      case 105:
      default:
        return;
      case 104:
        // Error report: code 9991 opens the relogin dialog, and any other result is shown as a
        // toast. A map with no result does nothing.
        ErrorResult result  = (ErrorResult)((Map) message.obj).get("result");
          if (result != null)
              if ("9991".equals(result.getError_code())) {
                  Utility.showReloginDialog(this.activity, result.getError(), true);
              } else {
                  ReportActivity.showToastMessage(this.activity, result.getError());
              }
            return;
      case 106:
      {
        Map params  = (Map)((Map)message.obj);
        String paths  = (String)params.get("paths");
        String path = (String)params.get("path");
        // The dialog closes only when the record for paths exists with status 2. The toast is
        // shown either way.
        if (paths!= null)
        {
          ReportRecord r = this.activity.localStore.getReportByPath(paths);
          if ((r != null) && (r.getStatus() == 2))
            this.activity.dismissUploadDialog();
        }
          if (!Utility.isEmpty(path)) {
              // The file name is the text after the last slash, so /a/b/c.jpg gives c.jpg.
              String name = path.substring(path.lastIndexOf("/") + 1, path.length());
              ReportActivity.showToastMessage(this.activity, String.format(this.activity.getString(R.string.file_modify), new Object[]{name}));
          } else {
              ReportActivity.showToastMessage(this.activity, this.activity.getString(R.string.some_file_modify));
          }
        return;
      }
      // Same flow as 106, but the toast reports an upload failure instead of a modified file.
      case 13:
      {
        Map params = (Map)((Map)message.obj);
        String paths = (String)params.get("paths");
        String path = (String)params.get("path");
        if (paths != null)
        {
          ReportRecord rec = this.activity.localStore.getReportByPath(paths);
          if ((rec != null) && (rec.getStatus() == 2))
            this.activity.dismissUploadDialog();
        }
          if (!Utility.isEmpty(path)) {
              String file = path.substring(path.lastIndexOf("/") + 1, path.length());
              ReportActivity.showToastMessage(this.activity, String.format(this.activity.getString(R.string.file_upload_fail), new Object[]{file}));
          } else {
              ReportActivity.showToastMessage(this.activity, this.activity.getString(R.string.upload_fail));
          }
        return;
      }
      case 11:
        Map progressParams = (Map)message.obj;
        String progressPaths = (String)progressParams.get("paths");
        int progress = ((Integer)progressParams.get("progress")).intValue();
        // The index is zero-based, so it is shifted by one and capped at totalIndex. Index 4 of
        // total 5 shows 5/5, and index 5 also shows 5/5.
        int cur = ((Integer)progressParams.get("index")).intValue() + 1;
        int total = ((Integer)progressParams.get("totalIndex")).intValue();
        if (cur > total) {
            cur = total;
        }
          if (progressPaths != null)
        {
          ReportRecord rec = this.activity.localStore.getReportByPath(progressPaths);
          // Progress is drawn only for the record the activity is waiting on (pendingPaths) with
          // status 2. Updates for other records are dropped.
          if ((rec != null) && (rec.getStatus() == 2) && (this.activity.pendingPaths.equals(progressPaths)))
            ReportActivity.updateUploadProgress(this.activity, progress, new StringBuilder(String.valueOf(cur)).append("/").append(total).toString());
        }
        return;
      case 0:
        // obj is the draft key. The stored draft capture is fetched and appended to the activity's
        // list as a row.
        String draftKey = (String)message.obj;
        Utility.getUserName(this.activity);
        CaptureRecord draftRecord = this.activity.localStore.getDraftCapture(draftKey);
        ReportActivity.addRecordView(this.activity, draftRecord);
        return;
      case 12:
        ReportRecord record = (ReportRecord)message.obj;
          // For a record with status 2, the dialog is dismissed and the title and content fields
          // are cleared. onUploadFinished runs for any record, even null.
          if ((record != null) && (record.getStatus() == 2)) {
              ReportActivity.showToastMessage(this.activity, this.activity.getString(R.string.some_file_upload_compelete));
              this.activity.dismissUploadDialog();
              this.activity.titleEdit.setText("");
              this.activity.contentEdit.setText("");
          }
        ReportActivity.onUploadFinished(this.activity);
          return;
      case 107:
        String uploadedPath = (String)message.obj;
        ReportActivity.showResultToast(this.activity, R.string.crime_file_upload_success);
        // Cleanup runs 3000 ms later through a new Handler, after the success toast has been
        // shown.
        new Handler().postDelayed(new UploadCleanupTask(this, uploadedPath), 3000L);
        return;
      case 108:
        // The dialog reset and failure toast happen before obj is inspected, so both occur
        // whatever obj holds.
        ReportActivity.resetUploadDialog(this.activity);
        ReportActivity.showResultToast(this.activity, R.string.crime_file_upload_fail);
        // UploadTask sends the paths string with 108 (as TransactRecordHandler reads it); only a
        // map carries an error result.
        Map<String, Object> failure = message.obj instanceof Map ? (Map<String, Object>)message.obj : null;
        if (failure != null)
        {
          ErrorResult res = (ErrorResult)failure.get("result");
            if (res != null) {
                String error_code = res.getError_code();
                if ("9991".equals(error_code)) {
                    Utility.showReloginDialog(this.activity, res.getError(), true);
                }
            }
        }
        return;
      case 1:
        ReportActivity.showProgressDialog(this.activity, this.activity.getString(R.string.commit_cunnar));
        return;
      case 2:
        // obj is the location code. It is shown in the station text, and the code mapped from it
        // in localStore is saved to the session only when non-empty.
        String location_code = (String)message.obj;
        this.activity.policeStationText.setText(location_code);
        String address = this.activity.localStore.getPoliceCode(location_code);
          if (!Utility.isEmpty(address)) {
              this.activity.userSession.setReportPoliceCode(address);
          }
        return;
    }
  }
}
