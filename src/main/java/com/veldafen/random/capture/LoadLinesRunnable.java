/*
 * Builds the map's line data on the worker thread. It parses the cached main/sub line JSON from
 * the user session, fetching it again when the cache is empty, then fills subLineMap and
 * markerGroups and reports back to MapActivity. Message 1 shows progress, and message 3 ends every
 * connected run. Its map's state is true only when a non-empty list was processed. Without a
 * network connection nothing is posted after the optional message 1.
 */
package com.veldafen.random.capture;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.entity.CaptureMainSubLineList;
import com.veldafen.random.entity.SubLineInfo;
import com.veldafen.random.util.Utility;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LoadLinesRunnable implements Runnable {

    final MapActivity activity;

    LoadLinesRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        if (activity.keepAlive) {
            activity.postMessage(1, null);
        }
        // state starts as false, so every failure path, including an exception, reports false
        // through the same map.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("state", false);
        try {
            if (Utility.isNetworkConnected(activity)) {
                final String linesjson = activity.userSession.getMainSubString();
                List<CaptureMainSubLineList> list = null;
                if (!Utility.isEmpty(linesjson)) {
                    Type type = new CaptureLineListTypeToken(this).getType();
                    list = new Gson().fromJson(linesjson, type);
                } else {
                    // With no cached JSON, the lines are fetched again and the JSON is read again. The
                    // list stays null if that also fails.
                    activity.postMessage(1, null);
                    if ((Boolean) activity.userData.getMainLineList().get("state")) {
                        final String linesJson = activity.userSession.getMainSubString();
                        if (!Utility.isEmpty(linesJson)) {
                            Type type = new CaptureLineListRetryTypeToken(this).getType();
                            list = new Gson().fromJson(linesJson, type);
                        }
                    }
                }
                if (list != null && !list.isEmpty()) {
                    if (Utility.isEmpty(activity.localStore.getTimeList(activity))) {
                        activity.userData.reset();
                    }

                    for (CaptureMainSubLineList mainSubLineList : list) {

                        // Scanning stops at the first null entry, so later entries are not read. A
                        // main line with no children is skipped.
                        if (mainSubLineList == null) {
                            break;
                        }

                        // A repeated main line name replaces the earlier child list. Entries with
                        // a null or empty child list are still stored.
                        activity.subLineMap.put(mainSubLineList.getMain_line(),
                                mainSubLineList.getChild());

                        List<SubLineInfo> childList = mainSubLineList.getChild();

                        if (childList == null || childList.isEmpty()) {
                            continue;
                        }

                        for (SubLineInfo subLine : childList) {
                            if (subLine != null) {
                                LatLng subPoint;
                                // Each located sub line gets its own one-entry map, so
                                // markerGroups holds one map per sub line with a usable gps value.
                                Map<String, LatLng> markers = new HashMap<String, LatLng>();// 返回地址和经纬度对应的关系
                                // Sub lines whose gps is empty or the literal text "null" get no
                                // marker.
                                if (!Utility.isEmpty(subLine.getGps())
                                        && !subLine.getGps().equals("null")) {
                                    // The gps value is longitude first: for "116.4,39.9" the
                                    // LatLng gets latitude 39.9 and longitude 116.4. Fewer than
                                    // two parts or non-numeric text throws, and the outer catch
                                    // handles it.
                                    String[] point = subLine.getGps().split(",");
                                    subPoint = new LatLng(Double.parseDouble(point[1]),
                                            Double.parseDouble(point[0]));

                                    String subname = subLine.getStreet();
                                    String mainname = mainSubLineList.getMain_line();
                                    // The main line prefix is trimmed from the street, so street
                                    // "MainRoadEast" under main line "MainRoad" is stored as
                                    // "East".
                                    if (subname.startsWith(mainname)) {
                                        subname = subname.substring(mainname.length(),
                                                subname.length());
                                    }
                                    markers.put(subname, subPoint);
                                    activity.markerGroups.add(markers);
                                }
                            }
                        }
                    }

                    String logText = "the sub points size == " + activity.markerGroups.size();
                    Utility.noOp();

                    // The backup GPS load runs only while RandomCapture.gpsResults holds nothing,
                    // so later runs reuse what is there.
                    if (RandomCapture.gpsResults.size() == 0) {
                        CaptureDataManager.loadGpsBackup(activity);
                    }

                    resultMap.put("state", true);

                    activity.postMessage(3, resultMap);

                } else {
                    activity.postMessage(3, resultMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
            // Any exception, including a malformed gps value, still posts message 3, so
            // MapActivityHandler dismisses the progress.
            activity.postMessage(3, resultMap);
        }
    }
}
