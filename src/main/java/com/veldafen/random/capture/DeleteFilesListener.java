/*
 * Confirms the deletion of a row's files. It closes the dialog, then for each path from
 * splitToList cancels the upload and adds the path to FileUploader's pending list, and finally
 * clears the row.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.FileUploader;
import com.veldafen.random.util.Utility;

import java.util.List;

final class DeleteFilesListener implements DialogInterface.OnClickListener {
    private final int position;
    private final String path;
    final IllegalCaptureMainActivity activity;

    DeleteFilesListener(IllegalCaptureMainActivity activity, String p, int pos) {
        this.activity = activity;
        path = p;
        position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        List<String>paths = Utility.splitToList(path);
        // A null list skips the loop, but the row at position is still cleared.
        if(paths != null){
            for(String p : paths){
                FileUploader.cancelUpload(p);
                FileUploader.addPendingPath(p);
            }
        }
        activity.clearPaths(position);
    }
}
