/* Stand-in for AppLovin MAX's MaxInterstitialAd (ad service, not rebuilt); see FullscreenAd. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(activity, adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    /** The newest interstitial made for the ad unit, or null: the way a test reaches it. */
    public static MaxInterstitialAd latest(String adUnitId) {
        return (MaxInterstitialAd) LATEST.get(adUnitId);
    }
}
