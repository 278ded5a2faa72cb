package com.veldafen.random.capture;

import com.veldafen.random.entity.CaptureMainSubLineList;

import java.util.ArrayList;

/* default */final class CaptureLineListTypeToken extends
        com.a.a.c.a<ArrayList<CaptureMainSubLineList>> {

    /**
     * LoadLinesRunnable takes the list Type for its cached-JSON parse from this subclass via b().
     */
    final LoadLinesRunnable owner;

    CaptureLineListTypeToken(LoadLinesRunnable owner) {
        this.owner = owner;
    }

}
