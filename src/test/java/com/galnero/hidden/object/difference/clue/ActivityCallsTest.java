/*
 * Robolectric tests of UnityPlayerActivity's smaller game-facing calls: the purchase progress bar,
 * Facebook links, the settings page, build and device queries, the Facebook SDK start and the
 * manifest channel name. Each test starts the activity through the AppHarness helpers. It then
 * checks the intent started, a view's visibility, a returned value or the lines logged under a
 * tag.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.priletec.ads.KKApplication;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The activity's smaller calls from the game. */
public class ActivityCallsTest extends AppHarness {

    /**
     * startPay shows the progress bar, and only a pause and resume of the activity hides it again.
     */
    @Test
    public void purchaseProgressShowsUntilTheActivityResumes() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launchIntent()).setup();
        View progress = controller.get().findViewById(R.id.purchase_pb);
        controller.get().startPay("sku_100", "payload");
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        controller.pause().resume();
        idle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void facebookLinksUseTheAppOnlyWhenItIsInstalledAndEnabled() {
        UnityPlayerActivity activity = startApp();
        String page = "https://www.facebook.com/SomeGame";
        activity.jump2FaceBookAppUrl(page);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        activity.jump2FaceBookAppUrl(page);
        assertEquals("fb://facewebmodal/f?href=" + page, shadowOf(activity).getNextStartedActivity().getDataString());
        // Even with the app installed, this page is expected back unchanged as a plain web link.
        activity.jump2FaceBookAppUrl("https://www.facebook.com/ExamplePage");
        assertEquals("https://www.facebook.com/ExamplePage", shadowOf(activity).getNextStartedActivity().getDataString());

        // Disabling the installed package, rather than removing it, checks that the enabled flag
        // is read and not just the package's presence.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.facebook.katana")
                .applicationInfo.enabled = false;
        activity.jump2FaceBookAppUrl(page);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsPageOpensThisAppsDetailsAndFinishes() {
        UnityPlayerActivity activity = startApp();
        activity.startSettingPage();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Opening settings also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * The expected values come from the test build: version code 109, and DebugOrRelease gives 2
     * without the DEBUG_MODEL meta-data and 0 once it is true.
     */
    @Test
    public void deviceAndBuildQueries() {
        UnityPlayerActivity activity = startApp();
        assertEquals(109, activity.getVersionCode(activity));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        // Restored in finally so that later tests do not run under the French locale.
        try {
            assertEquals("FR", activity.getCountry());
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(2, activity.DebugOrRelease());
        metaData().putBoolean("DEBUG_MODEL", true);
        assertEquals(0, activity.DebugOrRelease());
    }

    /**
     * The id is tried in order: the IMEI prefixed IM_ when READ_PHONE_STATE is held, else the
     * Android ID prefixed AI_, else "" when there is no Android ID either.
     */
    @Test
    public void deviceIdIsTheImeiWhenGivenElseTheAndroidIdElseEmpty() {
        UnityPlayerActivity activity = startApp();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", activity.getIMEIorDeviceID());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The IMEI is set before the permission is granted, so the next assertion shows that
        // holding the permission, not having an IMEI, decides.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("490154203237518");
        assertEquals("without READ_PHONE_STATE the IMEI is not given", "AI_9774d56d682e549c", activity.getIMEIorDeviceID());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("IM_490154203237518", activity.getIMEIorDeviceID());
    }

    @Test
    public void facebookSdkStartsEnabledAndInitialised() {
        startApp().initFacebook();
        // The Facebook SDK is expected to log exactly these two lines, in this order.
        assertEquals(java.util.List.of("auto init enabled true", "fully initialized, auto init enabled true"),
                log("FacebookSdk"));
    }

    @Test
    public void channelNameIsTheManifestValueAndNullWhenAbsent() {
        assertEquals("GooglePlay", KKApplication.getChannelName(app, "CHANNEL_NAME"));
        // A missing key gives null here, whereas FileUtils.readValueFromManifestToString gives "".
        assertNull(KKApplication.getChannelName(app, "NO_SUCH_KEY"));
    }
}
