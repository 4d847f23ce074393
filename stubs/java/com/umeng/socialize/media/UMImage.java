package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's image to share: a drawable resource or a file.
 */
public class UMImage {
    private final int mResId;
    private final File mFile;

    public UMImage(Context context, int resId) {
        mResId = resId;
        mFile = null;
    }

    public UMImage(Context context, File file) {
        mResId = 0;
        mFile = file;
    }
}
