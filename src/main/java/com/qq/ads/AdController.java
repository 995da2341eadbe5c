/*
 * Gives the game one entry point to the MAX banner, interstitial and rewarded video. init creates
 * the interstitial and rewarded instances on its first call, registers this object as their
 * listener and starts a load. After that, the load, has and show methods forward to those
 * instances, passing the activity that is held weakly. Each listener callback becomes a Unity
 * state message through toGame, an analytics event through task or QQSDKAnalytics with JSON built
 * by params, or both, and revenue goes to the registered AdRevenueListener. init must run before
 * any interstitial or rewarded call, since both instance fields are null until then.
 */
package com.qq.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.qq.ads.interstitialad.IsInstance;
import com.qq.ads.interstitialad.IsManagerListener;
import com.qq.ads.rewardad.RvInstance;
import com.qq.ads.rewardad.RvManagerListener;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the game reaches the ads: the banner, the interstitial and the rewarded video. Their
 * events go on to the game as Unity messages (AdsManager.Callback with a state name) and to
 * analytics, and their revenue to the AdRevenueListener.
 */
public class AdController implements IsManagerListener, RvManagerListener {
    /**
     * Created with the class, so every caller shares the listener, activity reference and ad
     * instances below.
     */
    private static final AdController INSTANCE = new AdController();

    private AdRevenueListener mAdRevenueListener;
    /**
     * Starts with a null referent, so calls made before init hand null on instead of failing on
     * the field. It is held weakly so this long-lived singleton does not keep a finished activity
     * alive; once that activity is collected, the forwarded calls get null.
     */
    private WeakReference<Activity> mRefAct = new WeakReference<>(null);
    /**
     * Both instances are set together on the first init and kept for the process; they stay null
     * until then.
     */
    private IsInstance mIsInstance;
    private RvInstance mRvInstance;

    public static AdController instance() {
        return INSTANCE;
    }

    public interface AdRevenueListener {
        void onAdRevenue(MaxAd maxAd);
    }

    public void setAdRevenueListener(AdRevenueListener adRevenueListener) {
        mAdRevenueListener = adRevenueListener;
    }

    public AdRevenueListener getAdRevenueListener() {
        return mAdRevenueListener;
    }

    /**
     * Starts the ads on the activity: the banner's settings, and the interstitial and rewarded
     * instances (ad unit ids from the manifest, auto-load on) with their first load.
     */
    public void init(Activity activity) {
        // Replaced on every init, so later calls act on the newest activity even though the
        // instances below are reused.
        mRefAct = new WeakReference<>(activity);
        BannerManager.getInstance().init(activity);
        // Only the first init builds the instances; a later init, for example from a recreated
        // activity, reuses them and only reloads.
        if (mIsInstance == null) {
            // A missing manifest key gives the unit id "", not null.
            mIsInstance = new IsInstance(FileUtils.readValueFromManifestToString(activity, "MAX_INTER_UNIT_ID"), true);
            mIsInstance.setIsManagerListener(this);
            mRvInstance = new RvInstance(FileUtils.readValueFromManifestToString(activity, "MAX_REWARD_UNIT_ID"), true);
            mRvInstance.setRvManagerListener(this);
        }
        mIsInstance.loadIs(activity);
        mRvInstance.loadRv(activity);
    }

    public void showBanner(boolean isTop) {
        BannerManager.getInstance().showBanner(mRefAct.get(), isTop);
    }

    public void hideBanner() {
        BannerManager.getInstance().hideBanner();
    }

    public void loadInterstitial() {
        mIsInstance.loadIs(mRefAct.get());
    }

    public boolean hasInterstitial() {
        return mIsInstance.hasIs(mRefAct.get());
    }

    public void showInterstitial() {
        mIsInstance.showIs(mRefAct.get());
    }

    public void loadRewardVideo() {
        mRvInstance.loadRv(mRefAct.get());
    }

    public boolean hasRewardVideo() {
        return mRvInstance.hasRv(mRefAct.get());
    }

    public void showRewardVideo() {
        mRvInstance.showRV(mRefAct.get());
    }

    @Override
    public void onInterstitialRequest() {
        // A request reaches only the SDK log, neither the game nor analytics.
        Loggers.LogE("interstitial requested");
    }

