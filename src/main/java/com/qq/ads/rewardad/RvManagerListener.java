/*
 * Callbacks on the rewarded video's load, display, click, completion, reward, close and revenue;
 * AdController sends the game REWARD_COMPLETE only from onUserRewarded, not from
 * onRewardVideoComplete.
 */
package com.qq.ads.rewardad;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/** What RvInstance tells about its rewarded video. */
public interface RvManagerListener {
    void onRewardVideoRequest();

    void onRewardVideoLoaded(MaxAd ad);

    void onRewardVideoLoadedFailed(MaxError error);

    void onRewardVideoTrigger();

    void onRewardVideoShow(MaxAd ad);

    void onRewardVideoPlayFailed(MaxAd ad, MaxError error);

    void onRewardVideoClick();

    void onRewardVideoComplete();

    void onUserRewarded();

    void onRewardVideoClose();

    void onAdLtvRevenue(String adType, MaxAd ad);
}
