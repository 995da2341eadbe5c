/* Stand-in for AppLovin MAX's MaxError (ad service, not rebuilt): a failed load or show. */
package com.applovin.mediation;

/**
 * A class built from values here; in AppLovin MAX, MaxError is an interface.
 */
public class MaxError {
    private final int mCode;
    private final String mMessage;
    private final int mNetworkCode;
    private final String mNetworkMessage;

    public MaxError(int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        mCode = code;
        mMessage = message;
        mNetworkCode = mediatedNetworkErrorCode;
        mNetworkMessage = mediatedNetworkErrorMessage;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getMediatedNetworkErrorCode() {
        return mNetworkCode;
    }

    public String getMediatedNetworkErrorMessage() {
        return mNetworkMessage;
    }
}
