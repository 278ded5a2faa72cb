/*
 * Handles the submit button through a chain of guards, each ending with a toast except the first,
 * which returns silently. The guards are: already submitting, no files, no network, and an
 * evidence file in upload state 1 for which hasFailedReportLike returns true. When all pass, the
 * joined upload paths go into pendingPaths. If isUploadConfirmed holds, the upload starts at once
 * with mode 1; otherwise an upload dialog is built and shown.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.util.Utility;

import java.util.Iterator;

final class ReportSubmitDialogListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity owner;

  ReportSubmitDialogListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.owner.isSubmitting())
      return;
    int count = this.owner.getFileCount();
    if (count <= 0)
    {
      this.owner.showToast(R.string.forbid_empty_file);
      return;
    }
    if (!Utility.isNetworkConnected(this.owner))
    {
      this.owner.showToast(R.string.no_network);
      return;
    }
    // refuse to submit while one of the evidence files is still uploading
    boolean uploading = false;
    Iterator iterator = this.owner.evidences.iterator();
    while (iterator.hasNext())
    {
      EvidenceInfo info = (EvidenceInfo)iterator.next();
      if (1 != info.getUploadState())
        continue;
      // The flag is overwritten for each entry in state 1, so the loop stops at the first true
      // result.
      uploading = this.owner.localStore.hasFailedReportLike(info.getPath());
      if (uploading)
        break;
    }
    String uploadingMessage = "isUploading = " + uploading;
    Utility.noOp();
    if (uploading)
    {
      this.owner.showToast(R.string.file_uploading_fail);
      return;
    }
    ReportActivity activity = this.owner;
    activity.pendingPaths = ReportActivity.joinUploadPaths(this.owner.evidences);
    if (this.owner.isUploadConfirmed(this.owner))
    {
      this.owner.uploadFiles(this.owner.evidences, 1);
      return;
    }
    // On Wi-Fi an upload with mode 3 also starts before the dialog is shown.
    if (Utility.isWifiConnected(this.owner))
    {
      this.owner.uploadDialog = this.owner.createUploadDialog(this.owner, this.owner.evidences, count, this.owner.pendingPaths, false);
      this.owner.uploadFiles(this.owner.evidences, 3);
    }
    else
    {
      this.owner.uploadDialog = this.owner.createUploadDialog(this.owner, this.owner.evidences, count, this.owner.pendingPaths, false);
    }
    this.owner.uploadDialog.show();
  }
}
