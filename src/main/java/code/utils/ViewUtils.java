/*
 * Builds pressed and selected colour state lists, and copies a laid-out view into a new bitmap.
 */
package code.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewUtils {

    public static ColorStateList createColorStateList(int normal, int pressed, int selected) {
        // The first matching state set wins, so a view both pressed and selected shows the pressed
        // colour, and the empty set last is the fallback normal colour.
        int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}};
        return new ColorStateList(states, new int[]{pressed, selected, normal});
    }

    /**
     * 把View当前显示的内容画到一张新Bitmap上，View还没有大小时返回null
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        // ARGB_8888 keeps transparency at 4 bytes per pixel, so a 1080x1920 view takes about 8.3
        // MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
