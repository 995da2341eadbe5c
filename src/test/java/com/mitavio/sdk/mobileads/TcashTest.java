/*
 * Checks through Robolectric shadows that TcashAdapter, driven as the mediation SDK drives it,
 * opens and runs TcashActivity. Callbacks tag each event with a show name and add it to one list,
 * so the order of events across shows can be asserted. The show helper loads, shows and builds the
 * page from the intent the host recorded. The tests cover the loaded address, titles, the close
 * icon, back navigation and the order of closed callbacks.
 */
package com.mitavio.sdk.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnero.hidden.object.difference.clue.AppHarness;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mobileads.tcash.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The mediation SDK's calls on TcashAdapter open the web page in TcashActivity. */
public class TcashTest extends AppHarness {
    private static final String PAGE = "https://ads.example/offer";
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so every test gets its own host and an empty event
     * list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The show name tells apart events of several shows on one adapter; the list keeps the order
     * of the calls.
     */
    private InterstitialAdCallback callback(String show) {
        return new InterstitialAdCallback() {
            public void onInterstitialAdInitSuccess() { events.add(show + " init"); }
            public void onInterstitialAdLoadSuccess() { events.add(show + " loaded"); }
            public void onInterstitialAdShowSuccess() { events.add(show + " shown"); }
            public void onInterstitialAdClosed() { events.add(show + " closed"); }
        };
    }

    /** Loads and shows as the mediation SDK does; returns the page the adapter opened. */
    private ActivityController<TcashActivity> show(TcashAdapter adapter, InterstitialAdCallback callback) {
        adapter.loadInterstitialAd(host, "instance", Map.of(), callback);
        adapter.showInterstitialAd(host, "instance", callback);
        // The started intent is read straight after the show, so each built page belongs to that
        // show.
        Intent opened = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TcashActivity.class, opened).setup();
    }

    @Test
    public void pageLoadsShowsTitlesOffersCloseFromTheThirdAndGoesBackThroughHistory() {
        TcashAdapter adapter = new TcashAdapter();
        InterstitialAdCallback callback = callback("first");
        adapter.initInterstitialAd(host, Map.of(CustomAdsAdapter.KEY_APP_KEY, PAGE), callback);
        ActivityController<TcashActivity> controller = show(adapter, callback);
        TcashActivity page = controller.get();

        // The WebView sits as child 0 inside the ad_webView container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ad_webView)).getChildAt(0);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(PAGE, shadowWeb.getLastLoadedUrl());
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        View close = page.findViewById(R.id.iv_ad_close);
        // Two titles leave the close icon gone while the title view shows the latest, Details. The
        // third, Checkout, makes the icon visible.
        chrome.onReceivedTitle(web, "Offer");
        chrome.onReceivedTitle(web, "Details");
        assertEquals("Details", ((TextView) page.findViewById(R.id.tv_ad_title)).getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        chrome.onReceivedTitle(web, "Checkout");
        assertEquals(View.VISIBLE, close.getVisibility());

        // With three entries the WebView can go back twice: once by the back key and once by the
        // back icon, which gives the count of 2 asserted below.
        shadowWeb.pushEntryToHistory(PAGE);
        shadowWeb.pushEntryToHistory(PAGE + "/details");
        shadowWeb.pushEntryToHistory(PAGE + "/checkout");
        // True means the activity took the back key itself instead of leaving.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page.findViewById(R.id.iv_ad_back).performClick();
        assertEquals(2, shadowWeb.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // No history is left after two steps back, so this press finishes the page.
        page.findViewById(R.id.iv_ad_back).performClick();
        assertTrue("back closes the page once there is no history left", page.isFinishing());

        // Closed comes only on destroy, after init, loaded and shown.
        controller.destroy();
        assertEquals(List.of("first init", "first loaded", "first shown", "first closed"), events);
    }

    @Test
    public void closingPagesClosesTheEarliestShowFirst() {
        TcashAdapter adapter = new TcashAdapter();
        // Init takes a null callback here; only the callbacks passed to each show are recorded.
        adapter.initInterstitialAd(host, Map.of(CustomAdsAdapter.KEY_APP_KEY, PAGE), null);
        ActivityController<TcashActivity> firstPage = show(adapter, callback("first"));
        ActivityController<TcashActivity> secondPage = show(adapter, callback("second"));
        // Drops the init, loaded and shown events so that only the closes are compared.
        events.clear();
        // The second page is destroyed first, yet first closed is expected first: closes follow
        // the order of the shows, not of the destroys.
        secondPage.destroy();
        firstPage.destroy();
        assertEquals(List.of("first closed", "second closed"), events);
    }

    @Test
    public void eachShowIsClosedOnceWhateverWasLoaded() {
        // A load on another adapter, which is never shown, must add no closed event to the list.
        new TcashAdapter().loadInterstitialAd(host, "unshown", Map.of(), null);
        TcashAdapter adapter = new TcashAdapter();
        adapter.initInterstitialAd(host, Map.of(CustomAdsAdapter.KEY_APP_KEY, PAGE), null);
        // One load serves two shows; each show must still be closed exactly once.
        adapter.loadInterstitialAd(host, "instance", Map.of(), null);
        List<ActivityController<TcashActivity>> pages = new ArrayList<>();
        for (String show : List.of("first", "second")) {
            adapter.showInterstitialAd(host, "instance", callback(show));
            pages.add(Robolectric.buildActivity(TcashActivity.class, shadowOf(host).getNextStartedActivity()).setup());
        }
        events.clear();
        pages.forEach(ActivityController::destroy);
        assertEquals(List.of("first closed", "second closed"), events);
    }
}
