/*
 * Builds one HTTP call to the game server and returns the INetworkManager promise unchanged. The
 * short constructor uses the NetworkManager and GameService singletons; the long one accepts
 * substitutes. send reads the ids at call time and adds each non-null one as a header when the
 * request is authenticated. It then serializes data with the shared Gson and appends the path to
 * the server URL.
 */
package com.ralvidor.darkmatter.gameservice;

import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.networking.INetworkManager;
import com.ralvidor.darkmatter.networking.NetworkManager;
import com.ralvidor.darkmatter.networking.Response;

import org.jdeferred.Promise;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the game server: method 0 is GET and 1 is POST, with data sent as a JSON body.
 * Authenticated requests carry the player's ids as headers.
 */
public class GameServiceRequest {
    /**
     * Indexed by the method number. Any method other than 0 or 1 makes send throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] METHODS = {"GET", "POST"};

    private final int _method;
    private final String _path;
    /**
     * A raw Map, serialized as it is. When it is null, no body is sent.
     */
    private final Map _data;
    private final boolean _authenticated;
    private final INetworkManager _networkManager;
    private final IGameService _gameService;

    public GameServiceRequest(int method, String path, Map data, boolean authenticated) {
        this(method, path, data, authenticated, NetworkManager.getInstance(), GameService.getInstance());
    }

    public GameServiceRequest(int method, String path, Map data, boolean authenticated, INetworkManager networkManager, IGameService gameService) {
        _method = method;
        _path = path;
        _data = data;
        _authenticated = authenticated;
        _networkManager = networkManager;
        _gameService = gameService;
    }

    public Promise<Response, Exception, Void> send() {
        Map<String, String> headers = new HashMap<>();
        if (_authenticated) {
            // The user and platform ids always come from the DarkMatter singleton, even when a
            // substitute IGameService was passed in.
            DarkMatter dm = DarkMatter.getInstance();
            putHeader(headers, "X-User-Id", dm.getUserID());
            putHeader(headers, "X-Install-Id", _gameService.getInstallId());
            putHeader(headers, "X-Facebook-Token", _gameService.getFacebookToken());
            putHeader(headers, "X-Platform-Id", dm.getPlatformID());
        }
        // For example, a map of "a" to 1 becomes the body {"a":1}. Null data means NetworkManager
        // sends no body and no content type.
        String body = _data == null ? null : DarkMatter.gson().toJson(_data);
        // For example, server URL S and path "/p" produce S/p.
        return _networkManager.send(METHODS[_method], _gameService.getServerURL() + _path, headers, body);
    }

    private static void putHeader(Map<String, String> headers, String name, String value) {
        // Null values are skipped, so a header is never sent with a null value.
        if (value != null) {
            headers.put(name, value);
        }
    }
}
