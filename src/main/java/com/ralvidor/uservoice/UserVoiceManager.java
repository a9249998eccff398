/*
 * A lazily made singleton: getInstance creates the instance on its first call, without any
 * locking, and each setActivity call replaces the stored activity, null included.
 */
package com.ralvidor.uservoice;

import android.app.Activity;

/**
 * Holds the activity that the feedback screens open from.
 */
public class UserVoiceManager {
    private static UserVoiceManager s_instance;

    private Activity m_activity;

    public static UserVoiceManager getInstance() {
        if (s_instance == null) {
            s_instance = new UserVoiceManager();
        }
        return s_instance;
    }

    public void setActivity(Activity activity) {
        m_activity = activity;
    }
}
