/*
 * Runnable that passes an ad item to loadAdMiddle on the most recently tracked activity once a
 * delay has passed. getDelayTime turns the item's effect field into milliseconds; run first drops
 * this task from the shared list in StaticObjectManage, then delivers the item only to a
 * MainActivity or BaseWebActivity that is not finishing.
 */
package code.common;

import android.app.Activity;

import code.manager.ActivityLifecycleManage;
import code.manager.StaticObjectManage;
import code.model.analysis.AdConfigInfo;
import code.ui.activity.BaseWebActivity;
import code.ui.activity.MainActivity;

import java.util.List;

public class RunMiddle implements Runnable {
    private AdConfigInfo.AdItemInfo info;

    public RunMiddle(AdConfigInfo.AdItemInfo info) {
        this.info = info;
    }

    /**
     * effect is read as whole seconds, so "5" gives 5000 ms. A null or non-numeric value gives 0.
     */
    public long getDelayTime() {
        if (info != null) {
            int eff = 0;
            try {
                eff = Integer.valueOf(info.effect);
            } catch (Exception e) {
                return 0;
            }
            // Multiplying by 1000L keeps the product a long, so a large second count does not
            // overflow int.
            return eff * 1000L;
        } else {
            return 0;
        }
    }

    @Override
    public void run() {
        if (StaticObjectManage.adMiddleRuns != null) {
            // Removal comes first, so a task that has run leaves the shared list even when no
            // activity takes the item.
            StaticObjectManage.adMiddleRuns.remove(this);
        }
        List<Activity> activities = ActivityLifecycleManage.getInstance().activities;
        if (activities.size() > 0) {
            if (info != null) {
                // Only the last entry is tried; if it is finishing or of another type, the item is
                // dropped.
                Activity act = activities.get(activities.size() - 1);
                if (!act.isFinishing()) {
                    if (act instanceof MainActivity) {
                        ((MainActivity) act).loadAdMiddle(info);
                    } else if (act instanceof BaseWebActivity) {
                        ((BaseWebActivity) act).loadAdMiddle(info);
                    }
                }
            }
        }
    }
}
