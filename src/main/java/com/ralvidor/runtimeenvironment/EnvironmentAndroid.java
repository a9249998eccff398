/*
 * Keeps one instance in a static slot: a caller builds it from an activity and a game name, then
 * setInstance stores it, replacing any earlier instance, and null clears the slot.
 */
package com.ralvidor.runtimeenvironment;

import android.app.Activity;

/**
 * The runtime environment that the native engine reads: the activity and the game's name.
 */
public class EnvironmentAndroid {
    private static EnvironmentAndroid s_instance;

    private final Activity m_activity;
    private final String m_gameName;

    public EnvironmentAndroid(Activity activity, String gameName) {
        m_activity = activity;
        m_gameName = gameName;
    }

    public static void setInstance(EnvironmentAndroid instance) {
        s_instance = instance;
    }
}
