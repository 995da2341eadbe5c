package com.qq.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {

    /** The manifest's application meta-data, or null when it has none. */
    static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A meta-data value of the manifest as text; "" when missing. */
    public static String readValueFromManifestToString(Context context, String key) {
        Bundle metaData = metaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Copies an image into the media store's Pictures; returns its URI, or null when that fails. */
    public static String saveImage(Context context, File file) {
        return insertToMediaStore(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Environment.DIRECTORY_PICTURES, "image/png");
    }

    /** Copies a video into the media store's Movies; returns its URI, or null when that fails. */
    public static String saveVideo(Context context, File file) {
        return insertToMediaStore(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Environment.DIRECTORY_MOVIES, "video/mp4");
    }

    /** Scoped storage (Android 10 and later): the entry is placed by its relative path. */
    private static String insertToMediaStore(Context context, File file, Uri collection, String directory,
                                             String defaultMimeType) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : defaultMimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            Loggers.LogE("media store refused " + file);
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            resolver.delete(uri, null, null);
            Loggers.LogE("saving " + file + " to the media store failed: " + e.getMessage());
            return null;
        }
        return uri.toString();
    }
}
