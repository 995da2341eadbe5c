/*
 * Stand-in for Google Sign-In (sign-in service, not rebuilt). The sign-in intent opens the
 * stand-in's account chooser, ACTION_SIGN_IN; the chooser puts the chosen GoogleSignInAccount in
 * the returned intent under EXTRA_ACCOUNT, and without one the task fails with ApiException.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return new Task<>(null, new ApiException("12501: no account was chosen"));
        }
        return new Task<>(account, null);
    }
}
