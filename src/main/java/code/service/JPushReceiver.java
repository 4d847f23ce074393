/*
 * Receives push events: a custom message goes straight to the front activity when that is a live
 * BaseWebActivity, otherwise it is queued through BaseWebActivity.addPrePush. Tapping a
 * notification while the app is in the background starts SplashActivity when the app has no real
 * activities, or SchemeActivity when some already exist. Arrival and multi-action callbacks do
 * nothing.
 */
package code.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JNotifyActivity;
import cn.jpush.android.service.JPushMessageReceiver;

import code.manager.ActivityLifecycleManage;
import code.ui.activity.BaseWebActivity;
import code.ui.activity.SchemeActivity;
import code.ui.activity.SplashActivity;

import java.util.List;

public class JPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        List<Activity> activities = ActivityLifecycleManage.getInstance().activities;
        // The last tracked activity counts as the front one; an empty list gives null, which fails
        // the instanceof check and falls through to the queue.
        Activity front = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (front instanceof BaseWebActivity && !front.isFinishing()) {
            ((BaseWebActivity) front).addPush(customMessage.message);
        } else {
            BaseWebActivity.addPrePush(customMessage.message);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Any Throwable, such as a failed startActivity, is swallowed so the receiver itself never
        // crashes.
        try {
            //打开自定义的Activity
            if (!ActivityLifecycleManage.getInstance().isForeground()) {
                List<Activity> activities = ActivityLifecycleManage.getInstance().activities;
                // The app counts as not started when nothing is tracked or the only tracked
                // activity is the push library's own JNotifyActivity; then it starts over from the
                // splash screen with CLEAR_TOP.
                if (activities.size() == 0 || (activities.size() == 1 && activities.get(0) instanceof JNotifyActivity)) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    Intent i = new Intent(context, SchemeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    //自定义动作回调
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
    }
}
