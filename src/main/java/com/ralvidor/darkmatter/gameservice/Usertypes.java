/*
 * Keeps two lists of usertype strings. The server list is saved as JSON in PlayerPrefs so
 * initialize can reload it. The manifest list is replaced each time updateValuesFromManifest reads
 * the "usertypes" key. addUsertypesToRequestURL appends both lists, server entries first, as
 * repeated query parameters. The lists are always replaced whole rather than changed in place.
 */
package com.ralvidor.darkmatter.gameservice;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.PlayerPrefs;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The user types of the player: those the server assigned (saved across starts) and those the
 * manifest assigns. Both are sent with manifest requests.
 */
public class Usertypes implements IUsertypes {
    private static final String SERVER_USERTYPES_PREFS_KEY = "Ralvidor.Libraries.DarkMatter.Usertypes.server";
    private static final String USERTYPES_MF_KEY = "usertypes";
    /**
     * Generics are erased at runtime, so Gson needs a TypeToken to know the elements are strings.
     */
    private static final Type LIST_TYPE = new TypeToken<List<String>>() {
    }.getType();

    private static Usertypes _instance = null;

    private List<String> _serverUserTypes = new ArrayList<>();
    private List<String> _manifestUserTypes = new ArrayList<>();

    public static Usertypes getInstance() {
        if (_instance == null) {
            _instance = new Usertypes();
        }
        return _instance;
    }

    @Override
    public void initialize() {
        // The list is reset first, so calling initialize twice does not add the saved entries
        // twice.
        _serverUserTypes = new ArrayList<>();
        if (PlayerPrefs.HasKey(SERVER_USERTYPES_PREFS_KEY)) {
            List<String> saved = DarkMatter.gson().fromJson(PlayerPrefs.GetString(SERVER_USERTYPES_PREFS_KEY), LIST_TYPE);
            _serverUserTypes.addAll(saved);
        }
    }

    @Override
    public void setServerUserTypes(List<String> userTypes) {
        // The input is copied so later changes by the caller do not leak in. It is saved at once
        // so the next start reloads it.
        _serverUserTypes = new ArrayList<>(userTypes);
        PlayerPrefs.SetString(SERVER_USERTYPES_PREFS_KEY, DarkMatter.gson().toJson(_serverUserTypes));
    }

    @Override
    public void updateValuesFromManifest(IManifest source) {
        List<String> assigned = source.getValue(LIST_TYPE, null, USERTYPES_MF_KEY);
        // A missing key falls to the null default and becomes an empty list.
        _manifestUserTypes = assigned != null ? assigned : new ArrayList<String>();
    }

    @Override
    public String addUsertypesToRequestURL(String url) {
        // A worked example: server ["a"] and manifest ["b c"] on "U?x=1" give
        // "U?x=1&usertypes[]=a&usertypes[]=b+c". URLEncoder turns the space into "+".
        List<String> all = new ArrayList<>(_serverUserTypes);
        all.addAll(_manifestUserTypes);
        for (String usertype : all) {
            try {
                // Every entry is joined with "&", so the url is expected to carry a query part
                // already. The catch is never reached in practice, because Java always supports
                // UTF-8.
                url += "&usertypes[]=" + URLEncoder.encode(usertype, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                DarkMatter.Log(Log.ERROR, "Usertypes.addUsertypesToRequestURL", "Could not encode usertype: " + usertype, uee);
            }
        }
        return url;
    }
}
