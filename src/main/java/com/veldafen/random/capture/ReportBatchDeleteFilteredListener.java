/*
 * Dismisses the dialog first and then splits the stored string into paths with
 * Utility.splitToList.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.FileUploader;
import com.veldafen.random.util.Utility;

import java.util.Iterator;
import java.util.List;

/**
 * Like ReportBatchDeleteListener, but it cancels only the entries for which isUploading holds for
 * this activity.
 */
final class ReportBatchDeleteFilteredListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity owner;
  private final String path;

  ReportBatchDeleteFilteredListener(ReportActivity activity, String path)
  {
    this.owner = activity;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    List paths = Utility.splitToList(this.path);
    // A null split ends the click with nothing cancelled, and an empty list cancels nothing.
    if (paths == null)
      return;
    Iterator iterator = paths.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return;
      String item = (String)iterator.next();
      // Each path is checked against the activity on its own, so paths that are not uploading are
      // left alone.
      if (Utility.isUploading(this.owner, item))
        FileUploader.cancelUpload(item);
    }
  }
}
