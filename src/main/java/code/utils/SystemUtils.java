/*
 * Thin helpers that show or hide the soft keyboard for a view, hand SMS, mail and web addresses to
 * other apps through implicit intents, and test whether a package is installed. The launchers do
 * not look for a handling app first, so callers must expect ActivityNotFoundException when none
 * exists.
 */
package code.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {

    public static void hideSoftInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no flags the keyboard is hidden whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInputMethod(Activity activity, View view) {
        // The view must hold focus first, because showSoftInput only acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not directly asked for by the user, so the system may
        // decline it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 打开短信应用
     */
    public static void sendSMS(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // sms_body is the extra messaging apps read to prefill the message text.
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /**
     * 打开邮件客户端
     */
    public static void sendMail(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /**
     * 系统浏览器打开网址
     */
    public static void openWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info; whether the lookup succeeds is the whole
            // test.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
