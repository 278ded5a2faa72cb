/*
 * Dismisses its dialog, splits the stored path string with Utility.splitToList, and passes every
 * resulting path to FileUploader.cancelUpload with no per-path check. A null split ends the click
 * with nothing cancelled.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.FileUploader;
import com.veldafen.random.util.Utility;

import java.util.Iterator;
import java.util.List;

final class ReportBatchDeleteListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity owner;
  private final String path;

  ReportBatchDeleteListener(ReportActivity activity, String path)
  {
    this.owner = activity;
    this.path = path;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    List paths = Utility.splitToList(this.path);
    if (paths == null)
      return;
    Iterator iterator = paths.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return;
      FileUploader.cancelUpload((String)iterator.next());
    }
  }
}
