/*
 * Holds the process-wide client state in a singleton created on first use: the activity, the game
 * token and version, the user and platform ids, and one shared Gson. initialize stores the
 * identity, gives the server URL to GameService, then calls manifest initialize, and only after
 * that starts HiveManager. Other classes read the activity and ids back through getInstance.
 * Examples are PlayerPrefs, AndroidFileUtilities, StoreFront and GameServiceRequest.
 */
package com.ralvidor.darkmatter;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvidor.darkmatter.gameservice.GameService;
import com.ralvidor.darkmatter.gameservice.manifest;
import com.ralvidor.darkmatter.hive.HiveManager;

import java.util.Collections;

/**
 * Singleton entry point of the DarkMatter client: holds the activity and the game's identity, and
 * starts the game service.
 */
public class DarkMatter implements IDarkMatter {
    /**
     * The single value that getSDKVersions reports.
     */
    private static final String SDK_VERSION = "android-1.0";

    private static DarkMatter _instance = null;
    /**
     * One Gson instance used everywhere, for example by GameServiceRequest for request bodies and
     * by Usertypes for saved lists.
     */
    private static final Gson _gson = new Gson();

    private Activity _activity;
    private String _gameToken;
    private String _gameVersion;
    private String _userID;
    private String _platformID;

    public static DarkMatter getInstance() {
        if (_instance == null) {
            _instance = new DarkMatter();
        }
        return _instance;
    }

    public static Gson gson() {
        return _gson;
    }

    /**
     * Logs through android.util.Log; level is one of its priorities (3 debug ... 6 error).
     */
    public static void Log(int level, String tag, String msg, Throwable e) {
        // The stack trace is appended on a new line only when e is not null. With a null e, only
        // msg is printed.
        Log.println(level, tag, e == null ? msg : msg + "\n" + Log.getStackTraceString(e));
    }

    /**
     * Sets only the activity, so code that resolves through getActivity can run before initialize.
     */
    public void preInitialize(Activity activity) {
        _activity = activity;
    }

    /**
     * Points the game service at serverURL, initializes the manifest and starts the hive.
     */
    public void initialize(Activity activity, String gameToken, String gameVersion, String serverURL) {
        _activity = activity;
        _gameToken = gameToken;
        _gameVersion = gameVersion;
        // This must run before the manifest and hive start, because request URLs are built by
        // prefixing getServerURL.
        GameService.getInstance().setServerURL(serverURL);
        manifest.getInstance().initialize();
        HiveManager.getInstance().start();
    }

    public Activity getActivity() {
        return _activity;
    }

    @Override
    public String getGameToken() {
        return _gameToken;
    }

    @Override
    public String getGameVersion() {
        return _gameVersion;
    }

    @Override
    public Iterable<String> getSDKVersions() {
        // Returns a new immutable one-element list on every call.
        return Collections.singletonList(SDK_VERSION);
    }

    @Override
    public String getUserID() {
        return _userID;
    }

    /**
     * The value is sent as the X-User-Id header on authenticated requests. While it is null, that
     * header is left out.
     */
    public void setUserID(String userID) {
        _userID = userID;
    }

    public String getPlatformID() {
        return _platformID;
    }

    @Override
    public void setPlatformID(String platformID) {
        _platformID = platformID;
    }
}
