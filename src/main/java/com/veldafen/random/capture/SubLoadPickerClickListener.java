/*
 * Opens the sub-load list popup for the current main load, or asks for a main load first when none
 * is chosen.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.View;

import com.veldafen.random.util.Utility;

/* default */final class SubLoadPickerClickListener implements View.OnClickListener{

    final MapActivity  activity;
    private final Context context;
    
    SubLoadPickerClickListener(MapActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        if(!Utility.isEmpty(activity.mainLoadName)){
            // The names are kept in the activity's stationNames. MapActivityHandler clears them on
            // each code 4 message.
            activity.stationNames = activity.getSubLoadNames(activity.mainLoadName);
            activity.showListPopup(false, activity.stationNames, context);
        }else{
            activity.showMessage(activity.getString(R.string.please_select_mainload_first));
        }
    }
}
