/*
 * Checks how UnityPlayerActivity saves a game picture or video to the device album, judged by the
 * Robolectric content resolver, the media scanner shadow and the Unity messages the harness
 * collects. Each test starts the app, writes a small file into the app's files directory, then
 * calls saveToAlbum or saveToAlbumV2 with a game object, a method, the activity, the path and a
 * type, where 0 goes to images and 1 to video. One test lowers the SDK level through reflection,
 * so restoreSdk puts the saved level back after every test.
 */
package com.galnero.hidden.object.difference.clue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

/** Saving a picture or video of the game to the album. */
public class AlbumTest extends AppHarness {
    /**
     * Read when the test instance is built, before any test changes SDK_INT, so it holds the
     * runner's configured level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is static, so a lowered value would leak into later tests that share the class
        // loader; After runs this even when a test fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Writes the bytes under the app's private files directory, replacing any earlier file of that
     * name; the tests pass its path as the source to save.
     */
    private File file(String name, byte... bytes) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void savedFilesLandInTheMediaStoreByTheirType() throws Exception {
        UnityPlayerActivity activity = startApp();
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The test expects the first image insert to return this URI, so whatever the save writes
        // there is captured in stored.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);
        String picture = file("art.png", (byte) 7, (byte) 8).getPath();

        // The same picture path is saved twice; the second call inserts nothing but still reports
        // success, as the counts below show.
        activity.saveToAlbum("Gallery", "OnSaved", activity, picture, 0);
        activity.saveToAlbum("Gallery", "OnSaved", activity, picture, 0);
        activity.saveToAlbum("Gallery", "OnSaved", activity, file("clip.mp4", (byte) 1).getPath(), 1);

        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals("the same path is stored once", 2, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("art.png", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // At the runner's SDK level the picture goes through MediaStore with a relative path
        // instead of a file copy.
        assertEquals(Environment.DIRECTORY_PICTURES, inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertArrayEquals(new byte[]{7, 8}, stored.toByteArray());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(1).getUri());
        // Each of the three calls reports code 0, the repeated one included; only the last three
        // messages are compared because others may come before them.
        assertEquals(List.of("Gallery.OnSaved(0)", "Gallery.OnSaved(0)", "Gallery.OnSaved(0)"),
                unityMessages().subList(unityMessages().size() - 3, unityMessages().size()));
    }

    @Test
    public void directSaveNeedsTheStoragePermission() throws Exception {
        UnityPlayerActivity activity = startApp();
        String picture = file("art.png", (byte) 7).getPath();
        // Counting first shows that the unpermitted call adds no message at all, not even a
        // failure code.
        int before = unityMessages().size();
        // Without WRITE_EXTERNAL_STORAGE granted, this static save neither inserts nor reports.
        UnityPlayerActivity.saveToAlbumV2("Gallery", "OnSaved", activity, picture, 0);
        assertEquals(before, unityMessages().size());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnityPlayerActivity.saveToAlbumV2("Gallery", "OnSaved", activity, picture, 0);
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals("Gallery.OnSaved(0)", unityMessages().get(before));
    }

    @Test
    public void beforeAndroid10TheFileIsCopiedAndScannedOrReportsAFailedCopy() throws Exception {
        UnityPlayerActivity activity = startApp();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android 9 takes the older path: a copy into external storage followed by a media scan.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        String clip = file("clip.mp4", (byte) 5).getPath();

        activity.saveToAlbum("Gallery", "OnSaved", activity, clip, 1);
        // The copy keeps the source file name at the root of external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        assertArrayEquals(new byte[]{5}, Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("video/mp4"));

        // A file that was never written makes the copy fail, which the game hears as code 2 after
        // the earlier success.
        activity.saveToAlbum("Gallery", "OnSaved", activity, new File(app.getFilesDir(), "gone.png").getPath(), 0);
        List<String> messages = unityMessages();
        assertEquals(List.of("Gallery.OnSaved(0)", "Gallery.OnSaved(2)"), messages.subList(messages.size() - 2, messages.size()));
    }
}
