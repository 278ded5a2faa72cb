/*
 * Worker thread that finds the nearest main road to a longitude/latitude pair and posts the name
 * to the map activity as message 4.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.util.Utility;

/**
 * 此线程专门用来获取最近的主干道名称
 *
 */
final class MainRoadNameThread extends Thread {


    final MapActivity activity;
    String fromLon;
    String fromLat;

    MainRoadNameThread(MapActivity activity, String fromLon, String fromLat) {
        super();
        this.activity = activity;
        this.fromLon = fromLon;
        this.fromLat = fromLat;
    }

    @Override
    public final void run() {
        super.run();
        String result ;
        // While CaptureDataManager.loading is set, the lookup is skipped and an empty name is
        // posted, so the receiver still gets a reply.
        if(!CaptureDataManager.loading){
            result = activity.settingsStore.findNearestRoad(fromLon, fromLat, RandomCapture.gpsResults);
            String logText = "计算到的主干道名称====" + result;
            Utility.noOp();

        }else{
            result ="";
            Utility.noOp();
        }
        activity.postMessage(4, result);

    }
}
