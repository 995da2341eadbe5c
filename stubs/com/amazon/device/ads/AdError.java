/* Stand-in for Amazon APS's AdError (ad bidding service, not rebuilt). */
package com.amazon.device.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
