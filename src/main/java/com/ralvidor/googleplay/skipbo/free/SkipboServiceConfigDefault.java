/*
 * Two constant configs, debug and production, for DarkMatterService.init to choose between with
 * its useDebug flag. They share one server URL and differ only in game token.
 */
package com.ralvidor.googleplay.skipbo.free;

/**
 * The tokens are placeholders: the real ones are not known. The server URL is a setting on this
 * machine, which the start and the tests point at the game-server stand-in's port.
 */
public class SkipboServiceConfigDefault {
    public static final ServiceConfig defaultConfigPro_debug = new ServiceConfig("DEBUG_GAME_TOKEN", "http://localhost:8080");
    public static final ServiceConfig defaultConfigPro_prod = new ServiceConfig("PROD_GAME_TOKEN", "http://localhost:8080");
}
