/*
 * A singleton created on first use. Both methods log at error level under the tag "DarkMatter" and
 * then return a new RuntimeException without throwing it.
 */
package com.ralvidor.darkmatter;

import android.util.Log;

/**
 * Logs DarkMatter errors and turns them into unchecked exceptions, to throw or to reject a
 * promise with.
 */
public class DarkMatterErrorService {
    private static DarkMatterErrorService _instance = null;

    public static DarkMatterErrorService getInstance() {
        if (_instance == null) {
            _instance = new DarkMatterErrorService();
        }
        return _instance;
    }

    public RuntimeException error(String message) {
        DarkMatter.Log(Log.ERROR, "DarkMatter", message, null);
        return new RuntimeException(message);
    }

    public RuntimeException error(Exception e) {
        // String.valueOf is used so that a null e logs the text "null" instead of failing.
        DarkMatter.Log(Log.ERROR, "DarkMatter", String.valueOf(e), e);
        // Wrapping e as the cause keeps its stack trace reachable from the new exception.
        return new RuntimeException(e);
    }
}
