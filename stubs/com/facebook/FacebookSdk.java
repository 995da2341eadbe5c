/* Stand-in for the Facebook SDK's entry point (sign-in service, not rebuilt): its start goes to the log. */
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static boolean sAutoInitEnabled;

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean enabled) {
        sAutoInitEnabled = enabled;
        Log.i("FacebookSdk", "auto init enabled " + enabled);
    }

    public static void fullyInitialize() {
        Log.i("FacebookSdk", "fully initialized, auto init enabled " + sAutoInitEnabled);
    }
}
