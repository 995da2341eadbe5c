/* Stand-in for Google Sign-In's client (sign-in service, not rebuilt); see GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public void signOut() {
        Log.i("GoogleSignIn", "signOut");
    }

    /** Opens the account chooser, which is told whether the email is asked for. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, mOptions.mRequestEmail);
    }
}
