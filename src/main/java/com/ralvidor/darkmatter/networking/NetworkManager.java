/*
 * send creates a deferred and runs request on an AsyncTask background thread. In onPostExecute it
 * resolves with the Response or rejects with the IOException. request sets the method and headers
 * and writes any body as UTF-8 JSON. It reads the reply from the error stream when the status is
 * 400 or above, tries to parse it as JSON, and builds a Response. The connection is always
 * disconnected afterwards.
 */
package com.ralvidor.darkmatter.networking;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralvidor.darkmatter.DarkMatter;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends HTTP requests with HttpURLConnection off the main thread. Any answer from the server
 * resolves the promise (success for a 2xx status, data for a JSON object body); an I/O error
 * rejects it.
 */
public class NetworkManager implements INetworkManager {
    /**
     * Used both to encode the request body and to decode the reply.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static NetworkManager _instance = null;

    public static NetworkManager getInstance() {
        if (_instance == null) {
            _instance = new NetworkManager();
        }
        return _instance;
    }

    @Override
    public Promise<Response, Exception, Void> send(final String method, final String url, final Map<String, String> headers, final String body) {
        // A new deferred for each call, so concurrent requests never share a promise.
        final Deferred<Response, Exception, Void> deferred = new DeferredObject<>();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return request(method, url, headers, body);
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread, so the promise is settled there.
                if (result instanceof Response) {
                    deferred.resolve((Response) result);
                } else {
                    DarkMatter.Log(Log.ERROR, "NetworkManager", method + " " + url + " failed.", (Exception) result);
                    deferred.reject((Exception) result);
                }
            }
        }.execute();
        return deferred.promise();
    }

    private static Response request(String method, String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // headers must not be null. GameServiceRequest always passes a map, possibly an empty
            // one.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                // The content type is set only when a body is written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream finishes the body before getResponseCode reads the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(UTF8));
                }
            }
            int status = connection.getResponseCode();
            // For an error status, getInputStream throws. The error stream may be null when there
            // is no body, which is why the null check follows.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    // Each read takes at most 4096 bytes, so a 10000-byte body needs at least
                    // three reads.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // The reply is decoded as UTF-8 whatever charset the response declares.
            String text = new String(bytes.toByteArray(), UTF8);
            JsonElement json = null;
            try {
                // Malformed text throws JsonSyntaxException, a RuntimeException. It is logged as a
                // warning, and json stays null.
                json = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                DarkMatter.Log(Log.WARN, "NetworkManager", "Response body is not JSON: " + url, e);
            }
            // Only 200 to 299 counts as success. A 304 or a 404 still resolves, with success
            // false.
            boolean success = status >= 200 && status < 300;
            // data is set only for a JSON object. For an array or a plain value, data is null and
            // only body holds the text.
            return new Response(success, connection.getResponseMessage(), status, text,
                    json != null && json.isJsonObject() ? json.getAsJsonObject() : null);
        } finally {
            // The finally block disconnects on every path, including an IOException thrown above.
            connection.disconnect();
        }
    }
}
