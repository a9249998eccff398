/*
 * A one-method HTTP contract that returns a jdeferred promise. NetworkManager implements it.
 * GameServiceRequest accepts it, so a substitute can answer instead.
 */
package com.ralvidor.darkmatter.networking;

import org.jdeferred.Promise;

import java.util.Map;

public interface INetworkManager {
    /**
     * Sends an HTTP request.
     *
     * @param method  "GET" or "POST"
     * @param body    the request body, or null for none
     * @return a promise resolved with the server's response, or rejected on an I/O error.
     */
    Promise<Response, Exception, Void> send(String method, String url, Map<String, String> headers, String body);
}
