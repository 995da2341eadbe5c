/* Stand-in for Google Sign-In's account (sign-in service, not rebuilt): the account the chooser returns. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.io.Serializable;

/**
 * This account is Serializable so the chooser can return it as an intent extra, whereas the real
 * account is Parcelable.
 */
public class GoogleSignInAccount implements Serializable {
    private final String mId;
    private final String mDisplayName;
    private final String mEmail;
    private final String mPhotoUrl;

    public GoogleSignInAccount(String id, String displayName, String email, String photoUrl) {
        mId = id;
        mDisplayName = displayName;
        mEmail = email;
        mPhotoUrl = photoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl == null ? null : Uri.parse(mPhotoUrl);
    }
}
