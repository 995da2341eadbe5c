/*
 * Stand-in for the mediation SDK's adapter base (ad service, not rebuilt). The SDK hands an
 * adapter its app key in the extras of initInterstitialAd, under KEY_APP_KEY.
 */
package com.mitavio.sdk.mediation;

import android.app.Activity;

import java.util.Map;

public abstract class CustomAdsAdapter {
    public static final String KEY_APP_KEY = "AppKey";

    protected String mAppKey;

    public abstract String getMediationVersion();

    public abstract String getAdapterVersion();

    public abstract int getAdNetworkId();

    public abstract boolean isInterstitialAdAvailable(String instanceId);

    public void initInterstitialAd(Activity activity, Map<String, Object> extras, InterstitialAdCallback callback) {
        Object appKey = extras == null ? null : extras.get(KEY_APP_KEY);
        mAppKey = appKey == null ? null : appKey.toString();
    }

    public void loadInterstitialAd(Activity activity, String instanceId, Map<String, Object> extras,
                                   InterstitialAdCallback callback) {
    }

    public void showInterstitialAd(Activity activity, String instanceId, InterstitialAdCallback callback) {
    }
}
