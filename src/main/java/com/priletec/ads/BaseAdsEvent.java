/*
 * Connects an ad SDK to the app's analytics. initAds reads the app key and attribution tokens from
 * the manifest and starts the SDK. On the SDK's first success callback it installs the
 * interstitial and rewarded-video listeners. Those listeners and the package-private banner hooks
 * run the on* methods, which notify an optional AdsStateChangeListener, send messages to
 * AdsCallbackCenter and log events through ThinkingManager, Analytics and Firebase. On each
 * counted impression, ThinkingTaskEvent gathers network, instance, eCPM and revenue data, passes
 * it on, and starts a thread that adds the revenue to a stored running total and fires
 * lifetime-value tier events. Shared state includes the weak activity reference, the flag that
 * hides banner impressions while a full-screen ad is up, and the reward flag that decides how a
 * rewarded close is reported.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mitavio.sdk.InitCallback;
import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.interstitial.InterstitialAdListener;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.AdsPrefersUtils;
import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Configurations;
import com.mitavio.sdk.utils.model.Scene;
import com.mitavio.sdk.video.RewardedVideoAd;
import com.mitavio.sdk.video.RewardedVideoListener;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.firebase.FirebaseCache;
import com.priletec.analytics.firebase.FirebaseManager;
import com.priletec.analytics.thinking.ThinkingManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All flags and tokens below belong to a single instance. The only coordination across instances
 * is the class-level lock taken in firebaseTaskEvent.
 */
public class BaseAdsEvent {


    /**
     * Receives state names such as INIT_FAIL, INTERSTITIAL_LOADED or REWARD_COMPLETE. For failure
     * states (INIT_FAIL, INTERSTITIAL_FAILED, REWARD_FAILED, BANNER_FAILED), extend carries the
     * error text; every other state passes an empty string.
     */
    protected interface AdsStateChangeListener {

        void onAdsStateChange(String stateChange, String extend);
    }

    /**
     * Holds per-format impression details: instance name, placement id, scene name and lifetime
     * value. ThinkingTaskEvent reads it, and the show methods write the scene name into it.
     * Nothing in this class assigns it, so it must be set before showInterstitial, showRewardVideo
     * or any impression hook runs.
     */
    AdImpressionData mAdImpressionData;
    String splashAdjustToken;
    String nativeAdjustToken;
    /**
     * Weak, so this object does not keep an activity alive. It is replaced by initAds,
     * hasInterstitial(Activity) and hasRewardVideo(Activity). Callers check isInvalid() before
     * using get().
     */
    public WeakReference<Activity> mRefAct;
    /**
     * Token for the retention event posted eight seconds after init succeeds. When it is empty,
     * that event is skipped and only a log line is written.
     */
    private String remainAdjustToken;
    public String mSplashId;
    public String mNativeId;
    public String mBannerId;
    /**
     * Cleared when a rewarded video starts and set by the reward callback. The close callback
     * reads it to choose between completion and early-close reporting.
     */
    private boolean isCompleteRewardVideo;
    /**
     * True from a full-screen show callback until that ad closes or fails to show. While it is
     * true, onBannerImpression returns without counting anything.
     */
    private boolean mIsAdShowIng = false;
    AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Comes from the DEBUG_MODEL manifest flag. It enables SDK logging in initAds and makes log()
     * write at error level instead of debug level.
     */
    private boolean mDebug;
    private String interstitialAdjustToken;
    private String rewardVideoAdjustToken;
    private String bannerAdjustToken;
    private String firstAdjustToken;
    /**
     * Limits the INIT_ADS event and the advertising-id user properties in initAdsConfigEvent to
     * once per instance, even if initAds runs again.
     */
    private boolean mIsInitAds;
    /**
     * Wall-clock milliseconds, stamped on every initAdsConfigEvent call. onInitAdsEvent subtracts
     * it from the current time to report init duration in seconds.
     */
    private double starInitAdsTime;
    /**
     * Guards the SDK success callback, so the listeners, the success events and the retention
     * timer are set up only once per instance.
     */
    private boolean mIsInitSdkSuccess;
    /**
     * Holds the last non-empty scene passed to showInterstitial or showRewardVideo. An empty scene
     * leaves the previous value in place.
     */
    private String mAdSceneName;

    /**
     * Null is accepted: every notification in this class checks the listener for null before
     * calling it.
     */
    void setAdsStateChangeListener(AdsStateChangeListener stateChangeListener) {
        mAdsStateChangeListener = stateChangeListener;
    }


