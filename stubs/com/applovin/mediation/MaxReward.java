/* Stand-in for AppLovin MAX's MaxReward (ad service, not rebuilt); the app reads none of it. */
package com.applovin.mediation;

public class MaxReward {
}
