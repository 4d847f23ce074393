package cn.jpush.android.service;

import android.app.Activity;

/**
 * Stand-in for the JPush SDK's notification trampoline screen, which the app only recognises among its open screens.
 */
public class JNotifyActivity extends Activity {
}
