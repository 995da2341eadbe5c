/* Stand-in for AppLovin MAX's MaxAdFormat (ad service, not rebuilt): the formats the app loads. */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", new AppLovinSdkUtils.Size(320, 50));
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", null);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", null);

    private final String mDisplayName;
    private final AppLovinSdkUtils.Size mSize;

    private MaxAdFormat(String displayName, AppLovinSdkUtils.Size size) {
        mDisplayName = displayName;
        mSize = size;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /** The fixed size of a view format; null for full-screen formats. */
    public AppLovinSdkUtils.Size getSize() {
        return mSize;
    }

    @Override
    public String toString() {
        return mDisplayName;
    }
}
