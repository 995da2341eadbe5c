/* Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt): it carries the profile it was issued for. */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    final JSONObject mProfile;

    public AccessToken(JSONObject profile) {
        mProfile = profile;
    }
}