    /**
     * Records the activity, reads the tokens, then starts the SDK. If om_app_id is missing it
     * reports INIT_FAIL and returns before any init event is logged. Repeat calls re-read the
     * tokens and call OmAds.init again, but the flags below limit the one-time events and keep the
     * listeners from being registered twice.
     */
    void initAds(Activity activity) {
        mRefAct = new WeakReference<>(activity);
        // Each token is read as a string from the manifest. Every token this class later uses is
        // checked with TextUtils.isEmpty before it is logged, and a missing token only produces a
        // log line.
        interstitialAdjustToken = AppUtils.readValueFromManifestToString(activity, "in_im");
        rewardVideoAdjustToken = AppUtils.readValueFromManifestToString(activity, "re_im");
        splashAdjustToken = AppUtils.readValueFromManifestToString(activity, "sp_im");
        bannerAdjustToken = AppUtils.readValueFromManifestToString(activity, "ba_im");
        nativeAdjustToken = AppUtils.readValueFromManifestToString(activity, "na_im");
        firstAdjustToken = AppUtils.readValueFromManifestToString(activity, "first_im");
        remainAdjustToken = AppUtils.readValueFromManifestToString(activity, "remain");

        String omAppId = AppUtils.readValueFromManifestToString(activity, "om_app_id");
        // Without an app key the SDK is never started. The listener gets INIT_FAIL, and the
        // duration reported for the failure is 0.
        if (TextUtils.isEmpty(omAppId)) {
            log("初始化AdTiming时，广告位id位非法，初始化失败");
            onInitFail("初始化AdTiming时，广告位id位非法，初始化失败");
            return;
        }

        //渠道名
        String channelName = AppUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");
        //设置是否开启调试模式  false--发布版本   true --测试版本
        mDebug = AppUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");
        // Runs before OmAds.init, so the start time is already stamped when the success callback
        // measures the init duration against it.
        initAdsConfigEvent(activity, channelName, mDebug);
        FirebaseManager.instance().onFetchData();

        // Debug logging is only switched on here. Nothing in this class switches it back off.
        if (mDebug) {
            AsdLog.enableDebug(true);
            OmAds.setLogEnable(true);
        }
        log("当前渠道 == " + channelName + "   当前模式=" + (mDebug ? "测试模式" : "发布模式"));

        // The same channel value goes into an event argument and into a user property. An
        // exception from put is swallowed, which leaves that object without the key.
        JSONObject eventIDArgs = new JSONObject();
        JSONObject userProperties = new JSONObject();
        try {
            eventIDArgs.put("channel", channelName);
            userProperties.put("channel", channelName);
        } catch (Exception e) {

        }
        //关于用户的渠道属性是：渠道名 不用加模式
        ThinkingManager.instance().setUserPropertyAds(userProperties, false);
        // Logs the ad-start task. The matching adresult task is logged as a success in
        // onInitAdsEvent or as a failure in onInitFail.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adstart", true, eventIDArgs.toString());
        // The success callback is the only place the interstitial and rewarded listeners are
        // installed, so no ad callbacks reach this class before init succeeds.
        OmAds.init(activity, new InitConfiguration.Builder()
                .appKey(omAppId)
                .logEnable(mDebug)
                .channel(channelName)
                .build(), new InitCallback() {
            @Override
            public void onSuccess() {
                // Repeat success callbacks, including one from a second initAds call, stop here.
                // This keeps INIT_SUCCEED to a single report and prevents the listeners from being
                // set again.
                if (mIsInitSdkSuccess) {
                    return;
                }
                mIsInitSdkSuccess = true;
                // onInitAdsEvent runs first: it loads the cached ids, reports success and
                // schedules the retention check. Only then are the listeners installed and the
                // remote config handed to FirebaseCache.
                onInitAdsEvent();
                setVideoListener();
                setInterstitialListener();
                firebaseConfigData();
            }

            @Override
            public void onError(Error error) {
                // The error's string form becomes both the listener's extend text and the
                // errorcode sent to analytics.
                onInitFail(error.toString());
            }
        });
    }

    /**
     * Passes the remote-config string from the SDK's in-memory Configurations cache to
     * FirebaseCache. Nothing is passed when the cache has no Config entry or its events are null.
     */
    private void firebaseConfigData() {
        Configurations fromMem = DataCache.getInstance().getFromMem(
                "Config", Configurations.class);
        if (null != fromMem && fromMem.getEvents() != null) {
            String engineConfig = fromMem.getRemoteConfig();
            FirebaseCache.getInstance().setRequestData(engineConfig);
        }
    }

