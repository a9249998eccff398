/*
 * Picks the debug or production ServiceConfig and passes its token and URL, with the build's
 * version name, to DarkMatter.initialize. initAnalytic starts GameAnalytics with DarkMatter's
 * activity, so it needs that activity set first.
 */
package com.ralvidor.googleplay.skipbo.free;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;
import com.ralvidor.darkmatter.DarkMatter;

/**
 * Starts DarkMatter and the analytics SDK for the game.
 */
public class DarkMatterService {

    public void init(Activity activity, boolean useDebug, ServiceConfig debugConfig, ServiceConfig prodConfig) {
        ServiceConfig config = useDebug ? debugConfig : prodConfig;
        DarkMatter.getInstance().initialize(activity, config.gameToken, BuildConfig.VERSION_NAME, config.serverURL);
    }

    public static void initAnalytic() {
        // A build-time flag. When it is false, the call does nothing.
        if (BuildConfig.usesGameAnalytics) {
            GameAnalytics.initialize(DarkMatter.getInstance().getActivity(), BuildConfig.VERSION_NAME);
        }
    }
}
