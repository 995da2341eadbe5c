/*
 * Checks app start from the launcher and how UnityPlayerActivity hands its lifecycle, input,
 * focus, configuration and memory callbacks to the UnityPlayer. Each player call is read back from
 * the Unity log tag and counted by prefix.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priletec.ads.KKApplication;
import com.qq.tools.ToolsUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher starts KKApplication, then UnityPlayerActivity, which starts the ads. */
public class AppStartTest extends AppHarness {

    @Test
    public void launcherOpensTheUnityScreenAndStartsTheAds() {
        assertTrue(app instanceof KKApplication);
        // ToolsUtil holds the same Application object the runner created.
        assertSame(app, ToolsUtil.getApplication());

        UnityPlayerActivity activity = startApp();
        // The player view is the first child of the unity_root container, and the purchase
        // progress bar starts hidden.
        ViewGroup root = activity.findViewById(R.id.unity_root);
        assertTrue(root.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.purchase_pb).getVisibility());

        // Ad loading finishes on the main looper, so the loaded callbacks appear only after it is
        // idled.
        idle();
        assertTrue(unityMessages().containsAll(List.of(
                "AdsManager.Callback(INTERSTITIAL_LOADED)", "AdsManager.Callback(REWARD_LOADED)")));
        assertTrue(log("FirebaseAnalytics").contains("setUserProperty user_source=GooglePlay"));
    }

    @Test
    public void lifecycleInputFocusConfigurationAndMemoryReachThePlayer() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launchIntent()).setup();
        UnityPlayerActivity activity = controller.get();
        // setup() already resumed once, so this pause and resume give one pause and two resumes.
        controller.pause().resume();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // A key event built from a string counts as a third injected KeyEvent next to the down and
        // the up.
        activity.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration());
        activity.onLowMemory();
        // onLowMemory and the critical trim make the two lowMemory calls; the running-low trim
        // adds none.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // Destroying the activity reaches the player exactly once.
        controller.destroy();

        List<String> player = log("Unity");
        assertEquals(1, count(player, "pause"));
        assertEquals(2, count(player, "resume"));
        assertEquals(3, count(player, "injectEvent KeyEvent"));
        assertEquals(1, count(player, "injectEvent MotionEvent"));
        assertEquals(1, count(player, "windowFocusChanged true"));
        assertEquals(1, count(player, "configurationChanged"));
        assertEquals("only the critical trim level counts as low memory", 2, count(player, "lowMemory"));
        assertEquals(1, count(player, "destroy"));
    }
}
