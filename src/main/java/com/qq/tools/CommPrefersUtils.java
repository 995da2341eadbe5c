package com.qq.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class CommPrefersUtils {
    private static final String PREFS_NAME = "qq_sdk_prefs";

    /** The SDK's own preferences. */
    public static SharedPreferences getSharedPreferences() {
        return ToolsUtil.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The MAX banner ad unit id, a meta-data setting of the manifest. */
    public static String getAdBannerId() {
        return FileUtils.readValueFromManifestToString(ToolsUtil.getApplication(), "MAX_BANNER_UNIT_ID");
    }
}