    @Override
    public void onInterstitialLoaded(MaxAd ad) {
        toGame("INTERSTITIAL_LOADED");
        // The empty error leaves errorcode out of the event's parameters.
        task("result", true, "inter", "");
    }

    @Override
    public void onInterstitialLoadedFailed(MaxError error) {
        toGame("INTERSTITIAL_FAILED");
        // A load failure goes to analytics as action result with false, carrying the described
        // error.
        task("result", false, "inter", describe(error));
    }

    @Override
    public void onInterstitialTrigger() {
        task("trigger", true, "inter", "");
    }

    @Override
    public void onInterstitialShow(MaxAd ad) {
        toGame("INTERSTITIAL_OPEN");
        QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", params("inter", ""));
    }

    @Override
    public void onInterstitialPlayFailed(MaxAd ad, MaxError error) {
        // The game gets the same INTERSTITIAL_FAILED as for a failed load; only the analytics
        // action, error instead of result, tells the two apart.
        toGame("INTERSTITIAL_FAILED");
        task("error", false, "inter", describe(error));
    }

    @Override
    public void onInterstitialClick() {
        // Clicks go to analytics only; the game gets no message.
        QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", "adclick", params("inter", ""));
    }

    @Override
    public void onInterstitialClose() {
        toGame("INTERSTITIAL_CLOSE");
        task("adclose", true, "inter", "");
    }

    @Override
    public void onRewardVideoRequest() {
        Loggers.LogE("rewarded video requested");
    }

    @Override
    public void onRewardVideoLoaded(MaxAd ad) {
        toGame("REWARD_LOADED");
        task("result", true, "reward", "");
    }

    @Override
    public void onRewardVideoLoadedFailed(MaxError error) {
        toGame("REWARD_FAILED");
        task("result", false, "reward", describe(error));
    }

    @Override
    public void onRewardVideoTrigger() {
        task("trigger", true, "reward", "");
    }

    @Override
    public void onRewardVideoShow(MaxAd ad) {
        toGame("REWARD_OPEN");
        QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", params("reward", ""));
    }

    @Override
    public void onRewardVideoPlayFailed(MaxAd ad, MaxError error) {
        toGame("REWARD_FAILED");
        task("error", false, "reward", describe(error));
    }

    @Override
    public void onRewardVideoClick() {
        QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", "adclick", params("reward", ""));
    }

    /** The video played to its end; whether that earns the reward is RvInstance's to decide. */
    @Override
    public void onRewardVideoComplete() {
        task("rewardcplete", true, "reward", "");
    }

    /** The reward is granted: the game gives it on REWARD_COMPLETE. */
    @Override
    public void onUserRewarded() {
        // Only the game hears of the reward; no analytics event is sent.
        toGame("REWARD_COMPLETE");
    }

    @Override
    public void onRewardVideoClose() {
        toGame("REWARD_CLOSE");
        task("adclose", true, "reward", "");
    }

    @Override
    public void onAdLtvRevenue(String adType, MaxAd ad) {
        // adType is not passed on, and without a listener the revenue is dropped here.
        if (mAdRevenueListener != null) {
            mAdRevenueListener.onAdRevenue(ad);
        }
    }

    private static void toGame(String state) {
        // The method name is the enum constant's name, Callback; AdsCallbackCenter sends nothing
        // when the app has no Unity player.
        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), state);
    }

    private static void task(String action, boolean result, String adType, String error) {
        // Every ad event is filed under page ad and module content.
        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", action, result, params(adType, error));
    }

    private static String describe(MaxError error) {
        // Needs a non-null error; for code 2 and message x it yields "error code = 2 msg = x".
        return "error code = " + error.getCode() + " msg = " + error.getMessage();
    }

    /** A one-element JSON array with the ad type and, when there is one, the error. */
    private static String params(String adType, String error) {
        // params("inter", "") gives an array holding one object with only ad_type inter; a
        // non-empty error adds errorcode beside it. error must be non-null, because isEmpty is
        // called on it.
        JSONObject params = new JSONObject();
        try {
            if (!error.isEmpty()) {
                params.put("errorcode", error);
            }
            params.put("ad_type", adType);
        } catch (JSONException e) {
            // On failure the event still goes out, with whatever fields were already put.
            Loggers.LogE("ad event params: " + e.getMessage());
        }
        return new JSONArray().put(params).toString();
    }
}
