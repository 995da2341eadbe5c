package com.gameinlife.color.paint.cn;

import android.content.Context;

import com.qq.tools.FileUtils;

import java.io.File;
import java.net.URLConnection;

public class ExtensionUtil {

    /**
     * Puts the file at path into the media store, as a video when its name says so, else as an
     * image; returns the new entry's URI, or null when that fails.
     */
    public static String insert2Album(Context context, String path) {
        File file = new File(path);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type != null && type.startsWith("video/")) {
            return FileUtils.saveVideo(context, file);
        }
        return FileUtils.saveImage(context, file);
    }
}
