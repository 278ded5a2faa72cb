package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.FileUploader;
import com.veldafen.random.util.Utility;

import java.util.List;

final class DeleteExistingFilesListener implements DialogInterface.OnClickListener {
    private final int position;
    private final String path;
    final IllegalCaptureMainActivity activity;

    DeleteExistingFilesListener(IllegalCaptureMainActivity activity, String p, int pos) {
        this.activity = activity;
        path = p;
        position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        List<String>paths = Utility.splitToList(path);
        if(paths != null){
            for(String p : paths){
                // Unlike DeleteFilesListener, this cancels only paths where isUploading holds and
                // adds none to the pending list. The row is cleared either way.
                if(Utility.isUploading(activity, p)){
                    FileUploader.cancelUpload(p);
                }
            }
        }
        activity.clearPaths(position);
    }
}
