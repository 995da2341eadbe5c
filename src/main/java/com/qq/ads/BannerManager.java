/*
 * Shows one AppLovin MAX banner, optionally preceded by an Amazon bid, and reports its load,
 * impression, click, failure and revenue events to a listener, to AdsCallbackCenter and to
 * analytics. init stores the activity and the banner id. showBanner with a top flag builds a
 * FrameLayout container, puts it on screen when AdsCallbackCenter.isUnity() is true, and passes it
 * to the container overload. That overload creates the MaxAdView on the main looper when none
 * exists and starts a load. A loaded ad is placed in the container, and a failed load schedules
 * delayed retries through onTimeLoadBanner, capped by mCurrentRequestCount. All state lives in one
 * shared instance, and hideBanner destroys the view so the next show builds a new one.
 */
package com.qq.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.qq.ads.constant.LifetimeRevenueData;
import com.qq.control.AdsCallbackCenter;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.adsInterface.BannerAdStateListener;
import com.qq.tools.CommPrefersUtils;
import com.qq.tools.CommonUtils;
import com.qq.tools.FileUtils;
import com.qq.tools.Loggers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every caller shares one instance, so the activity, the container and the current MaxAdView
 * persist between calls.
 */
public class BannerManager {
    private AtomicBoolean mIsLoadAd = new AtomicBoolean(true);
    /**
     * The activity is held weakly so the long-lived singleton does not keep a finished activity
     * alive; every use goes through get(), which may return null.
     */
    private WeakReference<Activity> mRefAct;
    /**
     * This is null until the first posted showBanner task builds it, and null again after
     * hideBanner destroys it.
     */
    private MaxAdView mMaxAdView;
    private ViewGroup bannerContainer;
    private String mBannerId;
    private BannerAdStateListener mBannerAdStateListener;

    /**
     * Counts delayed retries after load failures. It is reset on a successful load and on each
     * showBanner(Activity, ViewGroup) call that is not a retry.
     */
    private int mCurrentRequestCount;

    //banner广告是上还是下  true:上 false:下
    private boolean mIsTop;

    /**
     * The holder class is loaded only on first access, and JVM class initialisation gives lazy,
     * thread-safe creation without locking.
     */
    public static BannerManager getInstance() {
        return BannerHolder.INSTANCE;
    }

    public void setBannerAdStateListener(BannerAdStateListener bannerAdStateListener) {
        mBannerAdStateListener = bannerAdStateListener;
    }

    /**
     * This must run before showBanner. Without it mBannerId stays null, TextUtils.isEmpty(null) is
     * true, and both showBanner overloads log and return.
     */
    public void init(Activity activity) {
        mRefAct = new WeakReference<>(activity);
        mBannerId = CommPrefersUtils.getAdBannerId();
    }

