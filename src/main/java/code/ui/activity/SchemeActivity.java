/*
 * Routes an incoming link URI and then closes itself. A non-empty "p" query parameter is forwarded
 * to MainWebActivity as "p=<value>". Otherwise SplashActivity is launched when no other tracked
 * activity is open, apart from a lone JNotifyActivity. Every path ends in finish, so this screen
 * never stays on the stack.
 */
package code.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.service.JNotifyActivity;

import code.manager.ActivityLifecycleManage;

import java.util.ArrayList;
import java.util.List;

public class SchemeActivity extends Activity {

    private static final String TAG = "SchemeActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A blank view suffices because the activity only routes.
        setContentView(new View(this));
        String paramStr = null;
        Uri data = getIntent().getData();
        if (data != null) {
            paramStr = data.getQueryParameter("p");
            if (!TextUtils.isEmpty(paramStr)) {
                Intent intent = new Intent(this, MainWebActivity.class);
                intent.putExtra("UrlParam", "p=" + paramStr);
                startActivity(intent);
                finish();
                return;
            }
        }

        // Copies the manager's list into a new list, so removing this activity below leaves the
        // shared list untouched.
        List<Activity> activityList = new ArrayList<Activity>() {
            {
                addAll(ActivityLifecycleManage.getInstance().activities);
            }
        };
        // Any error while inspecting the list is swallowed, and the finish call below still runs.
        try {
            activityList.remove(this);
            // No other screen is open: start the app from the splash screen
            if (activityList.size() <= 0
                    || (activityList.size() == 1 && activityList.get(0) instanceof JNotifyActivity)) {
                Intent intent = new Intent(this, SplashActivity.class);
                // NEW_TASK allows starting it as a fresh entry, and CLEAR_TOP removes anything
                // stacked above an existing splash instance in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Throwable t) {
        }
        finish();
    }
}
