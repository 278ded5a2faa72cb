/*
 * Runs the commit screen's UI steps on the handler's thread, chosen by message code. Codes 1 and 2
 * start a camera capture or an image pick, but only once both location texts are set. 205 and 206
 * mark the start and end of watermarking, and 207 and 208 do the same for deletion. On 208 the
 * screen also clears its selection, reloads and leaves multi mode.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veldafen.random.util.Utility;

final class CommitMessageHandler extends Handler {

    final IllegalCommitCaptureActivity activity;

    CommitMessageHandler(final IllegalCommitCaptureActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // recordRemark and recordNote, the address and the coordinates the location
                // callback fills, must both be non-empty. If either is missing, capture is blocked
                // with a failure message.
                if (Utility.isEmpty(activity.recordRemark) || Utility.isEmpty(activity.recordNote)) {
                    activity.showMessage(activity.getString(R.string.acquire_gps_fail));
                } else {
                    activity.takePicture();
                }
                break;
            case 2:
                if (Utility.isEmpty(activity.recordRemark) || Utility.isEmpty(activity.recordNote)) {
                    activity.showMessage(activity.getString(R.string.acquire_gps_fail));
                } else {
                    activity.pickImage();
                }
                break;
            case 205:
                activity.showProgressDialog(activity.getString(R.string.handle_watermark));
                break;
            case 206:
                activity.dismissProgressDialog();
                // Reloads with false and then clears capturePath, which ends the finished capture.
                activity.refreshData(false);
                activity.capturePath = "";
                break;
            case 207:
                activity.showProgressDialog(activity.getString(R.string.deleting));
                break;
            case 208:
                activity.showMessage(activity.getString(R.string.delete_success));
                activity.dismissProgressDialog();
                // The selection list and the selection flags are both cleared before reloading
                // with true.
                activity.selectedItems.clear();
                activity.clearSelection();
                activity.refreshData(true);
                // Only multi mode is left here. In normal mode the layouts stay as they are.
                if (activity.mode == IllegalCommitCaptureActivity.MODE_MULTI) {
                    activity.mode = IllegalCommitCaptureActivity.MODE_NORMAL;
                    activity.multiLayout.setVisibility(View.GONE);
                    activity.normalLayout.setVisibility(View.VISIBLE);
                    activity.resetSelectFlag();
                }
                break;
            default:
                break;
        }
    }
}
