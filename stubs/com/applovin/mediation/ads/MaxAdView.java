/*
 * Stand-in for AppLovin MAX's banner view (ad service, not rebuilt). A load is answered on the main
 * looper as FullscreenAd answers it, with a banner of the view's ad unit; after destroy nothing is
 * reported. A test plays what
 * a user or network does beyond that through getListener() and getRevenueListener().
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String mAdUnitId;
    private final Map<String, Object> mExtras = new LinkedHashMap<>();
    private MaxAdViewAdListener mListener;
    private MaxAdRevenueListener mRevenueListener;
    private boolean mDestroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        mAdUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        mListener = listener;
    }

    public MaxAdViewAdListener getListener() {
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
        FullscreenAd.fill(getContext(), mAdUnitId, MaxAdFormat.BANNER, mExtras,
                () -> mDestroyed ? null : mListener, ad -> { });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
