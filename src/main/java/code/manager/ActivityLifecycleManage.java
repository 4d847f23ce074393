/*
 * Tracks every activity in the app by registering as the application's lifecycle callback, and
 * fans each lifecycle event out to registered listeners. A running count of started activities
 * decides when the app moves between foreground and background. Foreground and background
 * listeners fire only on those edges, while lifecycle listeners get every event. Created
 * activities are kept in a list until they are destroyed, so that finishAll can close them. The
 * single instance is shared process-wide through getInstance.
 */
package code.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 生命周期回调
 */
public class ActivityLifecycleManage implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "code.manager.ActivityLifecycleManage";

    /* 实例 */
    private static ActivityLifecycleManage instance;

    /*是否在前台*/
    private boolean foreground = false;

    /*计数*/
    private int count = 0;

    /*生命周期回调*/
    private List<LifeCycleListeners> lifeCycleListeners = new CopyOnWriteArrayList<>();

    /*前后台切换监听*/
    private List<FrontAndBackPlatformListeners> frontAndBackPlatformListeners = new CopyOnWriteArrayList<>();

    /*Activity*/
    public List<Activity> activities = new ArrayList<>();

    private ActivityLifecycleManage() {
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static ActivityLifecycleManage getInstance() {
        // Created lazily on first call, with no locking.
        if (instance == null) {
            instance = new ActivityLifecycleManage();
        }
        return instance;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        // Activities that are already finishing are skipped, so finish is called at most once per
        // activity from here.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 是否在前台
     *
     * @return 状态
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * 是否在后台
     *
     * @return 状态
     */
    public boolean isBackground() {
        return !foreground;
    }

    /**
     * Overloaded by listener type; the two add and remove pairs write to separate lists.
     */
    public void addListener(FrontAndBackPlatformListeners listener) {

        frontAndBackPlatformListeners.add(listener);
    }

    public void removeListener(FrontAndBackPlatformListeners listener) {

        frontAndBackPlatformListeners.remove(listener);
    }

    public void addListener(LifeCycleListeners listener) {

        lifeCycleListeners.add(listener);
    }

    public void removeListener(LifeCycleListeners listener) {

        lifeCycleListeners.remove(listener);
    }

    private void addActivity(Activity activity) {
        activities.add(activity);
    }

    private void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each listener runs in its own try block, and exceptions are swallowed, so one failing
        // listener cannot stop the others or the activity tracking below.
        for (LifeCycleListeners listener : lifeCycleListeners) {
            try {
                listener.onCreated(activity);
            } catch (Exception e) {

            }
        }
        // The activity is added to the list only after listeners have seen onCreated.
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Any start marks the app foreground, even when no edge event is fired.
        foreground = true;
        // An edge into the foreground happens only when no activity was counted as started. For
        // example, start A with count 0 fires onBecameForeground and count becomes 1; start B
        // fires nothing and count becomes 2.
        if (count <= 0) {
            // A negative count is clamped back to 0 here, so extra stops cannot push later starts
            // further out of balance.
            if (count < 0) {
                count = 0;
            }
            for (FrontAndBackPlatformListeners listener : frontAndBackPlatformListeners) {
                try {
                    listener.onBecameForeground(activity);
                } catch (Exception e) {

                }
            }
        }
        // The count is raised after the foreground listeners run, and before the lifecycle
        // listeners see onStarted.
        count++;
        for (LifeCycleListeners listener : lifeCycleListeners) {
            try {
                listener.onStarted(activity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        for (LifeCycleListeners listener : lifeCycleListeners) {
            try {
                listener.onResumed(activity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        for (LifeCycleListeners listener : lifeCycleListeners) {

            try {

                listener.onPaused(activity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Continuing the example: stop A takes count to 1 with no event, and stop B takes it to 0,
        // which sets foreground false and fires onBecameBackground.
        count--;
        if (count <= 0) {
            // Clamped so that a stop without a matching start does not leave the count below zero.
            if (count < 0) {
                count = 0;
            }
            foreground = false;
            for (FrontAndBackPlatformListeners listener : frontAndBackPlatformListeners) {
                try {
                    listener.onBecameBackground(activity);
                } catch (Exception e) {

                }
            }
        }
        // Lifecycle listeners see onStopped after any background notification.
        for (LifeCycleListeners listener : lifeCycleListeners) {
            try {
                listener.onStopped(activity);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        for (LifeCycleListeners listener : lifeCycleListeners) {
            try {
                listener.onSaveInstanceState(activity, outState);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        for (LifeCycleListeners listener : lifeCycleListeners) {
            try {
                listener.onDestroyed(activity);
            } catch (Exception e) {

            }
        }
        // Removed only after listeners have handled onDestroyed.
        removeActivity(activity);
    }

    /**
     * 生命周期回调
     */
    public interface LifeCycleListeners {
        /**
         * 回调
         *
         * @param activity
         */
        void onCreated(Activity activity);

        /**
         * 回调
         *
         * @param activity
         */
        void onStarted(Activity activity);

        /**
         * 回调
         *
         * @param activity
         */
        void onPaused(Activity activity);

        /**
         * 回调
         *
         * @param activity
         */
        void onResumed(Activity activity);

        /**
         * 回调
         *
         * @param activity
         * @param bundle
         */
        void onSaveInstanceState(Activity activity, Bundle bundle);

        /**
         * 回调
         *
         * @param activity
         */
        void onStopped(Activity activity);

        /**
         * 回调
         *
         * @param activity
         */
        void onDestroyed(Activity activity);

    }

    /**
     * App 前后台切换监听
     */
    public interface FrontAndBackPlatformListeners {
        /**
         * 回调
         *
         * @param activity
         */
        void onBecameForeground(Activity activity);

        /**
         * 回调
         *
         * @param activity
         */
        void onBecameBackground(Activity activity);

    }
}
