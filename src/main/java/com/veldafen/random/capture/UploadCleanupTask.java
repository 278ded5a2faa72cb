/*
 * Runs after a delay once an upload succeeds. It resets the upload dialog and, if the record for
 * the path has status 2, clears the evidence data. Unless the activity is destroyed, it then
 * closes an activity opened with preloaded evidence, or else empties the title, content and
 * evidence rows for a new report.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.ReportRecord;

final class UploadCleanupTask
  implements Runnable
{
  final ReportHandler handler;
  private final String path;

  UploadCleanupTask(ReportHandler handler, String path)
  {
    this.handler = handler;
    this.path = path;
  }

  public final void run()
  {
    ReportActivity.resetUploadDialog(this.handler.activity);
    if (this.path != null)
    {
      ReportRecord rec = this.handler.activity.localStore.getReportByPath(this.path);
        if ((rec != null) && (rec.getStatus() == 2)) {
          if (this.handler.activity.evidences != null) {
              this.handler.activity.evidences.clear();
          }
            if (!this.handler.activity.isDestroyed) {
                if (this.handler.activity.hasPreloadedEvidence) {
                    this.handler.activity.finish();
                } else {
                    this.handler.activity.titleEdit.setText("");
                    this.handler.activity.contentEdit.setText("");
                    this.handler.activity.evidenceList.removeAllViews();
                }
            }
        }
    }
  }
}
