/* Stand-in for AppLovin MAX's MaxRewardedAd (ad service, not rebuilt); see FullscreenAd. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {

    private MaxRewardedAd(Activity activity, String adUnitId) {
        super(activity, adUnitId, MaxAdFormat.REWARDED);
    }

    /** One rewarded ad per ad unit. */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        FullscreenAd<?> ad = LATEST.get(adUnitId);
        return ad instanceof MaxRewardedAd ? (MaxRewardedAd) ad : new MaxRewardedAd(activity, adUnitId);
    }
}