    /**
     * The limit check comes first. Each failure with a count from 0 to 9 schedules one retry, and
     * that retry sets the count one higher, so a run of failures gets ten retries. A failure seen
     * at count 10 schedules nothing.
     */
    void onTimeLoadBanner() {
        log("延迟5秒加载banner广告中...");
        if (mCurrentRequestCount >= 10) {
            return;
        }
        // The retry runs after five seconds and first destroys the current view through
        // hideBanner, so the new showBanner call builds a fresh MaxAdView. Both steps are posted
        // to the main looper, so the destroy runs before the new view is created. The retry runs
        // on the main looper too, so showBanner resets the count at once and the retry then puts
        // its own count back. Once the activity is collected, the retries end.
        WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = mRefAct.get();
                if (activity == null) {
                    return;
                }
                int requestCount = mCurrentRequestCount + 1;
                hideBanner();
                showBanner(activity, mIsTop);
                mCurrentRequestCount = requestCount;
            }
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * The container is created on the calling thread and reused on later calls. Only in the Unity
     * case does this method attach it to the activity, centred at the top or the bottom according
     * to isTop.
     */
    protected void showBanner(Activity activity, boolean isTop) {
        this.mRefAct = new WeakReference(activity);
        this.mIsTop = isTop;
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        if (bannerContainer == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(mRefAct.get());
            bannerContainer.setLayoutParams(params);
        }
        mRefAct.get().runOnUiThread(() -> {
            if (AdsCallbackCenter.isUnity()) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (isTop) {
                    params.gravity = Gravity.TOP | Gravity.CENTER;

                } else {
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                }
                // A view that already has a parent cannot be added again, so the container is
                // detached before addContentView re-adds it with the new gravity.
                if (bannerContainer.getParent() != null) {
                    ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                }
                mRefAct.get().addContentView(bannerContainer, params);
            }
            showBanner(mRefAct.get(), bannerContainer);

        });
    }

    private void loadAd(Activity activity) {
        // If the manifest has an Amazon slot, an Amazon bid is requested first. MAX loads in both
        // outcomes, with the response or the error passed as a local extra parameter, so a failed
        // bid never blocks the banner. The bid loads the view it was made for, even when
        // hideBanner has destroyed that view and cleared mMaxAdView in the meantime.
        final MaxAdView maxAdView = mMaxAdView;
        // An empty or absent manifest value skips Amazon, and MAX then loads straight away.
        String amazonBannerSlotId = FileUtils.readValueFromManifestToString(activity, "AMAZON_BANNER_SLOT_ID");
        if (!TextUtils.isEmpty(amazonBannerSlotId)) {
            // The bid is requested at the MAX banner size, so the Amazon response matches the slot
            // MAX fills.
            final AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
            final DTBAdSize amazonAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), amazonBannerSlotId);

            final DTBAdRequest amazonAdLoader = new DTBAdRequest();
            amazonAdLoader.setSizes(amazonAdSize);
            amazonAdLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onSuccess(DTBAdResponse response) {
                    // Set the ad response on a local Max ad view extra parameter. MAX will load the ad.
                    maxAdView.setLocalExtraParameter("amazon_ad_response", response);
                    maxAdView.loadAd();
                }

                @Override
                public void onFailure(AdError adError) {
                    // Set the ad error on a local Max ad view extra parameter. MAX will load the ad.
                    maxAdView.setLocalExtraParameter("amazon_ad_error", adError);
                    maxAdView.loadAd();
                }
            });
        } else {
            mMaxAdView.loadAd();
        }
    }

    /**
     * The caller supplies the container that will receive the loaded view; this overload itself
     * never attaches that container to a window.
     */
    void showBanner(Activity activity, ViewGroup bannerContainer) {
        mRefAct = new WeakReference(activity);
        if (TextUtils.isEmpty(mBannerId)) {
            Loggers.LogE("banner id 不能为空");
            return;
        }
        // The retry count starts again at zero on every call; a retry puts its own count back.
        mCurrentRequestCount = 0;
        this.bannerContainer = bannerContainer;
        log("banner  加载中...");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An existing view already has its listeners, so only a new load is started. A
                // different activity passed here does not replace the context of that view.
                if (mMaxAdView != null) {
                    loadAd(activity);
                    return;
                }
                // The listeners below are set once per view. After hideBanner nulls the view, the
                // next call creates a view with fresh listeners.
                mMaxAdView = new MaxAdView(mBannerId, mRefAct.get());
                mMaxAdView.setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        log("banner onAdExpanded...");
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        log("banner onAdCollapsed...");
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        log("banner 广告加载成功...");
                        if (mBannerAdStateListener != null) {
                            mBannerAdStateListener.onLoaded();
                        }
                        // A success clears the retry count, so failures after it get the full ten
                        // retries again.
                        mCurrentRequestCount = 0;
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                "BANNER_LOADED");
                        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", true, thinkingTaskParams("", "", "1"));
                        try {
                            // A reused view can still sit in a container from an earlier load; it
                            // is detached so addView below does not throw.
                            if (mMaxAdView.getParent() != null) {
                                ((ViewGroup) mMaxAdView.getParent()).removeView(mMaxAdView);
                            }
                            if (BannerManager.this.bannerContainer != null) {
                                BannerManager.this.bannerContainer.removeAllViews();
                                // The banner is sized at a fixed 320 x 50 dp, converted to pixels
                                // for the current activity.
                                int width = AppLovinSdkUtils.dpToPx(mRefAct.get(), 320);
                                int height = AppLovinSdkUtils.dpToPx(mRefAct.get(), 50);
                                mMaxAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                                mMaxAdView.setBackgroundColor(Color.parseColor("#ffffff"));
                                BannerManager.this.bannerContainer.addView(mMaxAdView);
                            }

                        } catch (Exception ex) {
                            // Failing to place the view is reported as BANNER_FAILED, but unlike
                            // onAdLoadFailed it schedules no retry.
                            log("banner加载失败" + ex.getMessage());
                            if (mBannerAdStateListener != null) {
                                mBannerAdStateListener.onFailed(ex.getMessage());
                            }
                            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                    "BANNER_FAILED");
                            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, thinkingTaskParams("", ex.getMessage(), "1"));
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        log("banner 广告展示...");
                        if (mBannerAdStateListener != null) {
                            mBannerAdStateListener.onImpression();
                        }
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                "BANNER_IMPRESSION");
                        QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", "impression", thinkingTaskParams("", "", ""));
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        log("banner 广告关闭...");
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        log("banner 广告点击...");
                        if (mBannerAdStateListener != null) {
                            mBannerAdStateListener.onClick();
                        }
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                "BANNER_CLICK");
                        QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", "adclick", thinkingTaskParams("", "", ""));
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                        log("banner 广告加载失败...");
                        String errorMessage = "error code = " + maxError.getCode() + " msg = " + maxError.getMessage();
                        String networkMessage = "networkCode = " + maxError.getMediatedNetworkErrorCode() + " networkMsg = " + maxError.getMediatedNetworkErrorMessage();
                        if (mBannerAdStateListener != null) {
                            mBannerAdStateListener.onFailed(errorMessage);
                        }
                        AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(),
                                "BANNER_FAILED");
                        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "result", false, thinkingTaskParams(errorMessage, networkMessage, "1"));
                        // Each load failure schedules another delayed attempt, until the count
                        // limit is reached.
                        onTimeLoadBanner();
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                        log("banner 广告播放失败...");
                        String errorMessage = "error code = " + maxError.getCode() + " msg = " + maxError.getMessage();
                        String networkMessage = "networkCode = " + maxError.getMediatedNetworkErrorCode() + " networkMsg = " + maxError.getMediatedNetworkErrorMessage();
                        QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "error", false, thinkingTaskParams(errorMessage, networkMessage, "1"));
                    }
                });
                mMaxAdView.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // Revenue is handled only when both the ad and its network name are
                        // present.
                        if (ad != null && ad.getNetworkName() != null) {
                            AdController.AdRevenueListener listener = AdController.instance().getAdRevenueListener();
                            if (listener != null) {
                                listener.onAdRevenue(ad);
                            }
                            double revenue = ad.getRevenue();
                            // The revenue is added before the lifetime total is read below, so the
                            // reported total includes this ad.
                            LifetimeRevenueData.addRevenue(revenue);
                            String networkName = ad.getNetworkName();
                            String adUnitId = ad.getAdUnitId();
                            // eCPM is the revenue of one impression times a thousand; for example,
                            // a revenue of 0.002 gives 2 before CommonUtils formats it.
                            String ecpm = CommonUtils.getDecimalFormat(ad.getRevenue() * 1000);
                            AdsManager.instance().ThinkingTaskEvent(networkName, adUnitId, "banner",
                                    "banner", adUnitId, revenue, "", ecpm,
                                    String.valueOf(LifetimeRevenueData.getLifetimeRevenue()));
                            log("banner广告价值 networkName = " + networkName + "adUnitId  = "
                                    + adUnitId + "ecpm = " + ecpm + " revenue = " + revenue);
                        }

                    }
                });
                loadAd(activity);
            }
        });
    }

    /**
     * The work is posted to the main looper, so it runs after tasks already queued there. The
     * container stays attached and is only emptied, and nulling the view makes the next showBanner
     * build a new one.
     */
    void hideBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            if (mMaxAdView != null) {
                mMaxAdView.destroy();
                mMaxAdView = null;
            }
        });

    }

    /**
     * This builds a JSON array holding one object. Each of the three arguments is added only when
     * non-empty, and ad_type is always banner. For example, ("", "", "1") gives an object with
     * only tech "1" and ad_type "banner".
     */
    private String thinkingTaskParams(String errorcode, String network_errorcode, String tech) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorcode)) {
                jsonObject.put("errorcode", errorcode);
            }
            if (!TextUtils.isEmpty(network_errorcode)) {
                jsonObject.put("network_errorcode", network_errorcode);
            }
            if (!TextUtils.isEmpty(tech)) {
                jsonObject.put("tech", tech);
            }
            jsonObject.put("ad_type", "banner");
        } catch (Exception ex) {
            // If a put fails, the object keeps whatever keys were already added and is still
            // returned inside the array.
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    private static final class BannerHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    /**
     * All logging goes through Loggers.LogE at error level, whatever the message.
     */
    private void log(Object obj) {
        Loggers.LogE(obj.toString());
    }
}
