package cn.jpush.android.service;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the JPush SDK's notification trampoline screen: it has nothing to show and closes at once.
 */
public class JNotifyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
