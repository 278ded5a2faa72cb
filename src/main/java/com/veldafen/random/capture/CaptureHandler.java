/*
 * Turns numbered messages into screen updates on IllegalCaptureMainActivity by reading and writing
 * its package-visible fields directly. Because it uses the no-argument Handler constructor, its
 * messages run on the looper of the thread that created it. Many codes carry a Map in msg.obj, and
 * its "paths" string is looked up in captureStore. The record's report type then picks the target:
 * 0 for the upload dialog and video progress, 1 for the photo dialog and photo progress. Some
 * codes start follow-up work: 206 posts StartCaptureTask, 107 posts LoadingDismissTask, and 12
 * sends 215. Codes with no case are dropped.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veldafen.random.data.ReportRecord;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Utility;

import java.util.List;
import java.util.Map;

final class CaptureHandler extends Handler {
    /**
     * Every case works on this activity's fields. StartCaptureTask also reaches the activity
     * through this field, so it must stay visible in the package.
     */
    final IllegalCaptureMainActivity activity ;

    CaptureHandler(IllegalCaptureMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public final void handleMessage(Message msg){
        switch(msg.what){
        // msg.obj must be a String or null for 115, or the cast throws ClassCastException. The
        // value is stored in defaultRoad before refreshLoadText is called; 114 only refreshes.
        case 115:
            activity.defaultRoad = (String)msg.obj ;
            activity.refreshLoadText(115) ;
            break ;
        case 114:
            activity.refreshLoadText(114) ;
            break ;
        case 116:
            activity.showMessage((String)msg.obj) ;
            break ;
        case 106:
            // 106 expects a non-null Map; unlike 104, it does not check the map, so a null obj
            // throws at the first get.
            Map<String, Object> modifyMaps = (Map<String, Object>)msg.obj ;
            String modifyTag = (String)modifyMaps.get("paths") ;
            String modifyPath = (String)modifyMaps.get("path") ;
            // A missing "paths" key, an unknown record or a report type other than 0 or 1 closes
            // no dialog, but the message below is still shown.
            if(modifyTag != null){
                ReportRecord modifyRecord = activity.captureStore.getReportByPath(modifyTag) ;
                if(modifyRecord != null){
                    if(modifyRecord.getReportType() == 0){
                        activity.dismissUploadDialog() ;
                    }else if(modifyRecord.getReportType() == 1){
                        activity.dismissPhotoDialog() ;
                    }
                }
            }
            if(Utility.isEmpty(modifyPath)){
                activity.showMessage(activity.getString(R.string.some_file_modify)) ;
            }else{
                // The shown name is the text after the last slash. For example, "/sdcard/a/b.mp4"
                // gives "b.mp4". With no slash, lastIndexOf returns -1, so the whole path is kept.
                String modifyName = modifyPath.substring(modifyPath.lastIndexOf("/")+1,modifyPath.length()) ;
                activity.showMessage(String.format(activity.getString(R.string.file_modify), modifyName)) ;
            }
            break ;
        // 13 repeats the 106 steps with the upload-failure strings in place of the modify strings.
        case 13:
            Map<String, Object> maps = (Map<String, Object>)msg.obj ;
            String tag = (String)maps.get("paths") ;
            String path = (String)maps.get("path") ;
            if(tag != null){
                ReportRecord rd = activity.captureStore.getReportByPath(tag) ;
                if(rd != null){
                    if(rd.getReportType() == 0){
                        activity.dismissUploadDialog() ;
                    }else if(rd.getReportType() == 1){
                        activity.dismissPhotoDialog() ;
                    }
                }
            }
            if(Utility.isEmpty(path)){
                activity.showMessage(activity.getString(R.string.upload_fail)) ;
            }else{
                String uploadName = path.substring(path.lastIndexOf("/")+1,path.length()) ;
                activity.showMessage(String.format(activity.getString(R.string.file_upload_fail), uploadName)) ;
            }
            break ;
        case 11:
            Map<String, Object> infos = (Map<String, Object>)msg.obj ;
            String vp = (String)infos.get("paths") ;
            // The progress, index and totalIndex entries must all be present, since unboxing a
            // missing Integer throws NullPointerException.
            int prog = (Integer)infos.get("progress") ;
            int curIndex = (Integer)infos.get("index") ;
            int total = (Integer)infos.get("totalIndex") ;
            // The index is zero-based, so it is shown plus one: index 2 of 5 reads "3/5". The
            // clamp below makes index 5 of 5 read "5/5", not "6/5".
            int vi = curIndex + 1 ;
            // keep the shown index within the total
            if(vi > total){
            	vi = total ;
            }
            if(vp != null){
                ReportRecord rd = activity.captureStore.getReportByPath(vp) ;
                if(rd != null){
                    if(rd.getReportType() == 0){
                        // The bar moves only when vp equals the paths string the activity
                        // currently shows, so progress for any other upload is ignored.
                        if(activity.videoPaths.equals(vp)){
                            activity.updateVideoProgress(prog, (vi) + "/" + total);
                        }
                    }else if(rd.getReportType() == 1){
                        if(activity.photoPaths.equals(vp)){
                            activity.updatePhotoProgress(prog, (vi) + "/" + total);
                        }
                    }
                }
            }
            break ;
        case 207:
            activity.startCapture(0, 0) ;
            break ;
        case 208:
            activity.startCapture(1, 0) ;
            break ;
        case 209:
            activity.startCapture(2, 0) ;
            break ;
        case 113:
            // A null map restores the default image and clears backAllFlag. A map with a null
            // bitmap changes nothing, and a map without "wantRefresh" throws on unboxing.
            Map<String,Object> back = (Map<String,Object>)msg.obj ;
            if(back != null){
                Bitmap backBitmap = (Bitmap)back.get("bitmap") ;
                boolean backRefresh = (Boolean)back.get("wantRefresh") ;
                if(backBitmap != null){
                    // The size is fixed before the new background is set. startBlinkAnimation then
                    // gets this case's own code, 113, along with the map's refresh flag.
                    IllegalCaptureMainActivity.fixImageSize(activity.backAllImg) ;
                    BitmapDrawable backDrawable = new BitmapDrawable(backBitmap) ;
                    activity.backAllImg.setBackgroundDrawable(backDrawable) ;
                    activity.startBlinkAnimation(113, backRefresh) ;
                    activity.backAllFlag = true ;
                }
            }else{
                // Both layers are reset: the background goes back to the default resource and the
                // foreground bitmap is removed.
                activity.backAllImg.setBackgroundResource(R.drawable.chqj) ;
                activity.backAllImg.setImageBitmap(null) ;
                activity.backAllFlag = false ;
            }
            
            break ;
        // 112 and 111 follow the 113 steps, each for its own image view, default drawable and
        // flag.
        case 112:
            Map<String,Object> positiveAll = (Map<String,Object>)msg.obj ;
            if(positiveAll != null){
                Bitmap allBitmap = (Bitmap)positiveAll.get("bitmap") ;
                boolean allRefresh = (Boolean)positiveAll.get("wantRefresh") ;
                if(allBitmap != null){
                    IllegalCaptureMainActivity.fixImageSize(activity.positiveAllImg) ;
                    BitmapDrawable positiveDrawable = new BitmapDrawable(allBitmap) ;
                    activity.positiveAllImg.setBackgroundDrawable(positiveDrawable) ;
                    activity.startBlinkAnimation(112, allRefresh) ;
                    activity.positiveAllFlag = true ;
                }
            }else{
                activity.positiveAllImg.setBackgroundResource(R.drawable.cqqj) ;
                activity.positiveAllImg.setImageBitmap(null) ;
                activity.positiveAllFlag = false ;
            }
            
            break ;
        case 111:
            Map<String,Object> positiveClose = (Map<String,Object>)msg.obj ;
            if(positiveClose != null){
                Bitmap closeBitmap = (Bitmap)positiveClose.get("bitmap") ;
                boolean closeRefresh = (Boolean)positiveClose.get("wantRefresh") ;
                if(closeBitmap != null){
                    IllegalCaptureMainActivity.fixImageSize(activity.positiveCloseImg) ;
                    BitmapDrawable positiveCloseDrawable = new BitmapDrawable(closeBitmap) ;
                    activity.positiveCloseImg.setBackgroundDrawable(positiveCloseDrawable) ;
                    activity.startBlinkAnimation(111, closeRefresh) ;
                    activity.positiveCloseFlag = true ;
                }
            }else{
                activity.positiveCloseImg.setBackgroundResource(R.drawable.cqjj) ;
                activity.positiveCloseImg.setImageBitmap(null) ;
                activity.positiveCloseFlag = false ;
            }
            
            break ;
        case 205:
            activity.showLoading(activity.getString(R.string.handle_watermark)) ;
            break ;
        case 206:
            activity.dismissLoading() ;
            // photoPath is cleared at once, while StartCaptureTask runs one second later. The new
            // Handler binds to this thread's looper, so the task runs on the same thread as this
            // case.
            new Handler().postDelayed(new StartCaptureTask(this), 1000L) ;
            activity.photoPath = "" ;
            break ;
        case 216:
            activity.refreshTimeRange() ;
            break ;
        case 210:
            activity.showLoading(activity.getString(R.string.deleting)) ;
            break ;
        case 211:
            activity.showMessage(activity.getString(R.string.delete_success)) ;
            activity.dismissLoading() ;
            // Selection is cleared and a refresh requested after every delete. The controls are
            // switched back only when the page is in select mode.
            activity.selectedItems.clear() ;
            activity.clearSelection() ;
            activity.requestRefresh() ;
            if(activity.pageMode == IllegalCaptureMainActivity.MODE_SELECT){
                activity.pageMode = IllegalCaptureMainActivity.MODE_NORMAL ;
                activity.reportButton.setText(activity.getString(R.string.start_upload)) ;
                activity.multiLayout.setVisibility(View.GONE) ;
                activity.normalLayout.setVisibility(View.VISIBLE) ;
                activity.startVideoButton.setEnabled(true) ;
                activity.startVideoButton.setText(activity.getString(R.string.start_video)) ;
                activity.resetUploadMode();
            }
            break ;
        case 215:
            activity.showLoading(activity.getString(R.string.commit_cunnar)) ;
            break ;
        case 107:
            // msg.obj is the paths string of the reported items. selectedPhotos is emptied and
            // success is shown before the record is looked up, so they happen even when no record
            // matches.
            String refreshTags = (String)msg.obj ;
            // The progress dialog is closed three seconds later by LoadingDismissTask, not here.
            new Handler().postDelayed(new LoadingDismissTask(this), 3000L) ;
            if(activity.selectedPhotos != null){
                activity.selectedPhotos.clear() ;
            }
            activity.showMessage(activity.getString(R.string.report_success)) ;
            if(!Utility.isEmpty(refreshTags)){
                ReportRecord rd = activity.captureStore.getReportByPath(refreshTags) ;
                if(rd != null){
                    // Type 0 forces MODE_NORMAL and resets the controls whatever the current mode,
                    // while 211 does this only in select mode.
                    if(rd.getReportType() == 0){
                        activity.requestRefresh() ;
                        activity.selectedItems.clear() ;
                        activity.clearSelection() ;
                        String statVal = "current state = " + activity.pageMode ;
                        Utility.noOp() ;
                        activity.pageMode = IllegalCaptureMainActivity.MODE_NORMAL ;
                        activity.reportButton.setText(activity.getString(R.string.start_upload)) ;
                        activity.multiLayout.setVisibility(View.GONE) ;
                        activity.normalLayout.setVisibility(View.VISIBLE) ;
                        activity.startVideoButton.setEnabled(true) ;
                        activity.startVideoButton.setText(activity.getString(R.string.start_video)) ;
                        activity.resetUploadMode();
                    }else if(rd.getReportType() == 1){
                        // Type 1 splits the paths string and marks each non-empty part as reported
                        // in captureStore. Only after that does it start a sync with false and -1.
                        List<String> sourcePaths = Utility.splitToList(refreshTags) ;
                        if(sourcePaths.size() > 0){
                            for(String pv : sourcePaths){
                                if(!Utility.isEmpty(pv)){
                                    activity.captureStore.markReported(pv) ;
                                }
                            }
                        }
                        activity.startSyncTask(false, -1) ;
                    }
                }
                
            }
            break ;
        case 108:
            // 108 closes the loading view at once, while 107 waits three seconds.
            activity.dismissLoading() ;
            activity.showMessage(activity.getString(R.string.report_fail)) ;
            break ;
        case 104:
            Map<String, Object> errorMaps = (Map<String, Object>)msg.obj ;
            // 104 accepts a null map. In that case no dialog is closed and no message is shown.
            String failTags = errorMaps != null ? (String)errorMaps.get("paths") : null ;
            if(!Utility.isEmpty(failTags)){
                ReportRecord rd = activity.captureStore.getReportByPath(failTags) ;
                if(rd != null){
                    if(rd.getReportType() == 0){
                        activity.dismissUploadDialog() ;
                    }else if(rd.getReportType() == 1){
                        activity.dismissPhotoDialog() ;
                    }
                }
            }
            if(errorMaps != null){
                ErrorResult error = (ErrorResult)errorMaps.get("result") ;
                if(error != null){
                    String errorCode = error.getError_code() ;
                    // Error code "9991" sends the message to showReloginDialog instead of a toast.
                    if("9991".equals(errorCode)){
                        Utility.showReloginDialog(activity, error.getError(), true) ;
                    }else{
                        activity.showMessage(error.getError()) ;
                    }
                }
                
            }
            break ;
        case 12:
            // 12 carries a ReportRecord, not a map. Even when it is null, sendHandlerMessage is
            // still called with 215, the code this handler answers with a loading message.
            ReportRecord record = (ReportRecord)msg.obj;
            if (record != null) {
                activity.showMessage(activity.getString(R.string.some_file_upload_compelete)) ;
                if(record.getReportType() == 0){
                    activity.dismissUploadDialog() ;
                }else if(record.getReportType() == 1){
                    activity.dismissPhotoDialog() ;
                }
            }
            
            activity.sendHandlerMessage(215, null) ;
            break ;
        default:
            break ;
        }
    }
}
