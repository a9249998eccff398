/*
 * Sends no events, unlike the real SDK.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which no registry serves: it only logs that it was started.
 */
public final class GameAnalytics {
    public static void initialize(Activity activity, String build) {
        Log.i("GameAnalytics", "Analytics started for " + activity.getPackageName() + " " + build);
    }
}
