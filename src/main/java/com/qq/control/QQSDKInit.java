package com.qq.control;

import android.app.Activity;

import com.priletec.ads.KKApplication;
import com.qq.ads.AdController;
import com.qq.firebase.FireBaseManager;
import com.qq.tools.Loggers;
import com.qq.tools.ToolsUtil;

/** The SDK's start, called from UnityPlayerActivity.onCreate. */
public class QQSDKInit {
    private static final QQSDKInit INSTANCE = new QQSDKInit();

    public static QQSDKInit instance() {
        return INSTANCE;
    }

    /** Starts the ads: the banner's settings and the first interstitial and rewarded loads. */
    public void init(Activity activity) {
        AdController.instance().init(activity);
    }

    /** Records where the install came from: the manifest's CHANNEL_NAME, as user property user_source. */
    public void initAttribution() {
        String channel = KKApplication.getChannelName(ToolsUtil.getApplication(), "CHANNEL_NAME");
        FireBaseManager.instance().setFirebaseUserProperty("user_source", channel);
    }

    /** Keeps the level (android.util.Log priority) below which the SDK's log stays silent. */
    public void setUnityLogLevel(int level) {
        Loggers.setLogLevel(level);
    }
}
