/*
 * Opens the main-load list popup from the locally stored main line names, or shows a message when
 * none are stored.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.View;

/* default */ final class MainLoadPickerClickListener implements View.OnClickListener{

    final MapActivity  activity;
    private final Context context;
    
    MainLoadPickerClickListener(MapActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        String [] names = activity.localStore.getMainLineArray(context);
        if(names != null && names.length > 0){
            // The true flag is what sets this call apart from SubLoadPickerClickListener, which
            // passes false.
            activity.showListPopup(true, names, context);
        }else{
            activity.showMessage(activity.getString(R.string.havenot_mainload_info));
        }
        
    }
}
