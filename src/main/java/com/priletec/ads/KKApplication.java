/*
 * Application entry point. It initialises the shared ToolsUtil helper with this instance. Then, on
 * Android 9 and later, it gives WebView in any secondary process its own data directory. It also
 * offers a static lookup of string values from the app's manifest meta-data.
 */
package com.priletec.ads;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.qq.tools.ToolsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToolsUtil.init(this);
        fixWebViewDataDirectoryBug();
    }

    public void fixWebViewDataDirectoryBug() {
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from Android 9
        // (API 28), so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            // Only processes whose name differs from the package name get a suffix. Android 9+
            // WebView does not allow processes to share one data directory, and the suffix must be
            // set before that process creates any WebView.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void setUserSource(String source, String appsflyerCampaign) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_source", source);
            if (!TextUtils.isEmpty(appsflyerCampaign)) {
                obj.put("user_campaign", appsflyerCampaign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the meta-data string for id, or null when the key is absent. It returns an empty
     * string when the lookup throws, including when the app has no meta-data bundle.
     */
    public static String getChannelName(Context context, String id) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
