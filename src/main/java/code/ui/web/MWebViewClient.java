/*
 * Decides how WebView navigation is handled and reports page start and finish to a WVCCallBack.
 * tel: links are turned into a phone call request. Every other URL is offered to Alipay's PayTask,
 * which takes over H5 payment links and later reports the outcome. A one-shot flag can clear the
 * history after the next page finishes.
 */
package code.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import code.base.BaseActivity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

public class MWebViewClient extends WebViewClient {
    private BaseActivity mActivity;
    private WVCCallBack mCallBack;
    /**
     * A one-shot flag, consumed by the next onPageFinished.
     */
    private boolean isCleanHistory;

    public MWebViewClient(BaseActivity activity, WVCCallBack callBack) {
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * true: 下一次页面加载完成后清空历史记录
     */
    public void setCleanHistory(boolean cleanHistory) {
        this.isCleanHistory = cleanHistory;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            // Removes the tel: prefix, so "tel:10086" becomes "10086".
            mCallBack.callPhone(url.substring(4));
            return true;
        }
        // 支付宝H5支付链接交给支付宝SDK
        return new PayTask(mActivity).payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // The payment result is posted to the UI thread before it reaches the callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive after the activity has begun finishing are dropped.
                        if (mActivity.isFinishing()) return;
                        // Result code "9000" becomes "1" and anything else becomes "0". The return
                        // URL is passed as the second argument.
                        mCallBack.payResult("9000".equals(result.getResultCode()) ? "1" : "0", result.getReturnUrl());
                    }
                });
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mCallBack.startLoad(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isCleanHistory) {
            // The flag is reset first, so the history is cleared only once. The page that just
            // finished remains as the only entry.
            isCleanHistory = false;
            view.clearHistory();
        }
        mCallBack.loadFinished(view, url);
    }
}
