/*
 * Stand-in for the Facebook SDK's CallbackManager (sign-in service, not rebuilt). It turns the
 * result of the login screen (see LoginManager) into the registered callback: an error extra gives
 * onError, a result other than RESULT_OK onCancel, else onSuccess with a token for the profile.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    /** Answers whether the result was the login screen's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || mLoginCallback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
        String profile = data == null ? null : data.getStringExtra(LoginManager.EXTRA_PROFILE);
        if (error != null) {
            mLoginCallback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            mLoginCallback.onCancel();
        } else {
            try {
                JSONObject me = profile == null ? null : new JSONObject(profile);
                mLoginCallback.onSuccess(new LoginResult(new AccessToken(me)));
            } catch (JSONException e) {
                mLoginCallback.onError(new FacebookException("bad profile: " + e.getMessage()));
            }
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
