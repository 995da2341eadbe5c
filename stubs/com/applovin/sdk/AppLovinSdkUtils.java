/* Stand-in for AppLovin MAX's AppLovinSdkUtils (ad service, not rebuilt): the members the app calls. */
package com.applovin.sdk;

import android.content.Context;

/**
 * Pixels are dp times the display density, rounded: 10 dp at density 1.5 gives 15.
 */
public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static final class Size {
        private final int mWidth;
        private final int mHeight;

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        @Override
        public String toString() {
            return mWidth + "x" + mHeight;
        }
    }
}
