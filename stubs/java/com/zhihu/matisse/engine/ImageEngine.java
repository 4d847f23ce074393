package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.net.Uri;

/**
 * Stand-in for Matisse's image loading interface, implemented by the app (GlideEngine). The
 * stand-in's picker shows its grid through loadThumbnail / loadGifThumbnail.
 */
public interface ImageEngine {
    /**
     * Matisse's ImageEngine also declares loadImage and loadGifImage for its preview; this one has
     * only the grid's thumbnail calls.
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
