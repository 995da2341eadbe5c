/* Stand-in for AppLovin MAX's MaxAdRevenueListener (ad service, not rebuilt). */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
