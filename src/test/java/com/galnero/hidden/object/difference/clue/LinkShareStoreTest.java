/*
 * Checks three things the game asks of UnityPlayerActivity: reading a deep link, sharing a file,
 * and opening store pages. Deep links are consumed on read and replaced by each new intent.
 * Sharing builds a chooser around a send intent whose stream is served through the app's
 * FileProvider. Store intents target the Play Store package or no package, depending on what the
 * shadow package manager reports as installed.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Deep links, sharing a file, and the store pages. */
public class LinkShareStoreTest extends AppHarness {

    @Test
    public void deepLinkIsReadOnceAtLaunchAndOnNewIntent() {
        // The link uses the colorbynumber host, which the manifest's filter for the Unity screen
        // accepts.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://colorbynumber/picture?id=7"));
        assertEquals("the manifest routes the link to the Unity screen", UnityPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, link).setup();
        UnityPlayerActivity activity = controller.get();
        // The launch link is handed out once; the second read is empty because the first consumed
        // it.
        assertEquals("https://colorbynumber/picture?id=7", activity.getWebLinkData());
        assertEquals("", activity.getWebLinkData());

        // A new intent replaces the stored link; the differently cased host is still accepted,
        // while an unrelated host leaves nothing to read.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ColorByNumber/daily")));
        assertEquals("https://ColorByNumber/daily", activity.getWebLinkData());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/daily")));
        assertEquals("", activity.getWebLinkData());
    }

    @Test
    public void shareOffersTheFileThroughTheAppsFileProvider() throws Exception {
        // A subfolder and a space in the file name test how the path is mapped through the
        // provider.
        File picture = new File(app.getFilesDir(), "shots/picture 1.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        UnityPlayerActivity activity = startApp();
        JSONObject share = new JSONObject().put("app", "any").put("type", "image").put("path", "file://" + picture)
                .put("title", "My picture").put("desc", "d").put("content", "c");
        activity.startShare(share.toString());

        // The share is wrapped in a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("My picture", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's fileProvider authority, not the raw path;
        // reading it back returns the original four bytes.
        assertEquals(app.getPackageName() + ".fileProvider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }

        // put changes the same JSONObject, so the second share differs only in its type.
        activity.startShare(share.put("type", "video").toString());
        assertEquals("video/*", ((Intent) shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Dropping content leaves one required key missing.
        share.remove("content");
        activity.startShare(share.toString());
        assertNull("a share without all its keys starts nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storePagesAndTheStoreToUse() {
        UnityPlayerActivity activity = startApp();
        // startShop opens the given address as the intent's data.
        activity.startShop("https://play.google.com/store/apps/dev?id=42");
        assertEquals("https://play.google.com/store/apps/dev?id=42", shadowOf(activity).getNextStartedActivity().getDataString());

        // Both the review and the app-shop intents open the market details page for this package.
        String marketDetails = "market://details?id=" + app.getPackageName();
        activity.startStoreReview();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(marketDetails, review.getDataString());
        assertNull("without the Play app any store app may open it", review.getPackage());
        // startAppShop targets the Play Store package even before any store is installed.
        activity.startAppShop();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(marketDetails, shop.getDataString());
        assertEquals("com.android.vending", shop.getPackage());

        // checkStore falls back to the Play Store package while the requested store is missing and
        // returns the requested one once it is installed.
        assertEquals("com.android.vending", activity.checkStore("com.other.store"));
        install("com.other.store");
        install("com.android.vending");
        assertEquals("com.other.store", activity.checkStore("com.other.store"));
        // With the Play Store installed, the review intent now targets it.
        activity.startStoreReview();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    /**
     * Registers an enabled package with the shadow package manager so lookups by name find it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
