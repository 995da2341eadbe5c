package com.qq.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.ArrayList;

/** Hands files, each with its MIME type, to the media scanner so that they show in the gallery. */
public class SingleMediaScanner {
    private final Context mContext;
    private final ArrayList<String> mPaths;
    private final ArrayList<String> mMimeTypes;

    public SingleMediaScanner(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
        mContext = context;
        mPaths = paths;
        mMimeTypes = mimeTypes;
    }

    public void scanFile() {
        MediaScannerConnection.scanFile(mContext, mPaths.toArray(new String[0]), mMimeTypes.toArray(new String[0]),
                (path, uri) -> Loggers.LogE("media scanned " + path + " as " + uri));
    }
}
