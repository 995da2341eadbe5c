/* Stand-in for the mediation SDK's interstitial callback (ad service, not rebuilt): what TcashAdapter reports. */
package com.mitavio.sdk.mediation;

public interface InterstitialAdCallback {
    void onInterstitialAdInitSuccess();

    void onInterstitialAdLoadSuccess();

    void onInterstitialAdShowSuccess();

    void onInterstitialAdClosed();
}
