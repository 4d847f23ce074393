/*
 * Chrome-client events that the web host handles. selectFile hands over an intent to start, and
 * its result must go back to MWebChromeClient.selectFileIntent.
 */
package code.ui.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * MWebChromeClient 回调
 */
public interface WCCCallBack {
    void selectFile(Intent intent);

    void receivedTitle(String title);

    void loadProgress(WebView view, int progress);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
