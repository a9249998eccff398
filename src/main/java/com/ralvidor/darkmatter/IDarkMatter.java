/*
 * The identity view that DarkMatter implements, so callers can be given a substitute instead.
 */
package com.ralvidor.darkmatter;

/**
 * What the game service layer reads from DarkMatter.
 */
public interface IDarkMatter {
    String getGameToken();

    String getGameVersion();

    Iterable<String> getSDKVersions();

    String getUserID();

    void setPlatformID(String platformID);
}
