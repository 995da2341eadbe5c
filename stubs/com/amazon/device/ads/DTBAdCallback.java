/* Stand-in for Amazon APS's DTBAdCallback (ad bidding service, not rebuilt). */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError adError);
}
