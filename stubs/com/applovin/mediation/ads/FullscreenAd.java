/*
 * Stand-in for what AppLovin MAX's full-screen ads share (ad service, not rebuilt). No ad network
 * is reachable here: a load is filled on the main looper with an ad of that ad unit, or fails with
 * NO_NETWORK while the device has no active network; isReady holds while a loaded ad is kept, and
 * showAd reports onAdDisplayed. Whatever a user or network does beyond that, a test plays through
 * getListener() and getRevenueListener().
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

abstract class FullscreenAd<L extends MaxAdListener> {
    static final String TAG = "MAX";
    /** The network of the stand-in's own fill: MAX's own exchange, as no other is reachable. */
    static final String NETWORK = "AppLovin";
    /** The newest full-screen ad of each ad unit. */
    static final Map<String, FullscreenAd<?>> LATEST = new HashMap<>();
    static final int NO_NETWORK = -1009;

    private final Context mContext;
    private final String mAdUnitId;
    private final MaxAdFormat mFormat;
    private final Map<String, Object> mExtras = new LinkedHashMap<>();
    private L mListener;
    private MaxAdRevenueListener mRevenueListener;
    private MaxAd mLoadedAd;

    FullscreenAd(Context context, String adUnitId, MaxAdFormat format) {
        mContext = context.getApplicationContext();
        mAdUnitId = adUnitId;
        mFormat = format;
        LATEST.put(adUnitId, this);
    }

    /** Answers a load of the ad unit on the main looper: a fill, or NO_NETWORK when offline. */
    static void fill(Context context, String adUnitId, MaxAdFormat format, Map<String, Object> extras,
                     Supplier<? extends MaxAdListener> listener, Consumer<MaxAd> onLoaded) {
        Log.i(TAG, "loadAd " + format + " " + adUnitId + " extras " + extras);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        long start = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdListener current = listener.get();
            if (!online) {
                if (current != null) {
                    current.onAdLoadFailed(adUnitId, new MaxError(NO_NETWORK, "No network", 0, ""));
                }
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, format, NETWORK, 0, SystemClock.uptimeMillis() - start);
            onLoaded.accept(ad);
            if (current != null) {
                current.onAdLoaded(ad);
            }
        });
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
        fill(mContext, mAdUnitId, mFormat, mExtras, this::getListener, ad -> mLoadedAd = ad);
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
