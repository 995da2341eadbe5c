/*
 * Robolectric tests that drive the MAX banner, interstitial and rewarded video through
 * AdController and check what follows. They check the banner's container and size, load and retry
 * counts in the MAX log, Unity state messages, analytics and Firebase lines, and the lifetime
 * revenue total. Network loss is simulated through the shadow ConnectivityManager, delays by
 * moving the main looper's clock, and ad events by calling the listeners the ad objects hold.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.qq.ads.AdController;
import com.qq.ads.BannerManager;
import com.qq.ads.constant.LifetimeRevenueData;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The MAX banner, interstitial and rewarded video, reached through AdController. */
public class AdsTest extends AppHarness {
    /**
     * These must equal the manifest's unit ids, since assertions match them inside MAX log lines
     * and ad lookups.
     */
    private static final String BANNER_UNIT = "sample-max-banner-unit";
    private static final String INTER_UNIT = "sample-max-inter-unit";
    private static final String REWARD_UNIT = "sample-max-reward-unit";

    /**
     * The process-wide singleton, the same object that every test and the activity use.
     */
    private final AdController ads = AdController.instance();

    /** Takes the device offline; returns the network to restore. */
    private NetworkInfo networkOff() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        return network;
    }

    private void networkOn(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /**
     * Advances the paused main looper's clock, running every task posted for that window, such as
     * delayed work posted to the main looper.
     */
    private static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps the recorded Unity messages sent to AdsManager.Callback whose state starts with
     * prefix, and strips the wrapper: "AdsManager.Callback(BANNER_LOADED)" becomes
     * "BANNER_LOADED".
     */
    private static List<String> states(String prefix) {
        return unityMessages().stream().filter(m -> m.startsWith("AdsManager.Callback(" + prefix))
                .map(m -> m.substring("AdsManager.Callback(".length(), m.length() - 1)).collect(Collectors.toList());
    }

    /**
     * Takes the content view's last child as the banner container, so it assumes that container
     * was added last.
     */
    private static ViewGroup bannerContainer(UnityPlayerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtTheBottomAfterTheAmazonBidAndTellsTheGame() {
        UnityPlayerActivity activity = startApp();
        List<String> heard = new ArrayList<>();
        BannerManager.getInstance().setBannerAdStateListener(new BannerAdStateListener() {
            public void onLoaded() { heard.add("loaded"); }
            public void onFailed(String msg) { heard.add("failed " + msg); }
            public void onImpression() { heard.add("impression"); }
            public void onClick() { heard.add("click"); }
        });
        ads.showBanner(false);
        idle();

        ViewGroup container = bannerContainer(activity);
        // showBanner(false) places the banner at the bottom, centered.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        MaxAdView banner = (MaxAdView) container.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // 320 by 50 dp in pixels; at density 2 that is 640 by 100.
        assertEquals(Math.round(320 * density), banner.getLayoutParams().width);
        assertEquals(Math.round(50 * density), banner.getLayoutParams().height);
        assertTrue(log("APS").contains("bid request [320x50 slot sample-amazon-banner-slot]"));
        // With no bidder the load still goes ahead, carrying the bid error in its extras.
        assertTrue(log("MAX").stream().anyMatch(line ->
                line.startsWith("loadAd BANNER " + BANNER_UNIT + " extras {amazon_ad_error=no bidder")));

        MaxAd ad = new MaxAd(BANNER_UNIT, MaxAdFormat.BANNER, "AdMob", 0, 0);
        banner.getListener().onAdDisplayed(ad);
        banner.getListener().onAdClicked(ad);
        // loaded comes first because the load already completed during idle; impression and click
        // follow the two listener calls.
        assertEquals(List.of("loaded", "impression", "click"), heard);
        assertEquals(List.of("BANNER_LOADED", "BANNER_IMPRESSION", "BANNER_CLICK"), states("BANNER"));

        ads.hideBanner();
        idle();
        assertEquals(0, container.getChildCount());

        // Show and hide run before the looper does, so the hide lands while the bid is still
        // pending.
        ads.showBanner(false);
        ads.hideBanner();
        idle();
        assertEquals("hidden while its bid was pending, the banner loads nothing",
                List.of("BANNER_LOADED", "BANNER_IMPRESSION", "BANNER_CLICK"), states("BANNER"));
    }

    @Test
    public void bannerRetriesFiveSecondsAfterAFailedLoadAndBidsOnlyWithASlot() {
        // Without a bid slot, no 320x50 bid is made and the load carries empty extras.
        metaData().remove("AMAZON_BANNER_SLOT_ID");
        UnityPlayerActivity activity = startApp();
        NetworkInfo network = networkOff();
        ads.showBanner(true);
        idle();
        ViewGroup container = bannerContainer(activity);
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(List.of("BANNER_FAILED"), states("BANNER"));
        assertTrue(log("APS").stream().noneMatch(line -> line.contains("320x50")));
        assertTrue(log("MAX").contains("loadAd BANNER " + BANNER_UNIT + " extras {}"));

        networkOn(network);
        // 4,999 ms after the failure there is still one load; the retry comes at 5,000 ms, and
        // with the network back it loads.
        waitMillis(4_999);
        assertEquals(1, count(log("MAX"), "loadAd BANNER"));
        waitMillis(1);
        assertEquals(2, count(log("MAX"), "loadAd BANNER"));
        assertEquals(List.of("BANNER_FAILED", "BANNER_LOADED"), states("BANNER"));
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void bannerRetriesStopAfterTenAndWhenTheActivityIsGone() {
        startApp();
        networkOff();
        ads.showBanner(true);
        idle();
        // 75 s would allow fifteen retries at 5 s each, yet only eleven loads happen, so retries
        // stop after ten.
        waitMillis(15 * 5_000);
        assertEquals("the first load and ten retries", 11, count(log("MAX"), "loadAd BANNER"));

        // A new showBanner loads again even after the retries ran out.
        ads.showBanner(true);
        idle();
        assertEquals(12, count(log("MAX"), "loadAd BANNER"));
        // Clearing BannerManager's activity reference simulates a collected activity; the retry
        // due 5 s later then makes no load.
        ReflectionHelpers.setField(BannerManager.getInstance(), "mRefAct", new WeakReference<>(null));
        waitMillis(5_000);
        assertEquals("no retry once the activity is collected", 12, count(log("MAX"), "loadAd BANNER"));
    }

    @Test
    public void bannerRevenueReachesTheListenerTheLifetimeTotalAndTheReports() {
        UnityPlayerActivity activity = startApp();
        ads.showBanner(false);
        idle();
        MaxAdView banner = (MaxAdView) bannerContainer(activity).getChildAt(0);
        // Three reports: 0.0025 from AdMob, 0.5 with no network name, and 0.0025 again; only the
        // two with a network count.
        banner.getRevenueListener().onAdRevenuePaid(new MaxAd(BANNER_UNIT, MaxAdFormat.BANNER, "AdMob", 0.0025, 0));
        banner.getRevenueListener().onAdRevenuePaid(new MaxAd(BANNER_UNIT, MaxAdFormat.BANNER, null, 0.5, 0));
        banner.getRevenueListener().onAdRevenuePaid(new MaxAd(BANNER_UNIT, MaxAdFormat.BANNER, "AdMob", 0.0025, 0));

        // The delta is 0 because both sides sum the same two doubles in the same order.
        assertEquals("revenue without a network is dropped", 0.0025 + 0.0025, LifetimeRevenueData.getLifetimeRevenue(), 0);
        List<String> firebase = log("FirebaseAnalytics");
        assertEquals(2, count(firebase, "logEvent ad_impression {ad_format=BANNER"));
        assertEquals(2, count(firebase, "logEvent ad_revenue {adFormat=banner, adNetwork=AdMob, currency=USD, value=0.0025}"));
        List<String> reports = log("QQSDKAnalytics").stream().filter(line -> line.contains("action=imuserdata"))
                .collect(Collectors.toList());
        // Report 1 is expected to carry ecpm 2.5, that is 0.0025 times 1000, and lifetimevalue
        // 0.005, the sum of both counted revenues; on failure the line itself is the message.
        assertTrue(reports.get(1), reports.get(1).contains("\"ecpm\":\"2.5\"")
                && reports.get(1).contains("\"lifetimevalue\":\"" + (0.0025 + 0.0025) + "\""));
    }

    @Test
    public void interstitialLoadsOnceAtATimeShowsAndReloadsThreeSecondsAfterClose() {
        startApp();
        // An interstitial is ready right after start, so the extra loadInterstitial must not start
        // a second load.
        assertTrue(ads.hasInterstitial());
        ads.loadInterstitial();
        idle();
        assertEquals("one load at a time", 1, count(log("MAX"), "loadAd INTER"));

        ads.showInterstitial();
        idle();
        MaxInterstitialAd interstitial = MaxInterstitialAd.latest(INTER_UNIT);
        MaxAd shown = new MaxAd(INTER_UNIT, MaxAdFormat.INTERSTITIAL, "Meta", 0.01, 0);
        interstitial.getListener().onAdClicked(shown);
        // Revenue reaches Firebase with the ad format named inter and the network as given.
        interstitial.getRevenueListener().onAdRevenuePaid(shown);
        interstitial.getListener().onAdHidden(shown);
        assertEquals(List.of("INTERSTITIAL_LOADED", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE"), states("INTERSTITIAL"));
        assertTrue(log("FirebaseAnalytics").contains("logEvent ad_revenue {adFormat=inter, adNetwork=Meta, currency=USD, value=0.01}"));
        assertTrue(log("QQSDKAnalytics").stream().anyMatch(line -> line.startsWith("click page=ad module=content action=adclick")));

        // The reload after close comes at 3,000 ms, not at 2,999.
        waitMillis(2_999);
        assertEquals(1, count(log("MAX"), "loadAd INTER"));
        waitMillis(1);
        assertEquals(2, count(log("MAX"), "loadAd INTER"));
    }

    @Test
    public void interstitialReloadWaitsThreeSecondsMorePerFailedAttempt() {
        // Offline from the start, so the first load at startup fails.
        NetworkInfo network = networkOff();
        startApp();
        assertEquals(List.of("INTERSTITIAL_FAILED"), states("INTERSTITIAL"));
        // The first retry comes at 6 s and the second 9 s after that: the wait grows by 3 s per
        // failed attempt.
        waitMillis(5_999);
        assertEquals(1, count(log("MAX"), "loadAd INTER"));
        waitMillis(1);
        assertEquals(2, count(log("MAX"), "loadAd INTER"));
        waitMillis(8_999);
        // Restored 1 ms before the second retry, so that retry succeeds and INTERSTITIAL_LOADED
        // follows two failures.
        networkOn(network);
        assertEquals(2, count(log("MAX"), "loadAd INTER"));
        waitMillis(1);
        assertEquals(List.of("INTERSTITIAL_FAILED", "INTERSTITIAL_FAILED", "INTERSTITIAL_LOADED"), states("INTERSTITIAL"));
        assertNotSame(null, MaxInterstitialAd.latest(INTER_UNIT));
    }

    @Test
    public void rewardedVideoIsRewardedOnceAndReportedToTheGame() {
        UnityPlayerActivity activity = startApp();
        assertTrue(ads.hasRewardVideo());
        ads.showRewardVideo();
        idle();
        MaxRewardedAd rewarded = MaxRewardedAd.getInstance(REWARD_UNIT, activity);
        MaxRewardedAdListener listener = rewarded.getListener();
        MaxAd played = new MaxAd(REWARD_UNIT, MaxAdFormat.REWARDED, "AppLovin", 0.02, 0);
        // Completion comes before the reward, and REWARD_COMPLETE is expected once, between
        // REWARD_OPEN and REWARD_CLOSE.
        listener.onRewardedVideoCompleted(played);
        listener.onUserRewarded(played, new MaxReward());
        rewarded.getRevenueListener().onAdRevenuePaid(played);
        listener.onAdHidden(played);

        assertEquals(List.of("REWARD_LOADED", "REWARD_OPEN", "REWARD_COMPLETE", "REWARD_CLOSE"), states("REWARD"));
        assertTrue(log("FirebaseAnalytics").contains("logEvent ad_revenue {adFormat=reward, adNetwork=AppLovin, currency=USD, value=0.02}"));
    }

    /** The app times AdMob views by the wall clock, which Robolectric does not move: set the start back. */
    private static void displayedSecondsAgo(MaxRewardedAdListener listener, int seconds) {
        // Moves the listener's admobTime, the wall-clock time of the display, back by the given
        // number of seconds.
        ReflectionHelpers.setField(listener, "admobTime", System.currentTimeMillis() - seconds * 1000L);
    }

    @Test
    public void admobIsRewardedOnlyAfterFifteenSecondsAndOncePerShow() {
        UnityPlayerActivity activity = startApp();
        MaxRewardedAdListener listener = MaxRewardedAd.getInstance(REWARD_UNIT, activity).getListener();
        MaxAd admob = new MaxAd(REWARD_UNIT, MaxAdFormat.REWARDED, "Google AdMob", 0, 0);

        listener.onAdDisplayed(admob);
        // After 10 s, neither callback, in either order, may reward.
        displayedSecondsAgo(listener, 10);
        listener.onUserRewarded(admob, new MaxReward());
        listener.onRewardedVideoCompleted(admob);
        assertEquals(0, count(states("REWARD"), "REWARD_COMPLETE"));
        // At 15 s the reward comes once, even though both callbacks fire.
        displayedSecondsAgo(listener, 15);
        listener.onRewardedVideoCompleted(admob);
        listener.onUserRewarded(admob, new MaxReward());
        assertEquals(1, count(states("REWARD"), "REWARD_COMPLETE"));

        // Hiding and displaying again starts a new show, which can be rewarded once more; two
        // onUserRewarded calls still give only one reward.
        listener.onAdHidden(admob);
        listener.onAdDisplayed(admob);
        displayedSecondsAgo(listener, 15);
        listener.onUserRewarded(admob, new MaxReward());
        listener.onUserRewarded(admob, new MaxReward());
        listener.onRewardedVideoCompleted(admob);
        assertEquals("the next show is rewarded once again", 2, count(states("REWARD"), "REWARD_COMPLETE"));
    }
}
