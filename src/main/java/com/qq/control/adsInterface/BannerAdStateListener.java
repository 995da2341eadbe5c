package com.qq.control.adsInterface;

/** What BannerManager tells the app about its banner. */
public interface BannerAdStateListener {
    void onLoaded();

    void onFailed(String msg);

    void onImpression();

    void onClick();
}
