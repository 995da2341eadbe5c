/*
 * Plays the mediation SDK's part for TcashAdapter, from a bare host activity through to the page
 * it opens. The page address goes in as the app key, init, load and show are called in that order
 * on one adapter, and each callback prints its step. The intent the show starts is then turned
 * into a real TcashActivity so that the address its WebView last loaded can be printed.
 */
package com.mitavio.sdk.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mobileads.tcash.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's example: plays the mediation SDK's part for TcashAdapter under Robolectric. Run it
 * with mvn -q test -Dtest=TcashExample -Dpage=https://your.page/ (its name keeps it out of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
public class TcashExample {

    @Test
    public void showPage() {
        // A plain Activity is host enough; Robolectric records the activities it starts instead of
        // launching them.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdCallback callback = new InterstitialAdCallback() {
            public void onInterstitialAdInitSuccess() { System.out.println("init success"); }
            public void onInterstitialAdLoadSuccess() { System.out.println("load success"); }
            public void onInterstitialAdShowSuccess() { System.out.println("show success"); }
            public void onInterstitialAdClosed() { System.out.println("closed"); }
        };
        TcashAdapter adapter = new TcashAdapter();
        adapter.initInterstitialAd(host, Map.of(CustomAdsAdapter.KEY_APP_KEY,
                System.getProperty("page", "https://example.com/")), callback);
        adapter.loadInterstitialAd(host, "instance", Map.of(), callback);
        adapter.showInterstitialAd(host, "instance", callback);

        // The intent the adapter's show started from the host, taken from Robolectric's record.
        Intent opened = shadowOf(host).getNextStartedActivity();
        ActivityController<TcashActivity> page = Robolectric.buildActivity(TcashActivity.class, opened).setup();
        // The WebView is the first child of the ad_webView container, not the container itself.
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(R.id.ad_webView)).getChildAt(0);
        System.out.println("TcashActivity shows " + shadowOf(web).getLastLoadedUrl());
        // Destroying the page is what reports closed to the callback, as TcashTest checks.
        page.destroy();
    }
}
