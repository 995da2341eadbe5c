/*
 * Stand-in for AppLovin MAX's MaxAd (ad service, not rebuilt): an ad of one ad unit, filled by the
 * network named in it. What the stand-in does not know (precision, creative, DSP, placement) is null.
 */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAd {
    private final String mAdUnitId;
    private final MaxAdFormat mFormat;
    private final String mNetworkName;
    private final double mRevenue;
    private final long mRequestLatencyMillis;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, double revenue, long requestLatencyMillis) {
        mAdUnitId = adUnitId;
        mFormat = format;
        mNetworkName = networkName;
        mRevenue = revenue;
        mRequestLatencyMillis = requestLatencyMillis;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public MaxAdFormat getFormat() {
        return mFormat;
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public double getRevenue() {
        return mRevenue;
    }

    public String getRevenuePrecision() {
        return null;
    }

    public long getRequestLatencyMillis() {
        return mRequestLatencyMillis;
    }

    public AppLovinSdkUtils.Size getSize() {
        return mFormat.getSize();
    }

    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    public String getAdReviewCreativeId() {
        return null;
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxAd{" + mFormat + " " + mAdUnitId + " by " + mNetworkName + ", revenue " + mRevenue + "}";
    }
}
