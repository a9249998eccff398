/*
 * Each instance holds an activity, and one process-wide instance is kept, which setInstance
 * replaces.
 */
package com.ralvidor.magaudio;

import android.app.Activity;

/**
 * The audio engine's hold on the activity, for the native engine.
 */
public class MagAudioEngineAndroid {
    private static MagAudioEngineAndroid s_instance;

    private final Activity m_activity;

    public MagAudioEngineAndroid(Activity activity) {
        m_activity = activity;
    }

    public static void setInstance(MagAudioEngineAndroid instance) {
        s_instance = instance;
    }
}
