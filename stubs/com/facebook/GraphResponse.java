/* Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJsonObject;

    public GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse " + mJsonObject;
    }
}
