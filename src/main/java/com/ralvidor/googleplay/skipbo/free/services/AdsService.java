/*
 * The guard is a static flag, so it lasts only as long as the process, and a new process starts
 * the SDK again. DarkMatter's activity must already be set.
 */
package com.ralvidor.googleplay.skipbo.free.services;

import com.ralvidor.darkmatter.DarkMatter;

import io.presage.Presage;

/**
 * Sets up the ad SDK once, with DarkMatter's activity; later calls do nothing.
 */
public class AdsService {
    private static boolean s_isSetUp;

    public static void setupEnhance() {
        if (!s_isSetUp) {
            Presage.start(DarkMatter.getInstance().getActivity());
            s_isSetUp = true;
        }
    }
}
