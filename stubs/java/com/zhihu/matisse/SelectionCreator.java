package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Stand-in for Matisse's selection builder (with the fork's crop and fastCapture): collects the
 * options and starts the stand-in's picker screen with them as extras.
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final Intent mIntent = new Intent();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        String[] names = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            names[i++] = type.getMimeTypeName();
        }
        mIntent.putExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
    }

    /**
     * The picker lists only the chosen types anyway.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        mIntent.putExtra(MatisseActivity.EXTRA_THEME, themeId);
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_PUBLIC, strategy.isPublic);
        mIntent.putExtra(MatisseActivity.EXTRA_CAPTURE_AUTHORITY, strategy.authority);
        return this;
    }

    /**
     * Crops the chosen image with uCrop (CutPicCompat). A ratio of 0 leaves the ratio free.
     */
    public SelectionCreator crop(boolean crop, float aspectRatioX, float aspectRatioY, int maxWidth, int maxHeight) {
        mIntent.putExtra(MatisseActivity.EXTRA_CROP, crop);
        mIntent.putExtra(MatisseActivity.EXTRA_CROP_RATIO, new float[]{aspectRatioX, aspectRatioY});
        mIntent.putExtra(MatisseActivity.EXTRA_CROP_MAX_SIZE, new int[]{maxWidth, maxHeight});
        return this;
    }

    /**
     * The engine is not Parcelable, so it reaches the picker through a static field.
     */
    public SelectionCreator imageEngine(ImageEngine engine) {
        MatisseActivity.sImageEngine = engine;
        return this;
    }

    /**
     * Would show a camera cell first in the picker grid; the app asks for none, and the stand-in's grid has none.
     */
    public SelectionCreator capture(boolean capture) {
        return this;
    }

    /**
     * Goes straight to the camera instead of the picker grid.
     */
    public SelectionCreator fastCapture(boolean fastCapture) {
        mIntent.putExtra(MatisseActivity.EXTRA_FAST_CAPTURE, fastCapture);
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        mIntent.setClass(activity, MatisseActivity.class);
        if (mMatisse.getFragment() != null) {
            mMatisse.getFragment().startActivityForResult(mIntent, requestCode);
        } else {
            activity.startActivityForResult(mIntent, requestCode);
        }
    }
}
