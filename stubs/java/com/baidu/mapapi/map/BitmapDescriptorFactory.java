package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: decodes marker images from the app's
 * resources and assets. It takes no Context (it is called from field initializers), so it uses the
 * running Application. Returns null when the image cannot be decoded.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return wrap(BitmapFactory.decodeResource(application().getResources(), resId));
    }

    /**
     * The asset is taken as drawn for 160 dpi and scaled to the screen density.
     */
    public static BitmapDescriptor fromAssetWithDpi(String fileName) {
        Context context = application();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                return wrap(BitmapFactory.decodeStream(in, null, options));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static BitmapDescriptor wrap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