    /**
     * Reports a failure through the listener, logs a ThinkingManager adresult with duration "0"
     * and the message, and, when AppUtils.checkEventId() allows, logs an INIT_FAIL event with
     * errorCode.
     */
    private void onInitFail(String msg) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_FAIL", msg);
        }
        JSONObject eventIDArgs = new JSONObject();
        try {
            eventIDArgs.put("duration", "0");
            eventIDArgs.put("errorcode", msg);
        } catch (JSONException e) {
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", false, eventIDArgs.toString());

        // Extra analytics events in this class are sent only when this check passes. The listener
        // and ThinkingManager reports above do not depend on it.
        if (AppUtils.checkEventId()) {
            JSONObject args = new JSONObject();
            try {
                args.put("errorCode", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INIT_FAIL", args);
        }
    }

    /**
     * 上报渠道、广告id等初始化相关的用户属性
     */
    private void initAdsConfigEvent(Activity activity, String channelName, boolean mDebug) {
        // Stamped before the one-time guard, so the duration always counts from the latest initAds
        // call that got past the app-key check.
        starInitAdsTime = System.currentTimeMillis();
        if (!mIsInitAds) {
            mIsInitAds = true;
            //设备号采集的放置位置，需要在初始化位置进行采集
            Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
            JSONObject results = new JSONObject();
            try {
                //上报渠道属性
                if (!TextUtils.isEmpty(channelName)) {
                    // install_store is set only for a non-empty channel, and it goes through the
                    // once-property setter rather than the regular one.
                    results.put("install_store", channelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserOnceProperty(results);
            log("imei = " + AppUtils.getIMEI(activity));
            // The advertising id arrives through a callback. A non-empty id is also forwarded to
            // AdsCallbackCenter. An empty result is not forwarded and is replaced with "000" for
            // the KKID property.
            Analytics.instance().getGAID(activity, result -> {
                String advertisingID = result;
                if (!TextUtils.isEmpty(advertisingID)) {
                    log("广告id：" + advertisingID);
                    AdsCallbackCenter.sendGoogleId(advertisingID);
                } else {
                    advertisingID = "000";
                }
                JSONObject gaidProperties = new JSONObject();
                try {
                    gaidProperties.put("KKID", advertisingID);
                    gaidProperties.put("debug_user", mDebug);
                    if (!TextUtils.isEmpty(channelName)) {
                        gaidProperties.put("kk_channel_name", channelName);
                    }
                    String packageName = AppUtils.getPackageName(activity);
                    gaidProperties.put("kk_packagename", packageName);
                    String iMEI = AppUtils.getIMEI(activity);
                    gaidProperties.put("IMEI", iMEI);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.instance().setThinkingDataUserProperty(gaidProperties);
            });
        }
        // Unlike the INIT_ADS analytics event above, this engine message is sent on every call,
        // including repeats.
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
    }

    /**
     * Returns true only while the weak reference exists and still yields an activity. Every caller
     * treats true as permission to call mRefAct.get().
     */
    private boolean isInvalid() {
        return mRefAct != null && mRefAct.get() != null;
    }

    /**
     * 在初始化成功的地方调用
     */
    private void onInitAdsEvent() {
        // Requests the network name only when none is cached yet.
        if (TextUtils.isEmpty(Analytics.instance().getAdjustNetWorkName())) {
            Analytics.instance().getAdjustNetwork();
        }

        // These ids come from earlier saved preferences. A missing key yields the empty-string
        // default rather than null.
        mBannerId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "om_banner_id", "");
        mSplashId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_splash_id", "");
        mNativeId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_native_id", "");
        String country = "";
        // Country is read only while the activity is reachable. Otherwise the log shows an empty
        // country and AdsManager is not updated.
        if (isInvalid()) {
            country = AdsPrefers.getStringByKey(mRefAct.get(), "realCountry");
            AdsManager.instance().setRealCountry(country);
        }
        log("广告聚合/平台初始化成功　country = " + country + " bannerId = " + mBannerId + " splashId = " + mSplashId);
        // Elapsed milliseconds as a double. For example, 1500 ms becomes a duration of 1.5 seconds
        // below.
        double endInitAdsTime = System.currentTimeMillis() - starInitAdsTime;
        JSONObject eventIDArgs = new JSONObject();
        JSONObject userProperties = new JSONObject();

        try {
            double time = endInitAdsTime / 1000;
            eventIDArgs.put("duration", time);
            userProperties.put("duration", time);
        } catch (JSONException ignore) {
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED", "");
        }
        // Both JSON objects hold the same duration. One feeds the ThinkingManager adresult task
        // and the other the INIT_SUCCEED analytics event.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", true, userProperties.toString());
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", eventIDArgs);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
        //发送retention事件
        Handler retentionHandle = new Handler();
        // The Handler above is created without a looper argument, so it binds to the looper of the
        // thread running the success callback, and that thread must have one. The check runs 8000
        // ms later.
        retentionHandle.postDelayed(() -> {
            // The token is checked when the timer fires, not when it is posted.
            if (TextUtils.isEmpty(remainAdjustToken)) {
                log("请在清单文件中配置remain token,key=remain");
                return;
            }
            // Fires only if the activity still exists after the delay and
            // AdsPrefers.onRetentionEvent returns true for it.
            if (isInvalid() && AdsPrefers.onRetentionEvent(mRefAct.get())) {
                Analytics.instance().logAdjustEvent(remainAdjustToken);
            }
        }, 8000);
    }

    /**
     * Asks OmManager directly. hasInterstitial and hasRewardVideo check OmAds.isInit instead.
     */
    boolean hasInitAds() {
        return OmManager.getInstance().isInit();
    }

    private void setInterstitialListener() {

        // Show callbacks set mIsAdShowIng, and close or show-failure callbacks clear it. An
        // availability change is reported only when an ad becomes loaded; a false value is just
        // logged.
        InterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdAvailabilityChanged(boolean hasLoaded) {
                log("onInterstitialAdAvailabilityChanged" + hasLoaded);
                if (hasLoaded) {
                    onInterstitialLoaded();
                }
            }

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onInterstitialAdShowed ");
                mIsAdShowIng = true;
                onInterstitialShow();
            }

            // A show failure is routed through the load-failure hook, so the listener sees
            // INTERSTITIAL_FAILED. A null error gives an empty message.
            @Override
            public void onInterstitialAdShowFailed(Scene scene, Error error) {
                mIsAdShowIng = false;
                String msg = "";
                if (null != error) {
                    msg = error.toString();
                    log("onInterstitialAdShowFailed " + msg);
                }
                onInterstitialLoadedFailed(msg);
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                mIsAdShowIng = false;
                log("onInterstitialAdClosed " + scene.toString());
                onInterstitialClose();
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onInterstitialAdClicked " + scene.toString());
                onInterstitialClick();
            }
        });
    }

    /**
     * Stores this activity before checking, so an init retry and any later close-time reporting
     * use it.
     */
    boolean hasInterstitial(Activity activity) {
        mRefAct = new WeakReference<>(activity);
        return hasInterstitial();
    }

    /**
     * When the SDK is not initialised and an activity is held, this starts initAds again. It does
     * not wait for that init and reports readiness as it stands right now.
     */
    boolean hasInterstitial() {
        if (!OmAds.isInit()) {
            if (isInvalid()) {
                initAds(mRefAct.get());
            }
        }
        if (InterstitialAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the scene name into mAdImpressionData before the trigger event, so
     * ThinkingTaskEvent("inter") can report it at impression time. An empty countryCode shows with
     * no scene and leaves mAdSceneName unchanged.
     */
    void showInterstitial(Activity activity, String countryCode) {
        mAdImpressionData.getInterstitialData().setSceneName(countryCode);
        onInterstitialTrigger();
        // showAd runs on the UI thread. The trigger event above has already been logged on the
        // caller's thread.
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(countryCode)) {
                mAdSceneName = countryCode;
                InterstitialAd.showAd(countryCode);
            } else {
                InterstitialAd.showAd();
            }
        });
    }

    /**
     * Protected so a subclass can extend it. It logs the trigger task with tech "1" for the
     * interstitial type.
     */
    protected void onInterstitialTrigger() {
        log("插屏触发");
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs("inter", "", "1"));
    }

    /**
     * In this class it is called from the show-failure callback. It notifies INTERSTITIAL_FAILED
     * and logs a failed result carrying the error text.
     */
    protected void onInterstitialLoadedFailed(String msg) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", msg);
        }
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs("inter", msg, "1"));
    }

    /**
     * Called on each availability change to loaded, so a reload reports INTERSTITIAL_LOADED again.
     */
    protected void onInterstitialLoaded() {
        log("插屏加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
        }
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("inter", "", "1"));
    }

    /**
     * One interstitial impression triggers a show counter, revenue reporting through
     * ThinkingTaskEvent("inter"), the attribution token, an inter_im_times value of 1 and a
     * ThinkingManager impression event.
     */
    protected void onInterstitialShow() {
        log("插屏有效曝光");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
        }
        ThinkingManager.instance().sdkAdShowCountAds("kkad_inters_show");
        //广告展示数量
        ThinkingTaskEvent("inter");
        //adjust
        if (TextUtils.isEmpty(interstitialAdjustToken)) {
            log("请在清单文件中配置插屏广告的展示Adjsut token,key=in_im");
        } else {
            Analytics.instance().logAdjustEvent(interstitialAdjustToken);
        }
        /// thinking data 统计
        JSONObject results = new JSONObject();
        // put of an int cannot fail for a plain key; the catch only logs the stack trace.
        try {
            results.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(results);
        //这里触发事件
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("inter", "", ""));
    }

    protected void onInterstitialClick() {
        log("插屏点击");
        //这里触发事件
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("inter", "", ""));
    }

    /**
     * The first-day token is tried on close rather than on show, and only while the activity is
     * reachable.
     */
    protected void onInterstitialClose() {
        log("插屏关闭");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
        }
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs("inter", "", ""));
        //广告的回调
        if (isInvalid()) {
            //广告的回调
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    private void setVideoListener() {
        // The callbacks are expected in this order: started clears the reward flag, rewarded sets
        // it, closed reads it. A close without a rewarded callback in between is reported as
        // REWARD_CLOSE.
        RewardedVideoAd.setAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean hasLoaded) {
                log("onRewardedVideoAvailabilityChanged" + hasLoaded);
                if (hasLoaded) {
                    onRewardVideoLoaded();
                }
            }


            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                mIsAdShowIng = true;
                log("onRewardedVideoAdShowed");
                onRewardVideoShow();
            }


            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, Error error) {
                // Goes to onRewardVideoPlayFailed, which logs an error task but does not notify
                // the state listener. onRewardVideoLoadedFailed is not called from this listener.
                mIsAdShowIng = false;
                String msg = "";
                if (null != error) {
                    msg = error.toString();
                    log("onRewardedVideoAdShowFailed" + msg);
                }
                onRewardVideoPlayFailed(msg);
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                onRewardVideoClick();
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                mIsAdShowIng = false;
                log("onRewardedVideoAdClosed" + isCompleteRewardVideo);
                // A completed reward sends REWARD_COMPLETE and tries the first-day token. An early
                // close sends only REWARD_CLOSE.
                if (isCompleteRewardVideo) {
                    onRewardVideoComplete();
                } else {
                    onRewardVideoClose();
                }
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                // Starting playback also sets the full-screen flag, so banner impressions are held
                // back from here on.
                mIsAdShowIng = true;
                isCompleteRewardVideo = false;
                onRewardVideoOpen();
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                log("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                //奖励完成
                isCompleteRewardVideo = true;
            }
        });
    }

    /**
     * Same pattern as hasInterstitial(Activity): store the activity, then run the shared check.
     */
    boolean hasRewardVideo(Activity activity) {
        mRefAct = new WeakReference<>(activity);
        return hasRewardVideo();
    }

    /**
     * Same side effect as hasInterstitial(): it may restart initAds and still returns at once.
     */
    boolean hasRewardVideo() {
        if (!OmAds.isInit()) {
            if (isInvalid()) {
                initAds(mRefAct.get());
            }
        }
        if (RewardedVideoAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Notifies REWARD_FAILED only; no analytics event is logged here.
     */
    protected void onRewardVideoLoadedFailed(String msg) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", msg);
        }
    }

    /**
     * Like onInterstitialLoaded, it runs on each availability change to loaded and logs a
     * successful result with tech "1".
     */
    protected void onRewardVideoLoaded() {
        log("激励加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("reward", "", "1"));
    }

    protected void onRewardVideoTrigger() {
        log("激励广告触发");
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs("reward", "", "1"));
    }

    /**
     * Sends REWARD_OPEN to the listener when playback starts. The impression itself is counted
     * separately in onRewardVideoShow.
     */
    protected void onRewardVideoOpen() {
        log("激励广告打开");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN", "");
        }
    }

    /**
     * Unlike the interstitial path, no listener state and no user counter are sent here. The
     * listener has already heard REWARD_OPEN at start.
     */
    protected void onRewardVideoShow() {
        log("激励广告有效曝光");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_reward_show");
        //广告展示数量
        ThinkingTaskEvent("reward");
        // adjust 统计
        if (TextUtils.isEmpty(rewardVideoAdjustToken)) {
            log("请在清单文件中配置激励广告的展示Adjsut token, key=re_im");
        } else {
            Analytics.instance().logAdjustEvent(rewardVideoAdjustToken);
        }
        //这里触发事件
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("reward", "", ""));
    }

    protected void onRewardVideoClick() {
        log("激励广告点击");
        //这里触发事件
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("reward", "", ""));
    }

    /**
     * An early close sends REWARD_CLOSE and an adclose task but does not try the first-day token.
     */
    protected void onRewardVideoClose() {
        log("激励广告中途关闭");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE", "");
        }
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs("reward", "", ""));
    }

    /**
     * Also reached from the close callback, after the reward callback has set the flag.
     */
    protected void onRewardVideoComplete() {
        log("激励广告完成");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", "");
        }
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "rewardcplete", true, thinkingTaskArgs("reward", "", ""));
        //广告的回调
        if (isInvalid()) {
            //广告的回调
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    /**
     * Logs an error task with tech "1" and the message, but does not notify the listener.
     */
    protected void onRewardVideoPlayFailed(String msg) {
        log("激励广告播放失败" + msg);
        //这里触发事件
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "error", false, thinkingTaskArgs("reward", msg, "1"));
    }

    /**
     * Writes the scene name into mAdImpressionData and triggers the event. A non-empty scene is
     * tagged as ext id "DS" before showing at that scene; an empty one shows with no scene or tag.
     */
    void showRewardVideo(Activity activity, String countryCode) {
        mAdImpressionData.getRewardData().setSceneName(countryCode);
        onRewardVideoTrigger();
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(countryCode)) {
                mAdSceneName = countryCode;
                RewardedVideoAd.setExtId("DS", countryCode);
                RewardedVideoAd.showAd(countryCode);
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }

    /**
     * Tags the video with ext id "DS" set to userId and shows it at scene "DS". It does not write
     * a scene name into mAdImpressionData or change mAdSceneName. An empty userId shows with no
     * tag.
     */
    void showRewardVideoVerify(Activity activity, String userId) {
        onRewardVideoTrigger();
        activity.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(userId)) {
                RewardedVideoAd.setExtId("DS", userId);
                RewardedVideoAd.showAd("DS");
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }


    //------------------------------------banner-------------------------------------------------

    void onBannerLoaded() {
        // Banner loads are reported to the listener, to the engine, and as a successful
        // ThinkingManager result with tech "1".
        log("banner加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED", "");
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
        //渠道广告统计
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("banner", "", "1"));
    }

    /**
     * The failure code reaches the listener, the ThinkingManager result and, when checkEventId
     * allows, a BANNER_FAILED analytics event. The engine receives only the state name.
     */
    void onBannerLoadedFailed(String eCode) {
        log("banner加载失败" + eCode);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED", eCode);
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        //渠道广告统计
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs("banner", eCode, "1"));
        if (AppUtils.checkEventId()) {
            JSONObject args = new JSONObject();
            try {
                args.put("errorCode", eCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("BANNER_FAILED", args);
        }
    }

    void onBannerImpression() {
        // Skipped while an interstitial or rewarded video is showing, so a banner behind a
        // full-screen ad is not counted.
        if (mIsAdShowIng) {
            return;
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
        }

        if (TextUtils.isEmpty(bannerAdjustToken)) {
            log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
        } else {
            Analytics.instance().logAdjustEvent(bannerAdjustToken);
        }

        // Banner impressions also try the first-day token, which AdsPrefers allows only once
        // eligible.
        if (isInvalid()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }

        ThinkingManager.instance().sdkAdShowCountAds("kkad_banner_show");
        //广告展示数量
        ThinkingTaskEvent("banner");

        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");

        //这里触发事件
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("banner", "", ""));

        /// thinking data 统计
        JSONObject results = new JSONObject();
        try {
            results.put("banner_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(results);
    }

    /**
     * The engine message is always sent. The BANNER_CLICK analytics event depends on checkEventId.
     */
    void onBannerClick() {
        log("banner点击");
        //顶掉事件-广告点击
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        if (AppUtils.checkEventId()) {
            //广告点击
            Analytics.instance().logThinkingDataEvent("BANNER_CLICK", null);
        }

        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("banner", "", ""));
    }

    /**
     * Forwards the id through the same AdsCallbackCenter path used for the advertising id in
     * initAdsConfigEvent.
     */
    protected void getDeviceID(String AndroidId) {
        log("获取到的设备id" + AndroidId);
        AdsCallbackCenter.sendGoogleId(AndroidId);
    }


    /**
     * Every message uses the "Ads" tag. Debug mode logs at error level so messages stand out;
     * otherwise they log at debug level.
     */
    void log(Object msg) {
        if (mDebug) {
            Log.e("Ads", msg.toString());
        } else {
            Log.d("Ads", msg.toString());
        }
    }


    /**
     * 第一天发出广告事件Adjust token
     */
    private void onFirstDayAdsShowAdjust(Context context) {
        // Called after interstitial close, rewarded completion and banner impression.
        // AdsPrefers.onFirstDayEvent decides whether this context qualifies; when it does, the
        // first_im token is logged.
        if (TextUtils.isEmpty(firstAdjustToken)) {
            log("请在清单文件中配置first_im广告的展示Adjsut token,key=first_im");
            return;
        }

        if (AdsPrefers.onFirstDayEvent(context)) {
            Analytics.instance().logAdjustEvent(firstAdjustToken);
        }
    }


    /**
     * 显示广告的次数  累计一个广告
     */
    public void ThinkingTaskEvent(String adNetworkName, String instanceId, String instanceName, String adPlacementType, String adPlacementID, String revenue, String sceneName, String ecpm, String lifetimeValue) {
        // Variant that takes the values directly. Each number string is normalised with
        // BigDecimal.valueOf, so revenue "1.0E-5" becomes "0.000010". A null or unparseable number
        // throws and is caught, which drops the rest of the report for that impression: the engine
        // message, the revenue total and the lifetime value.
        try {
            JSONObject push_values = new JSONObject();
            push_values.put("ad_network_name", adNetworkName);
            push_values.put("instance_id", instanceId);
            push_values.put("instance_name", instanceName);
            push_values.put("ad_type", adPlacementType);
            push_values.put("placement_id", adPlacementID);
            revenue = BigDecimal.valueOf(Double.parseDouble(revenue)).toString();
            push_values.put("revenue", revenue);
            if (!TextUtils.isEmpty(sceneName)) {
                push_values.put("scenename", sceneName);
            }
            ecpm = BigDecimal.valueOf(Double.parseDouble(ecpm)).toString();
            push_values.put("ecpm", ecpm);
            push_values.put("tech", "1");
            lifetimeValue = BigDecimal.valueOf(Double.parseDouble(lifetimeValue)).toString();
            push_values.put("lifetimevalue", lifetimeValue);
            // The scene name is passed as the last argument, which sendUnityAdImpressionData sends
            // under "scenes" when it is not empty.
            sendUnityAdImpressionData(adPlacementType, adNetworkName, instanceId, ecpm, sceneName);
            ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, push_values.toString());
            // Parses the normalised revenue back to a double for the background running total.
            firebaseTaskEvent(!TextUtils.isEmpty(revenue) ? BigDecimal.valueOf(Double.parseDouble(revenue)).doubleValue() : 0, adNetworkName, adPlacementType);
            FirebaseCache.getInstance().onFirebaseApDauConfig(BigDecimal.valueOf(Double.parseDouble(lifetimeValue)).doubleValue());
            log(" ThinkingTaskEvent  ad  data = " + push_values.toString());
        } catch (Exception ex) {
            log(" ThinkingTaskEvent Exception = " + ex.getMessage());
        }
    }


    /**
     * Takes revenue, eCPM, network, instance id and type from AdScenesManager, and instance name,
     * placement id, scene and lifetime value from mAdImpressionData. Each case returns silently
     * when that format's instance name is empty. An unknown adsType leaves the strings empty, so
     * the first parseDouble throws and only a log line results. A null adsType throws from the
     * switch and is logged the same way.
     */
    public void ThinkingTaskEvent(String adsType) {
        JSONObject push_values = new JSONObject();
        String adNetworkName = "";
        String adPlacementType = "";
        String instanceId = "";
        String instanceName = "";
        String adPlacementID = "";
        String ecpm = "";
        String sceneName = "";
        String revenue = "";
        String lifetimeValue = "";
        try {
            switch (adsType) {
                case "banner":
                    if (TextUtils.isEmpty(mAdImpressionData.getBannerData().getInstanceName())) {
                        return;
                    }
                    adNetworkName = AdScenesManager.instance().getBannerData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getBannerData().getInstanceId();
                    instanceName = mAdImpressionData.getBannerData().getInstanceName();
                    adPlacementType = AdScenesManager.instance().getBannerData().getPlacementAdType();
                    adPlacementID = mAdImpressionData.getBannerData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getBannerData().getRevenue());
                    ecpm = AdScenesManager.instance().getBannerData().getEcpm();
                    lifetimeValue = mAdImpressionData.getBannerData().getLifeTimeValue();
                    break;
                case "inter":
                    if (TextUtils.isEmpty(mAdImpressionData.getInterstitialData().getInstanceName())) {
                        return;
                    }
                    adNetworkName = AdScenesManager.instance().getInterstitialData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getInterstitialData().getInstanceId();
                    instanceName = mAdImpressionData.getInterstitialData().getInstanceName();
                    adPlacementType = AdScenesManager.instance().getInterstitialData().getPlacementAdType();
                    adPlacementID = mAdImpressionData.getInterstitialData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getInterstitialData().getRevenue());
                    sceneName = mAdImpressionData.getInterstitialData().getSceneName();
                    ecpm = AdScenesManager.instance().getInterstitialData().getEcpm();
                    lifetimeValue = mAdImpressionData.getInterstitialData().getLifeTimeValue();
                    push_values.put("scenename", sceneName);
                    // Runs before the shared parsing below, so an eCPM that is not a number throws
                    // here and nothing is reported. Only the interstitial and reward cases feed
                    // these FirebaseCache eCPM and count aggregates.
                    FirebaseCache.getInstance().onFirebaseInterRvTotalECpm(Double.parseDouble(ecpm));
                    FirebaseCache.getInstance().onFirebaseInterECpm(Double.parseDouble(ecpm));
                    FirebaseCache.getInstance().onFirebaseRvInterCount();
                    break;

                case "reward":
                    if (TextUtils.isEmpty(mAdImpressionData.getRewardData().getInstanceName())) {
                        return;
                    }
                    adNetworkName = AdScenesManager.instance().getRewardData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getRewardData().getInstanceId();
                    instanceName = mAdImpressionData.getRewardData().getInstanceName();
                    adPlacementType = AdScenesManager.instance().getRewardData().getPlacementAdType();
                    adPlacementID = mAdImpressionData.getRewardData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getRewardData().getRevenue());
                    sceneName = mAdImpressionData.getRewardData().getSceneName();
                    ecpm = AdScenesManager.instance().getRewardData().getEcpm();
                    lifetimeValue = mAdImpressionData.getRewardData().getLifeTimeValue();
                    push_values.put("scenename", sceneName);
                    // The reward case bumps the reward count as well as the shared
                    // rewarded-plus-interstitial count.
                    FirebaseCache.getInstance().onFirebaseRewardCount();
                    FirebaseCache.getInstance().onFirebaseInterRvTotalECpm(Double.parseDouble(ecpm));
                    FirebaseCache.getInstance().onFirebaseRvECpm(Double.parseDouble(ecpm));
                    FirebaseCache.getInstance().onFirebaseRvInterCount();
                    break;
                case "splash":
                    if (TextUtils.isEmpty(mAdImpressionData.getSplashData().getInstanceName())) {
                        return;
                    }
                    adNetworkName = AdScenesManager.instance().getSplashData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getSplashData().getInstanceId();
                    instanceName = mAdImpressionData.getSplashData().getInstanceName();
                    adPlacementType = AdScenesManager.instance().getSplashData().getPlacementAdType();
                    adPlacementID = mAdImpressionData.getSplashData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getSplashData().getRevenue());
                    ecpm = AdScenesManager.instance().getSplashData().getEcpm();
                    lifetimeValue = mAdImpressionData.getSplashData().getLifeTimeValue();
                    break;
                case "native":
                    if (TextUtils.isEmpty(mAdImpressionData.getNativeData().getInstanceName())) {
                        return;
                    }
                    adNetworkName = AdScenesManager.instance().getNativeData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getNativeData().getInstanceId();
                    instanceName = mAdImpressionData.getNativeData().getInstanceName();
                    adPlacementType = AdScenesManager.instance().getNativeData().getPlacementAdType();
                    adPlacementID = mAdImpressionData.getNativeData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getNativeData().getRevenue());
                    ecpm = AdScenesManager.instance().getNativeData().getEcpm();
                    lifetimeValue = mAdImpressionData.getNativeData().getLifeTimeValue();
                    break;
                // The interspage case reports a scene name. firebaseTaskEvent maps only five type
                // strings to a display name, so any other placement type is reported there with an
                // empty name.
                case "interspage":
                    if (TextUtils.isEmpty(mAdImpressionData.getIntersPageData().getInstanceName())) {
                        return;
                    }
                    adNetworkName = AdScenesManager.instance().getIntersPageData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getIntersPageData().getInstanceId();
                    instanceName = mAdImpressionData.getIntersPageData().getInstanceName();
                    adPlacementType = AdScenesManager.instance().getIntersPageData().getPlacementAdType();
                    adPlacementID = mAdImpressionData.getIntersPageData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getIntersPageData().getRevenue());
                    sceneName = mAdImpressionData.getIntersPageData().getSceneName();
                    ecpm = AdScenesManager.instance().getIntersPageData().getEcpm();
                    lifetimeValue = mAdImpressionData.getIntersPageData().getLifeTimeValue();
                    push_values.put("scenename", sceneName);
                    break;
            }
            // Fields shared by every format are written after the switch, so a case that returned
            // early sends nothing.
            push_values.put("ad_network_name", adNetworkName);
            push_values.put("instance_id", instanceId);
            push_values.put("ad_type", adPlacementType);
            push_values.put("placement_id", adPlacementID);
            push_values.put("instance_name", instanceName);
            push_values.put("tech", "1");
            // For example, String.valueOf(1.0E-5) gives "1.0E-5", which is stored as "0.000010".
            // eCPM and lifetime value go through the same step.
            revenue = BigDecimal.valueOf(Double.parseDouble(revenue)).toString();
            push_values.put("revenue", revenue);
            ecpm = BigDecimal.valueOf(Double.parseDouble(ecpm)).toString();
            push_values.put("ecpm", ecpm);
            lifetimeValue = BigDecimal.valueOf(Double.parseDouble(lifetimeValue)).toString();
            push_values.put("lifetimevalue", lifetimeValue);
            // Sends to the engine and logs the revenue from eCPM before the ThinkingManager event.
            // If that call fails, it logs the problem itself and does not stop the rest of this
            // method.
            sendUnityAdImpressionData(adPlacementType, adNetworkName, instanceId, ecpm, sceneName);
            ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, push_values.toString());
            // The total update runs on its own thread, so this call returns before the tier events
            // fire.
            firebaseTaskEvent(TextUtils.isEmpty(revenue) ? 0 : BigDecimal.valueOf(Double.parseDouble(revenue)).doubleValue(), adNetworkName, adPlacementType);
            // The lifetime value goes to FirebaseCache as a double after the same normalisation.
            FirebaseCache.getInstance().onFirebaseApDauConfig(BigDecimal.valueOf(Double.parseDouble(lifetimeValue)).doubleValue());
            log(" ThinkingTaskEvent  ad type = " + adPlacementType + " msg = " + push_values.toString());
        } catch (Exception ex) {
            log(" ThinkingTaskEvent Type = " + adPlacementType + " Exception = " + ex.getMessage());
        }
    }

    /**
     * 向引擎发送广告展示数据以及ecpm
     */
    public void sendUnityAdImpressionData(String adType, String adNetworkName, String instanceId, String ecpm, String placementId) {
        // Builds the engine payload and logs revenue from the same eCPM before sending. Both share
        // one try, so a failure in logAdjustRevenue, such as an unparseable eCPM, also skips the
        // engine send.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adtype", adType);
            jsonObject.put("networkName", adNetworkName);
            jsonObject.put("instanceID", instanceId);
            jsonObject.put("ecpm", ecpm);
            // The "scenes" key is present only for a non-empty value.
            if (!TextUtils.isEmpty(placementId)) {
                jsonObject.put("scenes", placementId);
            }
            logAdjustRevenue(ecpm);
            AdsCallbackCenter.sendAdImpressionData(jsonObject.toString());
            log(" sendUnityAdImpressionData  ad  data = " + jsonObject.toString());
        } catch (Exception ex) {
            log(" sendUnityAdImpressionData Exception = " + ex.getMessage());
        }
    }

    /**
     * 累计广告总收益，并按收益档位上报LTV事件
     */
    private void firebaseTaskEvent(double revenue, String adNetworkName, String adPlacementType) {
        // Starts a new thread for each impression, so the preference read and write never block
        // the caller. The tier checks run after the total is updated.
        new Thread(() -> {
            String adTypeName = "";
            // 添加计算总的广告收益（预测广告收益）
            double totalRevenue = 0;
            try {
                // Maps placement types to display names; any other type leaves the name empty. If
                // this switch or the stored total throws, totalRevenue stays 0 and the tier checks
                // below still run with 0.
                switch (adPlacementType) {
                    case "banner":
                        adTypeName = "Banner";
                        break;
                    case "inter":
                        adTypeName = "Interstitial";
                        break;
                    case "reward":
                        adTypeName = "Rewarded Video";
                        break;
                    case "splash":
                        adTypeName = "Splash";
                        break;
                    case "native":
                        adTypeName = "Native";
                        break;
                }
                // One thread at a time reads, adds to and stores the total, so no impression is lost.
                synchronized (BaseAdsEvent.class) {
                    // The stored total is kept as a string. A parse failure lands in the catch
                    // below and nothing is saved.
                    double totalRevenueStore = Double.parseDouble(AnalyticsPrefers.getTotalRevenue(DeviceUtil.getApplication()));
                    BigDecimal bigRevenue = new BigDecimal(revenue);
                    BigDecimal bigPreRevenue = new BigDecimal(totalRevenueStore);
                    // 计算两个值的和
                    BigDecimal totalRevenueBD = bigPreRevenue.add(bigRevenue);
                    // new BigDecimal(double) keeps the exact binary value, then the sum is rounded
                    // half-up to 8 places. For example, a stored 0.1 plus a revenue of 0.05 sums
                    // to 0.15000000000000000832…, rounds to 0.15000000, and is saved as "0.15".
                    totalRevenue = totalRevenueBD.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();  // 四舍五入，并且保留8位小数，再转double
                    AnalyticsPrefers.setTotalRevenue(DeviceUtil.getApplication(), BigDecimal.valueOf(totalRevenue).toString());
                }
            } catch (Exception e) {
                log("firebaseTaskEvent Error in LifetimeRevenueData.addRevenue() : revenue is " + revenue + ", Error: " + e.getMessage());
            }
            log(" firebaseTaskEvent  ad " + revenue + "_" + totalRevenue + "_" + adNetworkName + "_" + adTypeName);
            // tapque的LTV Event
            double adRevenueTop10 = FirebaseManager.instance().getTop10();
            double adRevenueTop20 = FirebaseManager.instance().getTop20();
            double adRevenueTop30 = FirebaseManager.instance().getTop30();
            double adRevenueTop40 = FirebaseManager.instance().getTop40();
            double adRevenueTop50 = FirebaseManager.instance().getTop50();
            // The tiers are cumulative: a total in [top30, top20) fires the top50, top40 and top30
            // events, and a total at or above top10 fires all five. A total that matches no branch
            // fires nothing. Each tier method sends only while its AnalyticsPrefers flag is true
            // and clears the flag afterwards.
            if (totalRevenue >= adRevenueTop50 && totalRevenue < adRevenueTop40) {
                thinkingTop50(totalRevenue, adNetworkName, adTypeName);
            } else if (totalRevenue >= adRevenueTop40 && totalRevenue < adRevenueTop30) {
                thinkingTop50(totalRevenue, adNetworkName, adTypeName);
                thinkingTop40(totalRevenue, adNetworkName, adTypeName);
            } else if (totalRevenue >= adRevenueTop30 && totalRevenue < adRevenueTop20) {
                thinkingTop50(totalRevenue, adNetworkName, adTypeName);
                thinkingTop40(totalRevenue, adNetworkName, adTypeName);
                thinkingTop30(totalRevenue, adNetworkName, adTypeName);
            } else if (totalRevenue >= adRevenueTop20 && totalRevenue < adRevenueTop10) {
                thinkingTop50(totalRevenue, adNetworkName, adTypeName);
                thinkingTop40(totalRevenue, adNetworkName, adTypeName);
                thinkingTop30(totalRevenue, adNetworkName, adTypeName);
                thinkingTop20(totalRevenue, adNetworkName, adTypeName);
            } else if (totalRevenue >= adRevenueTop10) {
                thinkingTop50(totalRevenue, adNetworkName, adTypeName);
                thinkingTop40(totalRevenue, adNetworkName, adTypeName);
                thinkingTop30(totalRevenue, adNetworkName, adTypeName);
                thinkingTop20(totalRevenue, adNetworkName, adTypeName);
                thinkingTop10(totalRevenue, adNetworkName, adTypeName);
            }
        }).start();
    }

    /**
     * Logs the revenue data and this tier's event to Firebase, then clears the flag so the tier is
     * not sent again while the flag stays false. The four methods below differ only in flag and
     * event name.
     */
    private void thinkingTop50(double lifeTotalValue, String adNetworkName, String adTypeName) {
        if (AnalyticsPrefers.getTop50Date(DeviceUtil.getApplication())) {
            log(" thinkingTop50  ad lifeTotalValue = " + lifeTotalValue);
            FirebaseManager.instance().logAdsEvent(lifeTotalValue, adNetworkName, adTypeName);
            FirebaseManager.instance().logEvent("AdLTV_OneDay_Top50Percent");
            // 修改字段
            AnalyticsPrefers.setTop50Date(DeviceUtil.getApplication(), false);
        }
    }

    private void thinkingTop40(double lifeTotalValue, String adNetworkName, String adTypeName) {
        if (AnalyticsPrefers.getTop40Date(DeviceUtil.getApplication())) {
            log(" thinkingTop40  ad lifeTotalValue = " + lifeTotalValue);
            FirebaseManager.instance().logAdsEvent(lifeTotalValue, adNetworkName, adTypeName);
            FirebaseManager.instance().logEvent("AdLTV_OneDay_Top40Percent");
            // 修改字段
            AnalyticsPrefers.setTop40Date(DeviceUtil.getApplication(), false);
        }
    }

    private void thinkingTop30(double lifeTotalValue, String adNetworkName, String adTypeName) {
        if (AnalyticsPrefers.getTop30Date(DeviceUtil.getApplication())) {
            log(" thinkingTop30  ad lifeTotalValue = " + lifeTotalValue);
            FirebaseManager.instance().logAdsEvent(lifeTotalValue, adNetworkName, adTypeName);
            FirebaseManager.instance().logEvent("AdLTV_OneDay_Top30Percent");
            // 修改字段
            AnalyticsPrefers.setTop30Date(DeviceUtil.getApplication(), false);
        }
    }

    private void thinkingTop20(double lifeTotalValue, String adNetworkName, String adTypeName) {
        if (AnalyticsPrefers.getTop20Date(DeviceUtil.getApplication())) {
            log(" thinkingTop20  ad lifeTotalValue = " + lifeTotalValue);
            FirebaseManager.instance().logAdsEvent(lifeTotalValue, adNetworkName, adTypeName);
            FirebaseManager.instance().logEvent("AdLTV_OneDay_Top20Percent");
            // 修改字段
            AnalyticsPrefers.setTop20Date(DeviceUtil.getApplication(), false);
        }
    }

    /**
     * Top tier: reached only through the last branch above, together with all four lower tiers.
     */
    private void thinkingTop10(double lifeTotalValue, String adNetworkName, String adTypeName) {
        if (AnalyticsPrefers.getTop10Date(DeviceUtil.getApplication())) {
            log(" thinkingTop10  ad lifeTotalValue = " + lifeTotalValue);
            FirebaseManager.instance().logAdsEvent(lifeTotalValue, adNetworkName, adTypeName);
            FirebaseManager.instance().logEvent("AdLTV_OneDay_Top10Percent");
            // 修改字段
            AnalyticsPrefers.setTop10Date(DeviceUtil.getApplication(), false);
        }
    }

    /**
     * 广告上报的desc的扩展值
     */
    public String thinkingTaskArgs(String adType, String eCode, String tech) {
        // Builds the extension JSON string for ThinkingManager events. ad_type is always present;
        // errorcode and tech are added only when not empty. ("inter", "", "1") yields tech "1" and
        // ad_type "inter", while ("reward", "", "") yields only ad_type.
        JSONObject arg = new JSONObject();
        try {
            if (!TextUtils.isEmpty(eCode)) {
                arg.put("errorcode", eCode);
            }
            if (!TextUtils.isEmpty(tech)) {
                arg.put("tech", tech);
            }
            arg.put("ad_type", adType);
        } catch (Exception ex) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        return arg.toString();
    }


    /**
     * 按ecpm向Adjust上报广告收益
     */
    private void logAdjustRevenue(String ecpm) {
        // adjust广告回传
        String token = AppUtils.readValueFromManifestToString(mRefAct.get(), "adjust_im_revenue");
        // The token is re-read from the manifest on each impression. eCPM is revenue per thousand
        // impressions, so one impression is worth ecpm / 1000: an eCPM of "2.5" is logged as
        // 0.0025 usd.
        double value = BigDecimal.valueOf(Double.parseDouble(ecpm) / 1000).doubleValue();
        log(" logAdjustRevenue  value = " + value);
        Analytics.instance().logAdjustRevenueEvent(token, value, "usd");
    }


    /**
     * Logs the mediation id and sets it as the mediation_id user property through the regular
     * setter. A failure is logged, not thrown.
     */
    private void logThinkingMediation(String type, int adsID) {
        log(type + " ads id ===" + adsID);
        // 添加用户属性
        JSONObject results = new JSONObject();
        try {
            results.put("mediation_id", adsID);
            ThinkingManager.instance().setUserProperty(results, false);
        } catch (Exception ex) {
            log("logThinkingMediation 数数异常 msg = " + ex.getMessage());
        }
    }
}
