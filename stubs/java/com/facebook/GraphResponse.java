// Stand-in for the Facebook SDK's com.facebook.GraphResponse: not the real SDK.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    /** The parsed answer, or null when the request failed. */
    public JSONObject getJSONObject() { return json; }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() { return error; }
}
