/* Stand-in for the mediation SDK's logger (ad service, not rebuilt): writes to the log. */
package com.mitavio.sdk.utils;

import android.util.Log;

public final class AdLog {
    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getSingleton() {
        return INSTANCE;
    }

    public void LogE(String msg) {
        Log.e("AdLog", msg);
    }
}
