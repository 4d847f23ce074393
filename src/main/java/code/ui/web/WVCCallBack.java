/*
 * Navigation and payment events from MWebViewClient, which the web host handles.
 */
package code.ui.web;

import android.webkit.WebView;

/**
 * MWebViewClient 回调
 */
public interface WVCCallBack {
    void callPhone(String phone);

    void loadFinished(WebView webView, String url);

    void startLoad(String url);

    void payResult(String result, String order);
}
