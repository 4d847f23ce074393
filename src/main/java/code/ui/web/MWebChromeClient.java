/*
 * Passes WebView chrome events (progress, title, full-screen video, file choosing) on to a
 * WCCCallBack. For file choosing it keeps the page's pending callback between onShowFileChooser
 * and selectFileIntent. The host must start the intent it receives in selectFile, then pass the
 * activity result back to selectFileIntent, otherwise the page waits for an answer.
 */
package code.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import code.base.BaseActivity;

public class MWebChromeClient extends WebChromeClient {
    /**
     * Used without a null check in every override, so it must not be null.
     */
    private WCCCallBack mCallBack;
    /**
     * The page's file-chooser callback that is still waiting for an answer. At most one is held at
     * a time.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public MWebChromeClient(BaseActivity activity, WCCCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mCallBack.loadProgress(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mCallBack.receivedTitle(title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mCallBack.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        mCallBack.onHideCustomView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 上一次未完成的选择先结束
        if (mFilePathCallback != null)
            mFilePathCallback.onReceiveValue(null);
        // Kept until selectFileIntent answers it.
        mFilePathCallback = filePathCallback;
        // The chooser intent is built from the page's own parameters, such as its accepted types.
        mCallBack.selectFile(fileChooserParams.createIntent());
        // Returning true means the app has taken over and must answer the callback itself.
        return true;
    }

    /**
     * 文件选择结果(requestCode Constants.FILE_PICKER_REQUEST)
     */
    public void selectFileIntent(Intent data, int resultCode) {
        if (mFilePathCallback == null) return;
        // If the result is OK and a URI came back, the page gets that single URI; a cancelled pick
        // or empty data sends null.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a later result cannot answer the same request twice.
        mFilePathCallback = null;
    }
}
