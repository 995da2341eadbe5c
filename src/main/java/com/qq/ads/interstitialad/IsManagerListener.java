/*
 * Callbacks on the interstitial's load, display, click, close and revenue, which AdController
 * implements to relay each to the game, analytics, its log or its revenue listener.
 */
package com.qq.ads.interstitialad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** What IsInstance tells about its interstitial. */
public interface IsManagerListener {
    void onInterstitialRequest();

    void onInterstitialLoaded(MaxAd ad);

    void onInterstitialLoadedFailed(MaxError error);

    void onInterstitialTrigger();

    void onInterstitialShow(MaxAd ad);

    void onInterstitialPlayFailed(MaxAd ad, MaxError error);

    void onInterstitialClick();

    void onInterstitialClose();

    void onAdLtvRevenue(String adType, MaxAd ad);
}
