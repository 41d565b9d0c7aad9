// Stand-in for the Facebook SDK's com.facebook.GraphRequest: not the real SDK. Asks the Graph stand-in at system property
// facebook.graph (default http://localhost:8080/graph) over plain HTTP.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /** Runs the request on a background thread and delivers the response on the main looper. */
    public void executeAsync() {
        new Thread(() -> {
            final GraphResponse response = execute();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onCompleted(response);
            });
        }).start();
    }

    private GraphResponse execute() {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("facebook.graph", "http://localhost:8080/graph"))
                    .append('/').append(graphPath).append("?access_token=")
                    .append(accessToken == null ? "" : URLEncoder.encode(accessToken.getToken(), "UTF-8"));
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    // Every parameter goes into the query string, for POST and DELETE too, whereas
                    // the real SDK sends the parameters of a POST in the request body.
                    url.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setRequestMethod(httpMethod.name());
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                JSONObject error = json.optJSONObject("error");
                return error == null ? new GraphResponse(json, null)
                        : new GraphResponse(null, new FacebookRequestError(error.optString("message")));
            }
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
    }
}
