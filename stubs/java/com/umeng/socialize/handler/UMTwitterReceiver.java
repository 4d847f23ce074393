package com.umeng.socialize.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Umeng share SDK's receiver of Twitter share results. Tweets go out through the
 * system share chooser (see TweetComposer), which reports no result, so a result broadcast is only logged.
 */
public class UMTwitterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UMTwitterReceiver", "twitter share result: " + intent.getAction());
    }
}
