/*
 * Writes a bitmap to a file as a full-quality JPEG, turning every failure into a false result and
 * closing the stream on every path.
 */
package code.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * 保存为JPEG，返回是否成功
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the JPEG maximum; any transparency is lost because JPEG has no alpha
            // channel.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
