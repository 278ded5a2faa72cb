/*
 * Gson type token for a list of CaptureMainSubLineList. LoadLinesRunnable uses it for the retry
 * parse after the lines are fetched again.
 */
package com.veldafen.random.capture;

import com.google.gson.reflect.TypeToken;
import com.veldafen.random.entity.CaptureMainSubLineList;

import java.util.ArrayList;

/* default */final class CaptureLineListRetryTypeToken extends
        TypeToken<ArrayList<CaptureMainSubLineList>> {

    final LoadLinesRunnable owner;

    CaptureLineListRetryTypeToken(LoadLinesRunnable owner) {
        this.owner = owner;
    }

}
