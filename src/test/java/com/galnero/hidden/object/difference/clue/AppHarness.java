package com.galnero.hidden.object.difference.clue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mitavio.sdk.mobileads.TcashSingleTon;
import com.qq.ads.AdController;
import com.qq.ads.BannerManager;
import com.qq.ads.interstitialad.IsInstance;
import com.qq.ads.rewardad.RvInstance;
import com.qq.firebase.FireBaseManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as its launcher does and reads what reached the stand-ins' logs. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;

    /**
     * Robolectric keeps one class loader for the tests of a run, so the app's singletons would
     * outlive a test: each test starts from them as a fresh process has them.
     */
    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AdController.instance(), "mIsInstance", null);
        ReflectionHelpers.setField(AdController.instance(), "mRvInstance", null);
        ReflectionHelpers.setStaticField(IsInstance.class, "isFirstLoad", true);
        ReflectionHelpers.setStaticField(RvInstance.class, "isFirstLoad", true);
        ReflectionHelpers.setField(BannerManager.getInstance(), "bannerContainer", null);
        ReflectionHelpers.setField(BannerManager.getInstance(), "mMaxAdView", null);
        ReflectionHelpers.setField(BannerManager.getInstance(), "mBannerAdStateListener", null);
        ReflectionHelpers.setField(TcashSingleTon.getInstance(), "mTcashAdapterList", new ArrayList<>());
        FireBaseManager.instance = null;
        UnityPlayerActivity.mSharePath.clear();
    }

    protected Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected UnityPlayerActivity startApp() {
        return Robolectric.buildActivity(UnityPlayerActivity.class, launchIntent()).setup().get();
    }

    /** The manifest's meta-data, changed in place as another build would set it. */
    protected Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What the game was told, as "gameObject.method(message)". */
    protected static List<String> unityMessages() {
        return log("Unity").stream().filter(line -> line.startsWith("UnitySendMessage "))
                .map(line -> line.substring("UnitySendMessage ".length())).collect(Collectors.toList());
    }

    protected static long count(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).count();
    }
}
