/*
 * Sets up process-wide state when the app starts. It first fills the shared context and
 * main-thread handler in StaticObjectManage, then registers the activity lifecycle tracker. After
 * that it initialises configuration, location and the download broadcast receiver. Push is
 * switched on last, and only when the configuration holds a push key.
 */
package code.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import code.manager.ActivityLifecycleManage;
import code.manager.AppConfigureManage;
import code.manager.LocationManage;
import code.manager.StaticObjectManage;
import code.update.DownloadApk;

/**
 * Application：全局对象、生命周期回调与配置初始化
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These static fields are assigned before any manager init call below runs.
        StaticObjectManage.context = this;
        StaticObjectManage.mHandler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(ActivityLifecycleManage.getInstance());
        AppConfigureManage.init(this);
        LocationManage.init(this);
        DownloadApk.registerBroadcast(this);
        // This reads the configuration, so it must stay after AppConfigureManage.init. An empty or
        // missing key leaves push off.
        if (!TextUtils.isEmpty(AppConfigureManage.getInstance().getJpushKey())) {
            JPushInterface.init(this);
        }
    }
}
