package com.qq.tools;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Holds the application, set by KKApplication.onCreate before anything else uses it, and answers
 * questions about the app and the device.
 */
public class ToolsUtil {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /** Whether the app holds the permission. */
    public static boolean checkPermission(String permission) {
        return sApplication.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** A boolean meta-data value of the manifest; false when absent. */
    public static boolean readValueFromManifestForDebugModel(String key) {
        Bundle metaData = FileUtils.metaData(sApplication);
        return metaData != null && metaData.getBoolean(key, false);
    }

    /** The device's IMEI, or "" where the device does not give it to this app. */
    public static String getIMEI() {
        if (!checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) sApplication.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei() : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(sApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
