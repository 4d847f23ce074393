/*
 * A full-screen popup that shows the user agreement in its own WebView. A close button and the
 * back key dismiss it. The caller supplies the URL through loadWebUrl and shows the popup itself.
 */
package code.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.obnorel.app.R;

/**
 * 用户协议弹窗
 */
public class AgreementPopupWindow extends PopupWindow {
    private WebView mWebView;

    public AgreementPopupWindow(Activity activity) {
        // Full width and height. The last argument makes the popup focusable, so it receives key
        // presses.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_agreement, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mWebView = (WebView) getContentView().findViewById(R.id.web_agreement);
        // 协议内的链接在弹窗内打开
        mWebView.setWebViewClient(new WebViewClient());
        getContentView().findViewById(R.id.tv_agreement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 有背景时返回键才能关闭弹窗
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation style applies whenever the popup is shown or dismissed.
        setAnimationStyle(R.style.PopupAnimStyle);
    }

    /**
     * Can be called before or after the popup is shown.
     */
    public void loadWebUrl(String url) {
        mWebView.loadUrl(url);
    }
}
