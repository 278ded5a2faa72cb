/*
 * On confirmation, dismisses the dialog and replaces the activity's upload dialog with a new one
 * built with the last flag true. It shows that dialog and starts uploading the same files with
 * mode 2; the files, count and paths are the ones captured at construction.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ReportUploadConfirmListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity owner;
  private final ArrayList files;
  private final int count;
  private final String paths;

  ReportUploadConfirmListener(ReportActivity activity, ArrayList files, int count, String paths)
  {
    this.owner = activity;
    this.files = files;
    this.count = count;
    this.paths = paths;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.owner.uploadDialog = this.owner.createUploadDialog(this.owner, this.files, this.count, this.paths, true);
    this.owner.uploadDialog.show();
    this.owner.uploadFiles(this.files, 2);
  }
}
