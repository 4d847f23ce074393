package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK's entry point. No platform app (WeChat, QQ, Weibo...) is
 * reachable from it, so sign-in and share answer as on a phone without that app: onStart, then
 * onError, on the main thread.
 */
public class UMShareAPI {
    // Action code of a user-info request, handed to UMAuthListener
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * The activity argument is ignored and no sign-in is started; the answer is posted to the main
     * thread, so it arrives after this call returns.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
            }
        });
    }

    void share(final SHARE_MEDIA platform, final UMShareListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, notInstalled(platform));
            }
        });
    }

    private static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException(platform.getShowWord() + "客户端未安装");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform app was started, so no result is pending to hand on.
    }

    /**
     * Drops answers not yet delivered: their screen is going away.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
