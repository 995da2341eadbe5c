package com.qq.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Process-wide wrapper around Firebase Analytics. Every public call catches and logs its own
 * exceptions, so an analytics failure never reaches the caller.
 */
public class FireBaseManager {

    private FirebaseAnalytics mFirebaseAnalytics;

    public static FireBaseManager instance;
    public static FireBaseManager instance() {
        if (instance == null) {
            instance = new FireBaseManager();
        }
        return instance;
    }

    /**
     * Created on first use from ToolsUtil's application context, not in the constructor.
     */
    private FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ToolsUtil.getApplication().getApplicationContext());
        }

        return mFirebaseAnalytics;
    }

    /**
     * params is a JSON object string. For example, {"level":"3"} becomes a Bundle with the string
     * extra level="3", and {"level":3} one with level="3.0". Null or empty params logs the event
     * with no parameters. Input that fails to parse ends in the catch and is only logged.
     */
    public void logFirebaseEvent(String name, String params) {
        try {
            if (TextUtils.isEmpty(params)) {
                getFirebaseAnalytics().logEvent(name, null);
            } else {
                final Bundle bundle = new Bundle();
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(params, new HashMap().getClass());

                // Each entry is copied with putString, so numbers and booleans go as their text.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    bundle.putString(entry.getKey(), Objects.toString(entry.getValue(), null));
                }
                getFirebaseAnalytics().logEvent(name, bundle);
            }
        } catch (Exception e) {
            Loggers.LogE("logFirebaseEvent name = " + name + e.getMessage());
        }
    }

    public void setFirebaseUserProperty(String name, String value) {
        try {
            getFirebaseAnalytics().setUserProperty(name, value);
        } catch (Exception e) {
            Loggers.LogE("setFirebaseUserProperty UserProperty msg = " + e.getMessage());
        }
    }

    /**
     * Revenue is always reported in USD under the ad_revenue event. adType is stored under the
     * adFormat key.
     */
    public void logFirebaseRevenueEvent(double revenue, String adNetwork, String adType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            bundle.putString("adNetwork", adNetwork);
            bundle.putString("adFormat", adType);

            getFirebaseAnalytics().logEvent("ad_revenue", bundle);
        } catch (Exception e) {
            Loggers.LogE("logFirebaseRevenueEvent revenue msg = " + e.getMessage());
        }
    }
}
