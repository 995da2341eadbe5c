/*
 * Stand-in for what AppLovin MAX's full-screen ads share (ad service, not rebuilt). No ad network
 * is reachable here: a load is filled on the main looper with an ad of that ad unit, isReady holds
 * while a loaded ad is kept, and showAd reports onAdDisplayed. Whatever a user or network does
 * beyond that, a test plays through getListener() and getRevenueListener().
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

abstract class FullscreenAd<L extends MaxAdListener> {
    static final String TAG = "MAX";
    /** The network of the stand-in's own fill: MAX's own exchange, as no other is reachable. */
    static final String NETWORK = "AppLovin";
    /** The newest full-screen ad of each ad unit. */
    static final Map<String, FullscreenAd<?>> LATEST = new HashMap<>();

    private final String mAdUnitId;
    private final MaxAdFormat mFormat;
    private final Map<String, Object> mExtras = new LinkedHashMap<>();
    private L mListener;
    private MaxAdRevenueListener mRevenueListener;
    private MaxAd mLoadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        mAdUnitId = adUnitId;
        mFormat = format;
        LATEST.put(adUnitId, this);
    }

    /** Fills a load of the ad unit on the main looper. */
    static void fill(String adUnitId, MaxAdFormat format, Map<String, Object> extras, Consumer<MaxAd> onLoaded) {
        Log.i(TAG, "loadAd " + format + " " + adUnitId + " extras " + extras);
        long start = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(
                new MaxAd(adUnitId, format, NETWORK, 0, SystemClock.uptimeMillis() - start)));
    }

    public void setListener(L listener) {
        mListener = listener;
    }

    public L getListener() {
        return mListener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public MaxAdRevenueListener getRevenueListener() {
        return mRevenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        mExtras.put(key, value);
    }

    public void loadAd() {
        mLoadedAd = null;
        fill(mAdUnitId, mFormat, mExtras, ad -> {
            mLoadedAd = ad;
            if (mListener != null) {
                mListener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return mLoadedAd != null;
    }

    /** Shows the held ad, which is used up by it. */
    public void showAd() {
        MaxAd ad = mLoadedAd;
        if (ad == null) {
            Log.i(TAG, "showAd " + mAdUnitId + ": no ad is ready");
            return;
        }
        mLoadedAd = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onAdDisplayed(ad);
            }
        });
    }
}
