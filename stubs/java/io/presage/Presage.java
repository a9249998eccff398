/*
 * Loads no ads, unlike the real SDK.
 */
package io.presage;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which no registry serves: it only logs that it was started.
 */
public final class Presage {
    public static void start(Activity activity) {
        Log.i("Presage", "Ads started for " + activity.getPackageName());
    }
}
