/*
 * Lazily creates one holder for two SP stores, named "SpApp" and "SpWebCookie" and both private to
 * the app. The static accessors go through getInstance, so the context only matters on the first
 * call.
 */
package code.manager;

import android.content.Context;

import code.common.SP;

/**
 * SharedPreference 管理
 */
public class SpManage {

    private static SpManage instance = null;

    /**
     * App key
     */
    private SP appSp = null;

    /**
     * WebCookie
     */
    private SP webCookieSp = null;

    private SpManage(Context context) {
        appSp = new SP(context, "SpApp", Context.MODE_PRIVATE);
        webCookieSp = new SP(context, "SpWebCookie", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking builds the instance at most once; later calls ignore their context
     * argument.
     */
    public static SpManage getInstance(Context context) {
        if (instance == null) {
            synchronized (SpManage.class) {
                if (instance == null) {
                    instance = new SpManage(context);
                }
            }
        }
        return instance;
    }

    public static SP getAppSp(Context context) {
        return getInstance(context).appSp;
    }

    public static SP getWebCookieSp(Context context) {
        return getInstance(context).webCookieSp;
    }
}
