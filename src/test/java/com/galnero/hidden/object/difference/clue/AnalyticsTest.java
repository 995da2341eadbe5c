/*
 * Checks what the app sends to Firebase Analytics, read back from the FirebaseAnalytics log tag.
 * One test logs events and a user property through FireBaseManager and shows how JSON parameter
 * strings become event parameters. The other feeds impressions to the activity as the AdController
 * revenue listener and follows both the per-impression events and a running total that is reported
 * once it reaches one cent.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.qq.ads.AdController;
import com.qq.firebase.FireBaseManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Test;

/** Firebase events and the ad revenue events. */
public class AnalyticsTest extends AppHarness {

    @Test
    public void firebaseEventsCarryTheirParameters() {
        // An event logged by name alone carries an empty parameter map.
        startApp().logFirebaseEvent("level_start");
        FireBaseManager firebase = FireBaseManager.instance();
        // Parameters arrive as a JSON object string, and each key becomes an event parameter.
        firebase.logFirebaseEvent("level_end", "{\"level\":\"3\",\"mode\":\"hard\"}");
        firebase.logFirebaseEvent("no_params", "");
        // Unparsable JSON produces no Firebase event; the failure shows only as a QQSDK log line,
        // checked at the end.
        firebase.logFirebaseEvent("broken", "{\"level\":");
        firebase.setFirebaseUserProperty("vip", "yes");
        firebase.logFirebaseRevenueEvent(0.5, "AdMob", "inter");

        List<String> events = log("FirebaseAnalytics");
        // The user_source property is set at app start, before any event; the revenue event adds
        // currency USD and names its inputs adNetwork and adFormat.
        assertEquals(List.of(
                "setUserProperty user_source=GooglePlay",
                "logEvent level_start {}",
                "logEvent level_end {level=3, mode=hard}",
                "logEvent no_params {}",
                "setUserProperty vip=yes",
                "logEvent ad_revenue {adFormat=inter, adNetwork=AdMob, currency=USD, value=0.5}"), events);
        assertTrue(log("QQSDK").stream().anyMatch(line -> line.startsWith("logFirebaseEvent name = broken")));
    }

    @Test
    public void revenueIsLoggedAndItsTotalReportedFromOneCent() {
        UnityPlayerActivity activity = startApp();
        // The activity registers itself as the listener at start, so revenue reaches it directly.
        AdController.AdRevenueListener listener = AdController.instance().getAdRevenueListener();
        assertSame(activity, listener);

        // Two banner impressions of 0.004 sum to 0.008, still below one cent, so no total is sent
        // yet.
        listener.onAdRevenue(new MaxAd("unit-1", MaxAdFormat.BANNER, "AdMob", 0.004, 0));
        listener.onAdRevenue(new MaxAd("unit-1", MaxAdFormat.BANNER, "AdMob", 0.004, 0));
        assertEquals(0, count(log("FirebaseAnalytics"), "logEvent Total_Ads_Revenue_001"));
        // 0.008 + 0.003 = 0.011 reaches the threshold and is sent; the following 0.004 starts a
        // new sum that stays below it.
        listener.onAdRevenue(new MaxAd("unit-2", MaxAdFormat.INTERSTITIAL, "Meta", 0.003, 0));
        listener.onAdRevenue(new MaxAd("unit-2", MaxAdFormat.INTERSTITIAL, "Meta", 0.004, 0));

        List<String> events = log("FirebaseAnalytics");
        assertEquals(4, count(events, "logEvent ad_impression "));
        assertEquals(4, count(events, "logEvent Ad_Impression_Revenue "));
        // The value is expected as a float widened to double, so the string carries float
        // rounding; the format is written INTER and the platform appLovin.
        assertTrue(events.contains("logEvent ad_impression {ad_format=INTER, ad_platform=appLovin, ad_source=Meta, "
                + "ad_unit_name=unit-2, currency=USD, value=" + (double) 0.003f + "}"));
        List<String> totals = events.stream().filter(line -> line.startsWith("logEvent Total_Ads_Revenue_001")).toList();
        assertEquals("the total is reported once, then counting starts again from 0", 1, totals.size());
        // Extracts the number after value= from the logged line; the tolerance then absorbs float
        // rounding in the sum.
        double total = Double.parseDouble(totals.get(0).replaceAll(".*value=([0-9.E-]+).*", "$1"));
        assertEquals(0.011, total, 1e-6);
    }
}
