/*
 * Manages one interstitial ad unit through the AppLovin MAX SDK and forwards each load, display,
 * click, close and revenue event to an IsManagerListener. The flow starts with loadIs, which
 * claims a single-load flag and builds a fresh MaxInterstitialAd on the main thread. On the
 * process's first load that has an Amazon slot, the ad first waits for an Amazon bid. hasIs and
 * showIs look the ad up in a map keyed by the ad unit id. Close and failure callbacks reset the
 * flag and empty the map, and when auto-load is on they schedule a reload with a growing delay.
 */
package com.qq.ads.interstitialad;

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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.qq.ads.AdsManager;
import com.qq.ads.WorkExecutor;
import com.qq.ads.constant.LifetimeRevenueData;
import com.qq.tools.CommonUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class IsInstance {
    /**
     * True means a new load may start. loadIs clears it, and only onInterStatusClear sets it back
     * (after a close, a load failure or a display failure). A loaded ad that has not been shown
     * therefore keeps further loadIs calls from doing anything.
     */
    private AtomicBoolean mIsLoadInterAd = new AtomicBoolean(true);
    private WeakReference<Activity> mRefAct;
    private String mInterstitialId;
    /**
     * Keyed by ad unit id. It holds at most the ad from the latest load and is emptied by
     * onInterStatusClear.
     */
    private  ConcurrentMap<String, MaxInterstitialAd> mIsAds;
    private boolean mIsAutoLoaded = true;
    private IsManagerListener mListener;
    /**
     * Multiplier for the reload delay. Each started load adds one, and a successful load resets it
     * to 1. The first load makes it 2, so a failure then waits 6 s. The next load makes it 3, so a
     * second failure waits 9 s.
     */
    private int mLoadAdErrorCount = 1;
    /**
     * Static, so it is shared by every IsInstance: only the first loadAd call in the process goes
     * through the Amazon bid request.
     */
    private static boolean isFirstLoad = true;

    public IsInstance(String adId,boolean isAutoLoaded) {
        this.mInterstitialId = adId;
        this.mIsAutoLoaded = isAutoLoaded;
        mIsAds = new ConcurrentHashMap<>();
    }

    public void setIsManagerListener(IsManagerListener listener){
        mListener = listener;
    }

    /**
     * Builds a new ad object on each call and replaces the map entry, so hasIs and showIs always
     * see the newest ad.
     */
    private MaxInterstitialAd getInterAd(String adId){
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, mRefAct.get());
        mIsAds.put(adId,interstitialAd);
        return interstitialAd;
    }

    /**
     * On the Amazon path the MAX load starts only inside the Amazon callback. On later calls it
     * starts at once.
     */
    private void loadAd(MaxInterstitialAd interstitialAd,String amazonSlotId){
        if (isFirstLoad) {
            isFirstLoad = false;
            DTBAdRequest adRequest = new DTBAdRequest();
            adRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, amazonSlotId));
            adRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // Both Amazon outcomes still load the MAX ad; the error or the response is
                    // only handed to MAX as a local extra parameter.
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                    interstitialAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    interstitialAd.loadAd();
                }
            });

        }else {
            interstitialAd.loadAd();
        }
    }

    /**
     * Stores the activity weakly for ad creation and delayed reloads, then starts a load. It
     * returns early on an empty id, a missing activity, or while another load holds the flag.
     */
    public void loadIs(Activity activity){
        this.mRefAct = new WeakReference<>(activity);
        if(TextUtils.isEmpty(mInterstitialId)){
            log("插屏广告id不能为空....");
            return;
        }
        // 没有拿到广告页面
        if (mRefAct == null || mRefAct.get() == null) return;
        // 可以加载广告
        if (!mIsLoadInterAd.compareAndSet(true, false)) return;
        // Incremented before the request, so the delay of any retry this load triggers is already
        // enlarged.
        mLoadAdErrorCount++;
        // setIsManagerListener must run before loadIs; every callback here uses mListener without
        // a null check.
        mListener.onInterstitialRequest();//去加载广告接口

        // Creating the ad, attaching listeners and loading run on the main looper, so loadIs
        // returns before any of them has happened.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                MaxInterstitialAd interstitialAd = getInterAd(mInterstitialId);

                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // After a success, a reload triggered by the later close waits only 3 s.
                        mLoadAdErrorCount = 1;
                        mListener.onInterstitialLoaded(ad);
                        Loggers.LogE("MaxInterstitialAd onAdLoaded"+ad.toString()
                                +"getFormat="+ad.getFormat().toString()
                                +"getRevenue="+ad.getRevenue()
                                +"getRevenuePrecision="+ad.getRevenuePrecision()
                                +"getDspName="+ad.getDspName()
                                +"getCreativeId="+ad.getCreativeId()
                                +"getAdUnitId="+ad.getAdUnitId()
                                +"getAdReviewCreativeId="+ad.getAdReviewCreativeId()
                                +"getSize="+ad.getSize()
                                +"getPlacement="+ad.getPlacement()
                                +"getRequestLatencyMillis="+ad.getRequestLatencyMillis()
                                +"getDspId="+ad.getDspId()
                                +"getNetworkPlacement="+ad.getNetworkPlacement());

                    }
                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        //广告展示成功
                        mListener.onInterstitialShow(ad);

                    }
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        mListener.onInterstitialClose();
                        //广告关闭回调；
                        onInterStatusClear();
                        // Only when auto-load is on. Otherwise the caller must call loadIs again
                        // after the close.
                        if (mIsAutoLoaded) {
                            delayedLoadInter();
                        }
                    }
                    @Override
                    public void onAdClicked(MaxAd ad) {
                        //广告点击回调；
                        mListener.onInterstitialClick();
                    }
                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        //广告加载失败；
                        mListener.onInterstitialLoadedFailed(error);
                        onInterStatusClear();
                        if (mIsAutoLoaded) {
                            delayedLoadInter();
                        }
                    }
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        //广告播放失败；
                        onInterStatusClear();
                        mListener.onInterstitialPlayFailed(ad,error);
                        if (mIsAutoLoaded) {
                            delayedLoadInter();
                        }
                    }
                });

                interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // Revenue is recorded only when the ad and its network name are present.
                        if (ad != null && ad.getNetworkName() != null) {
                            mListener.onAdLtvRevenue("inter",ad);

                            double revenue = ad.getRevenue();
                            // Added before the event is sent, so the lifetime total in the event
                            // already includes this ad.
                            LifetimeRevenueData.addRevenue(revenue);
                            String iaSource = ad.getNetworkName();
                            String adUnitId = ad.getAdUnitId();
                            // Revenue per impression times 1000 gives eCPM: a revenue of 0.002
                            // becomes 2.0 before formatting.
                            String ecpm = CommonUtils.getDecimalFormat(ad.getRevenue() * 1000);
                            AdsManager.instance().ThinkingTaskEvent(iaSource, adUnitId, "inter", "inter", adUnitId, revenue, "", ecpm,String.valueOf(LifetimeRevenueData.getLifetimeRevenue()));
                        }
                    }
                });
                // Reads the Amazon slot id from the activity's manifest. When it is empty, the
                // Amazon step is skipped entirely.
                String amazonSlotId = FileUtils.readValueFromManifestToString(mRefAct.get(),
                        "AMAZON_VIDEO_INTER_SLOT_ID");
                if (!TextUtils.isEmpty(amazonSlotId)){
                    loadAd(interstitialAd,amazonSlotId);
                }else {
                    interstitialAd.loadAd();
                }

            }
        });
    }

    private void onInterStatusClear() {
        mIsLoadInterAd.set(true);
        mIsAds.clear();
    }
    /**
     * Also refreshes the stored activity. If no ad is stored, it may schedule a reload, but only
     * when auto-load is on and no load is in flight.
     */
    public boolean hasIs(Activity activity) {
        if (mIsAds == null) return false;
        this.mRefAct = new WeakReference<>(activity);
        MaxInterstitialAd interstitialAd = mIsAds.get(mInterstitialId);
        if (interstitialAd != null) return interstitialAd.isReady();
        if (mIsAutoLoaded && mIsLoadInterAd.get()) {
            delayedLoadInter();
        }
        return false;

    }
    /**
     * Runs loadIs after mLoadAdErrorCount × 3 seconds on WorkExecutor.
     */
    void delayedLoadInter() {
        log("插屏广告延迟加载...");
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The weak reference is read when the task runs. If the activity is gone, loadIs
                // stores a null reference and returns without loading.
                loadIs(mRefAct.get());
            }
        }, mLoadAdErrorCount * 3, TimeUnit.SECONDS);
    }
    /**
     * onInterstitialTrigger fires even when nothing is shown. Lookup and display run on the
     * activity's UI thread and do nothing unless the stored ad is ready.
     */
    public void showIs(Activity mainAct) {
        mListener.onInterstitialTrigger();
        mainAct.runOnUiThread(() -> {
            MaxInterstitialAd interstitialAd = mIsAds.get(mInterstitialId);
            if (interstitialAd == null || !interstitialAd.isReady())
                return;
            interstitialAd.showAd();
        });
    }
    private void log(Object o) {
        Loggers.LogE(o.toString());
    }

}
