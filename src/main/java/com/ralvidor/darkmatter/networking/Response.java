/*
 * The immutable result of one HTTP exchange, built by NetworkManager. It holds the success flag,
 * the reason phrase, the status code, the raw text, and the body parsed as a JSON object, or null.
 */
package com.ralvidor.darkmatter.networking;

import com.google.gson.JsonObject;

/**
 * The outcome of a game service request.
 */
public class Response {
    public final boolean success;
    public final String message;
    /**
     * A boxed Integer, although NetworkManager always fills it.
     */
    public final Integer statusCode;
    public final String body;
    public final JsonObject data;

    public Response(boolean success, String message, Integer statusCode, String body, JsonObject data) {
        this.success = success;
        this.message = message;
        this.statusCode = statusCode;
        this.body = body;
        this.data = data;
    }
}
