/*
 * Stand-in for Amazon APS's DTBAdRequest (ad bidding service, not rebuilt). No bidder is reachable
 * here, so every request answers onFailure on the main looper with an AdError that says so.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private DTBAdSize[] mSizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        mSizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        String slots = Arrays.toString(mSizes);
        Log.i("APS", "bid request " + slots);
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailure(new AdError("no bidder is reachable for " + slots)));
    }
}
