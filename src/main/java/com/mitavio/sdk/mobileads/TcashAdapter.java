/*
 * A mediation adapter for an interstitial that is just a web page, with the configured app key
 * used as the page URL. Init stores that key in the singleton. Load and show report success at
 * once without fetching anything. Each show queues its callback, registers this adapter with the
 * singleton and starts TcashActivity. When that activity is destroyed, the singleton calls
 * onClose, so shows and closes pair first-in first-out.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.content.Intent;

import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.utils.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TcashAdapter extends CustomAdsAdapter {

    /**
     * Callbacks of shows not yet closed, oldest first; one entry per show, null callbacks
     * included.
     */
    private List<InterstitialAdCallback> mIntersCallbacksList = new ArrayList<>();

    @Override

    public String getMediationVersion() {
        return "1.1.0";
    }

    @Override
    public String getAdapterVersion() {
        return "1.1.0";
    }

    public void onClose(){

        //关闭回调
        if (mIntersCallbacksList != null && mIntersCallbacksList.size() > 0) {
            InterstitialAdCallback interstitialAdCallback = mIntersCallbacksList.get(0);
            if (interstitialAdCallback != null) {
                interstitialAdCallback.onInterstitialAdClosed();
            }
            // remove(Object) drops the first equal element, which is index 0 here, even when that
            // entry is null.
            mIntersCallbacksList.remove(interstitialAdCallback);
        }
    }

    @Override
    public int getAdNetworkId() {
        return 60;
    }


    /**
     * ==============================================插屏广告==============================================
     */

    @Override
    public boolean isInterstitialAdAvailable(String instanceId) {
        return true;
    }

    @Override
    public void initInterstitialAd(Activity activity,
                                   Map<String, Object> extras, InterstitialAdCallback callback) {
        super.initInterstitialAd(activity, extras, callback);
        // Each init overwrites the shared URL, so later shows load the most recently initialized
        // key.
        TcashSingleTon.getInstance().setWebViewUrl(mAppKey);
        AdLog.getSingleton().LogE(
                getClass().getName() + "插屏广告初始化...");
        if (callback != null) {
            callback.onInterstitialAdInitSuccess();
        }
    }

    @Override
    public void loadInterstitialAd(Activity activity, String instanceId, Map<String, Object> extras,
                                   InterstitialAdCallback callback) {
        super.loadInterstitialAd(activity, instanceId, extras, callback);
        AdLog.getSingleton().LogE(
                getClass().getName() + "插屏广告加载成功...");
        if (callback != null) {
            // Nothing is fetched, so the load reports success right away.
            callback.onInterstitialAdLoadSuccess();
        }
    }

    @Override
    public void showInterstitialAd(Activity activity,
                                   String instanceId, InterstitialAdCallback callback) {
        super.showInterstitialAd(activity, instanceId, callback);
        AdLog.getSingleton().LogE(getClass().getName() + "show 插屏广告...");
        // The callback is queued before the activity starts, so it is waiting when that activity's
        // destroy triggers onClose.
        mIntersCallbacksList.add(callback);
        // Each show adds one entry to the singleton, and each destroyed TcashActivity removes one.
        TcashSingleTon.getInstance().setTcashAdapter(this);
        if (callback != null) {
            // Show success is reported before the activity has started.
            callback.onInterstitialAdShowSuccess();
        }

        if (activity != null) {
            activity.startActivity(new Intent(activity, TcashActivity.class));
        }
    }


}
