package com.veldafen.random.capture;

import com.google.gson.reflect.TypeToken;
import com.veldafen.random.entity.CaptureMainSubLineList;

import java.util.ArrayList;

/* default */final class CaptureLineListTypeToken extends
        TypeToken<ArrayList<CaptureMainSubLineList>> {

    /**
     * LoadLinesRunnable takes the list Type for its cached-JSON parse from this subclass via getType().
     */
    final LoadLinesRunnable owner;

    CaptureLineListTypeToken(LoadLinesRunnable owner) {
        this.owner = owner;
    }

}
