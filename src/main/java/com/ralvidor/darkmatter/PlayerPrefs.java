/*
 * Static wrappers that store strings by key in a private preferences file named "DarkMatter". The
 * file is opened through DarkMatter's activity, so that activity must be set first.
 */
package com.ralvidor.darkmatter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved key/value strings, kept in the SharedPreferences of DarkMatter's activity.
 */
public class PlayerPrefs {
    private static final String PREFS_NAME = "DarkMatter";

    private static SharedPreferences prefs() {
        return DarkMatter.getInstance().getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean HasKey(String key) {
        return prefs().contains(key);
    }

    public static String GetString(String key) {
        // An absent key gives null, so HasKey is the way to tell "missing" apart from a stored
        // value.
        return prefs().getString(key, null);
    }

    public static void SetString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // GetString right after already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void DeleteKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
