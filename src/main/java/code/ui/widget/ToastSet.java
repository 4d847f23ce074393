/*
 * Shows short toasts through one shared static Toast, cancelling the previous one first so rapid
 * calls replace each other instead of queuing.
 */
package code.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: 新的提示替换掉还在显示的上一条
 */
public class ToastSet {
    private static Toast toast;

    public static void showText(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void showText(Context context, String text) {
        if (toast != null)
            toast.cancel();
        // The application context keeps the static field from holding on to an Activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
