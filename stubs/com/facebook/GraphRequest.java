/*
 * Stand-in for the Facebook SDK's GraphRequest (sign-in service, not rebuilt). The "me" request
 * answers on the main looper with the requested fields of the profile the token carries, or with
 * null when it carries none.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = selectFields(mToken == null ? null : mToken.mProfile, mParameters.getString("fields"));
            mCallback.onCompleted(me, new GraphResponse(me));
        });
    }

    /** Keeps the fields asked for, such as "id,name,picture.type(large)"; all when none are named. */
    private static JSONObject selectFields(JSONObject profile, String fields) {
        if (profile == null || fields == null) {
            return profile;
        }
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.split("[.({]")[0].trim();
            try {
                if (profile.has(name)) {
                    selected.put(name, profile.get(name));
                }
            } catch (JSONException ignored) {
                // has() was true, so get() cannot fail
            }
        }
        return selected;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
