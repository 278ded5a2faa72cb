/*
 * Gson type token that captures ArrayList<CaptureMainSubLineList>, so JSON can be read into that
 * generic list; it also keeps a reference to the select activity.
 */
package com.veldafen.random.capture;

import com.google.gson.reflect.TypeToken;
import com.veldafen.random.entity.CaptureMainSubLineList;

import java.util.ArrayList;

final class CaptureLineListToken extends TypeToken<ArrayList<CaptureMainSubLineList>> {

    /**
     * 构造函数
     */
    CaptureLineListToken(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

}
