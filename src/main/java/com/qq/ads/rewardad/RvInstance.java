/*
 * Manages one rewarded-video ad unit through the AppLovin MAX SDK, forwarding load, display,
 * completion, reward, close and revenue events to an RvManagerListener. loadRv claims a load flag
 * and, on the main thread, obtains the MaxRewardedAd and attaches a fresh listener. On the
 * process's first load that has an Amazon slot, the ad first waits for an Amazon bid. For networks
 * whose name contains "admob", a reward is granted only after at least 15 s between display and
 * completion or reward. Shared state (admobTime, isHasRewarded) keeps the two callbacks from both
 * granting. Close and failures reset state and, with auto-load on, schedule a reload whose delay
 * grows with each attempt.
 */
package com.qq.ads.rewardad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.qq.ads.AdsManager;
import com.qq.ads.WorkExecutor;
import com.qq.ads.constant.LifetimeRevenueData;
import com.qq.tools.CommonUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RvInstance {
    /**
     * Static, so it is shared by every RvInstance: only the first loadAd call in the process sends
     * the Amazon bid request.
     */
    private static boolean isFirstLoad = true;
    /**
     * Set when onRewardedVideoCompleted grants an AdMob reward, so that onUserRewarded does not
     * grant it again. It is cleared in onAdHidden.
     */
    private boolean isHasRewarded;
    /**
     * True allows a new load. It is cleared when a load starts and set again on load success,
     * close or failure. Unlike the interstitial class, a loaded ad does not block later loads.
     */
    private AtomicBoolean mIsLoadRvAd = new AtomicBoolean(true);
    private WeakReference<Activity> mRefAct;
    private String mRewardAdId;
    /**
     * Keyed by ad unit id and emptied by onRewardStatusClear, so hasRv and showRV find nothing
     * after a close or failure.
     */
    private ConcurrentMap<String, MaxRewardedAd> mRvAds;
    private boolean mIsAutoLoaded = true;
    private RvManagerListener mListener;
    /**
     * Delay multiplier. Each started load adds one and a successful load resets it to 1. The first
     * load makes it 2, so a failure waits 6 s. After two failed loads it is 3, so the next retry
     * waits 9 s.
     */
    private int mLoadAdErrorCount = 1;

    public RvInstance(String rewardAdId, boolean isAutoLoaded) {
        this.mRewardAdId = rewardAdId;
        this.mIsAutoLoaded = isAutoLoaded;
        mRvAds = new ConcurrentHashMap<>();
    }

    public void setRvManagerListener(RvManagerListener listener) {
        this.mListener = listener;
    }


    /**
     * The ad comes from MaxRewardedAd.getInstance and is stored under its id for hasRv and showRV.
     */
    private MaxRewardedAd getRewardedAd(String rewardAdId) {
        MaxRewardedAd rewardAd = MaxRewardedAd.getInstance(rewardAdId, mRefAct.get());
        mRvAds.put(rewardAdId, rewardAd);
        return rewardAd;
    }

    /**
     * On the Amazon path, the MAX load starts only after the Amazon request answers. Either answer
     * is passed to MAX as a local extra parameter before loading.
     */
    private void loadAd(MaxRewardedAd rewardAd, String amazonSlotId) {
        if (isFirstLoad) {
            isFirstLoad = false;
            DTBAdRequest adRequest = new DTBAdRequest();
            adRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, amazonSlotId));
            adRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    rewardAd.setLocalExtraParameter("amazon_ad_error", adError);
                    rewardAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    rewardAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    rewardAd.loadAd();
                }
            });

        } else {
            rewardAd.loadAd();
        }
    }

    /**
     * Stores the activity weakly for ad creation and for delayed reloads. It returns early on an
     * empty id, while a load is in flight, or when there is no activity. The flag is cleared only
     * after the activity check, so a missing activity does not leave it false.
     */
    public void loadRv(Activity activity) {
        this.mRefAct = new WeakReference<>(activity);

        if (TextUtils.isEmpty(mRewardAdId)) {
            log("激励广告id不能为空....");
            return;
        }

        if (!mIsLoadRvAd.get()) return;
        // 没有拿到广告页面
        if (mRefAct == null || mRefAct.get() == null) return;
        // 可以加载广告
        mIsLoadRvAd.set(false);
        // Incremented before the request, so a retry caused by this load already waits longer.
        mLoadAdErrorCount++;
        // setRvManagerListener must be called first; mListener is used without null checks.
        mListener.onRewardVideoRequest();//去加载广告接口
        // Ad lookup, listener setup and the load all run on the main looper, after loadRv has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxRewardedAd rewardedAd = getRewardedAd(mRewardAdId);

                rewardedAd.setListener(new MaxRewardedAdListener() {
                    // Display time in ms for AdMob ads, 0 when unset. Each loadRv creates a new
                    // listener, so this value belongs to that load's listener only.
                    private Long admobTime = 0L;

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        // Lower-casing and removing spaces turns a name such as "Google AdMob"
                        // into "googleadmob", which matches "admob".
                        String networkName = ad.getNetworkName().toLowerCase(Locale.ROOT).replace(" ", "");
                        if (networkName.contains("admob")) {
                            // For AdMob, this path grants only after 15 s of viewing, if completion
                            // has not granted already and admobTime was not reset to 0 by a grant.
                            if (admobTime > 0 && System.currentTimeMillis() - admobTime >= 15_000 && !isHasRewarded) {
                                admobTime = 0L;
                                mListener.onUserRewarded();
                            } else {
                                log("激励广告播放完成 -- 看广告时间太短 不给奖励或正常走onUserRewarded 避免奖励重复下发");
                            }
                        } else {
                            log("激励广告不是admob广告 走此回调发放奖励 networkName = " + networkName);
                            // For networks other than AdMob, this callback is the only place that
                            // grants the reward.
                            mListener.onUserRewarded();
                        }
                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {
                        log("激励广告开始播放...");
                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {
                        log("激励广告播放完成...onRewardedVideoCompleted");


                        // Completion is reported for every network, whether or not a reward
                        // follows.
                        mListener.onRewardVideoComplete();

                        String networkName = ad.getNetworkName().toLowerCase(Locale.ROOT).replace(" ", "");
                        if (networkName.contains("admob")) {
                            // Displayed at t and completed at t+16000 gives 16000, so the reward
                            // is granted. Completed at t+10000, or after onUserRewarded has reset
                            // admobTime to 0 by a grant, nothing is granted here.
                            if (admobTime > 0 && System.currentTimeMillis() - admobTime >= 15_000) {//看完15s
                                log("激励广告是admob广告并看够15s 发放奖励");
                                admobTime = 0L;
                                // Marks the grant so that a later onUserRewarded for the same
                                // display does not grant again.
                                isHasRewarded = true;

                                mListener.onUserRewarded();
                            } else {
                                log("激励广告播放完成 -- 间隔不够 networkName = " + networkName);

                            }
                        } else {
                            log("激励广告不是admob广告 下一个发放奖励回调发放奖励");
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        //广告展示成功
                        log("激励广告onAdDisplayed");
                        mListener.onRewardVideoShow(ad);
                        String networkName = ad.getNetworkName().toLowerCase(Locale.ROOT).replace(" ", "");
                        if (networkName.contains("admob")) {
                            // Starts the 15 s viewing clock that both reward callbacks check.
                            admobTime = System.currentTimeMillis();
                        }
                    }


                    @Override
                    public void onAdHidden(MaxAd ad) {
                        //广告关闭回调；
                        mListener.onRewardVideoClose();
                        onRewardStatusClear();
                        // Reset on close so the next display can be rewarded again.
                        isHasRewarded = false;
                        if (mIsAutoLoaded) {
                            delayedLoadRv();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        //广告点击回调；
                        mListener.onRewardVideoClick();
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        //广告加载失败；
                        log("激励广告加载失败..." + error.getCode() + error.getMessage());
                        mListener.onRewardVideoLoadedFailed(error);
                        // Clears the flag and the map before notifying nothing further, so a hasRv
                        // call after this can schedule a new load.
                        onRewardStatusClear();
                        if (mIsAutoLoaded) {
                            delayedLoadRv();
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        //广告播放失败；
                        log("激励广告播放失败..." + error.getCode() + error.getMessage());
                        onRewardStatusClear();
                        mListener.onRewardVideoPlayFailed(ad, error);
                        if (mIsAutoLoaded) {
                            delayedLoadRv();
                        }

                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        log("激励广告加载成功...");
                        //广告加载成功；
                        Loggers.LogE("MaxRewardedAd onAdLoaded" + ad.toString()
                                + "getFormat=" + ad.getFormat().toString()
                                + "getRevenue=" + ad.getRevenue()
                                + "getRevenuePrecision=" + ad.getRevenuePrecision()
                                + "getDspName=" + ad.getDspName()
                                + "getCreativeId=" + ad.getCreativeId()
                                + "getAdUnitId=" + ad.getAdUnitId()
                                + "getAdReviewCreativeId=" + ad.getAdReviewCreativeId()
                                + "getSize=" + ad.getSize()
                                + "getPlacement=" + ad.getPlacement()
                                + "getRequestLatencyMillis=" + ad.getRequestLatencyMillis()
                                + "getDspId=" + ad.getDspId()
                                + "getNetworkPlacement=" + ad.getNetworkPlacement());
                        // A success resets the retry delay and re-opens loading, so a later loadRv
                        // proceeds while this ad is still stored.
                        mLoadAdErrorCount = 1;
                        mIsLoadRvAd.set(true);
                        mListener.onRewardVideoLoaded(ad);
                    }
                });


                rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // Revenue is recorded only when the ad and its network name are present.
                        if (ad != null && ad.getNetworkName() != null) {
                            mListener.onAdLtvRevenue("reward", ad);

                            double revenue = ad.getRevenue();
                            // The lifetime total is updated before the event is sent, so the event
                            // carries a total that includes this ad.
                            LifetimeRevenueData.addRevenue(revenue);
                            String iaSource = ad.getNetworkName();
                            String adUnitId = ad.getAdUnitId();
                            // Revenue per impression times 1000 gives eCPM: 0.0025 becomes 2.5
                            // before formatting.
                            String ecpm = CommonUtils.getDecimalFormat(ad.getRevenue() * 1000);
                            AdsManager.instance().ThinkingTaskEvent(iaSource, adUnitId, "reward", "reward", adUnitId, revenue, "", ecpm,String.valueOf(LifetimeRevenueData.getLifetimeRevenue()));
                        }
                    }
                });
                // Reads the Amazon slot id from the manifest. When it is empty, the ad loads
                // directly with no Amazon step.
                String amazonSlotId = FileUtils.readValueFromManifestToString(mRefAct.get(),
                        "AMAZON_VIDEO_REWARDED_SLOT_ID");
                if (!TextUtils.isEmpty(amazonSlotId)){
                    loadAd(rewardedAd,amazonSlotId);
                }else {
                    rewardedAd.loadAd();
                }
            }
        });
    }

    private void onRewardStatusClear() {
        mIsLoadRvAd.set(true);
        mRvAds.clear();
    }

    /**
     * Runs loadRv after mLoadAdErrorCount × 3 seconds on WorkExecutor. The activity is read from
     * the weak reference when the task runs.
     */
    void delayedLoadRv() {
        log("激励广告延迟加载...");
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the activity has been collected, loadRv receives null and returns without
                // loading.
                loadRv(mRefAct.get());
            }
        }, mLoadAdErrorCount * 3, TimeUnit.SECONDS);
    }

    /**
     * Also refreshes the stored activity. With no stored ad, it schedules a delayed reload only
     * when auto-load is on and no load holds the flag.
     */
    public boolean hasRv(Activity activity) {
        if (mRvAds == null) return false;
        this.mRefAct = new WeakReference<>(activity);
        MaxRewardedAd rewardedAd = mRvAds.get(mRewardAdId);
        if (rewardedAd != null) return rewardedAd.isReady();
        if (mIsAutoLoaded && mIsLoadRvAd.get()) {
            delayedLoadRv();
        }
        return false;
    }

    /**
     * onRewardVideoTrigger fires even when nothing is shown. Showing happens on the activity's UI
     * thread and only when the stored ad reports ready.
     */
    public void showRV(Activity mainAct) {
        mListener.onRewardVideoTrigger();
        mainAct.runOnUiThread(() -> {
            MaxRewardedAd rewardedAd = mRvAds.get(mRewardAdId);
            if (rewardedAd == null || !rewardedAd.isReady())
                return;
            rewardedAd.showAd();
        });
    }


    private void log(Object o) {
        Loggers.LogE(o.toString());
    }

}
