/*
 * Feeds location callbacks into IllegalCaptureMainActivity. Coordinates become its locationCode
 * and can start an AddressQueryThread, and non-empty addresses become locationName. onLocation
 * ignores its argument.
 */
package com.veldafen.random.capture;

import com.baidu.location.BDLocation;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.util.Utility;

final class CaptureLocationListener implements LocationListener {
    final IllegalCaptureMainActivity activity ;

    CaptureLocationListener(IllegalCaptureMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onCoordinates(double latitude, double longtitude) {
        String coorVlue = "main kkkkkk gps = " +latitude + "," + longtitude ;
        Utility.noOp() ;
        // Only strictly positive latitude and longitude pass, so a 0,0 fix is dropped. The code is
        // stored longitude first: 31.2, 121.5 becomes "121.5,31.2". Page 0 starts a lookup only
        // while mainRoad is empty, and any other page only while videoMainRoad is empty.
        if(latitude > 0 && longtitude > 0){
            activity.locationCode = String.valueOf(longtitude) + "," + String.valueOf(latitude) ;
            if(activity.getCurrentPage() == 0){
                if(Utility.isEmpty(activity.mainRoad)){
                    new AddressQueryThread(activity, String.valueOf(longtitude),String.valueOf(latitude)).start() ;
                }
            }else{
                if(Utility.isEmpty(activity.videoMainRoad)){
                    new AddressQueryThread(activity, String.valueOf(longtitude),String.valueOf(latitude)).start() ;
                }
            }
        }
        
    }

    @Override
    public void onLocation(BDLocation location) {
        
    }

    @Override
    public void onAddress(String address) {
        String addrValue = "main kkkkkk address = " +address ;
        Utility.noOp() ;
        if(!Utility.isEmpty(address)){
            activity.locationName = address ;
        }
        
    }

}
