package com.qq.ads.constant;

import com.qq.tools.CommPrefersUtils;

/** The ad revenue of the install so far, kept in the SDK's preferences. */
public class LifetimeRevenueData {
    private static final String KEY_LIFETIME_REVENUE = "lifetime_revenue";

    public static synchronized void addRevenue(double revenue) {
        double total = getLifetimeRevenue() + revenue;
        CommPrefersUtils.getSharedPreferences().edit()
                .putLong(KEY_LIFETIME_REVENUE, Double.doubleToRawLongBits(total)).apply();
    }

    public static double getLifetimeRevenue() {
        return Double.longBitsToDouble(CommPrefersUtils.getSharedPreferences().getLong(KEY_LIFETIME_REVENUE, 0));
    }
}
