package com.qq.tools;

import android.util.Log;

/**
 * The SDK's log. A message is written only at or above the level set through
 * QQSDKInit.setUnityLogLevel (android.util.Log priorities).
 */
public class Loggers {
    private static final String TAG = "QQSDK";
    private static int sLogLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void LogE(String msg) {
        if (Log.ERROR >= sLogLevel) {
            Log.e(TAG, msg);
        }
    }
}
