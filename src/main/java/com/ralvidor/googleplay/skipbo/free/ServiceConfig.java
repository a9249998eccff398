/*
 * A mutable pair of token and server URL that DarkMatterService.init passes to
 * DarkMatter.initialize.
 */
package com.ralvidor.googleplay.skipbo.free;

/**
 * Which game server DarkMatter talks to, and as which game.
 */
public class ServiceConfig {
    public String gameToken;
    public String serverURL;

    public ServiceConfig(String gameToken, String serverURL) {
        this.gameToken = gameToken;
        this.serverURL = serverURL;
    }
}
