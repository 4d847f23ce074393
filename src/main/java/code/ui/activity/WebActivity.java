/*
 * Shows one URL in a WebView, with an optional title bar and an optional ad bar inside it, each
 * chosen by intent extras. The values are read from the intent on first start and from the saved
 * state after recreation, and onSaveInstanceState writes the same keys back. When a full-screen ad
 * is on and configured, the title bar is hidden and the URL is not loaded here. An empty URL shows
 * an error toast and closes the screen, and back first steps through the WebView's history.
 */
package code.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import code.manager.AppConfigureManage;
import code.ui.widget.ToastSet;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityWebBinding;

public class WebActivity extends BaseWebActivity {
    private String mStartUrl;
    private boolean isShowTitleBar;
    private boolean isShowAdTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // isShowAD is assigned before super.onCreate so the value is already in place when the
        // base class's onCreate runs; it defaults to true when the extra or saved key is missing.
        if (savedInstanceState == null) {
            isShowAD = getIntent().getBooleanExtra("IsShowAD", true);
        } else {
            isShowAD = savedInstanceState.getBoolean("IsShowAD", true);
        }

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mStartUrl = getIntent().getStringExtra("SkipUrl");
            isShowTitleBar = getIntent().getBooleanExtra("IsShowTitleBar", false);
            isShowAdTitleBar = getIntent().getBooleanExtra("IsShowAdTitleBar", false);
        } else {
            mStartUrl = savedInstanceState.getString("SkipUrl");
            isShowTitleBar = savedInstanceState.getBoolean("IsShowTitleBar", false);
            isShowAdTitleBar = savedInstanceState.getBoolean("IsShowAdTitleBar", false);
        }

        // True only when full-screen ads are switched on and the ad config has ad_full. It
        // overrides the title bar request and stops the page load below.
        boolean isAdShowFull = AppConfigureManage.getInstance().isFullAD()
                && AppConfigureManage.getInstance().getAdConfigInfo().ad_full != null;
        if (isShowTitleBar && !isAdShowFull) {
            getBinding().layoutTitleBar.getRoot().setVisibility(View.VISIBLE);
            getBinding().layoutTitleBar.ivBack.setVisibility(View.VISIBLE);
            getBinding().layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            if (isShowAdTitleBar) {
                getBinding().layoutTitleBar.layoutAdTitleBar.setVisibility(View.VISIBLE);
                // Refresh starts disabled here; once enabled, its listener reloads the current
                // page.
                getBinding().layoutTitleBar.ivAdRefresh.setEnabled(false);
                getBinding().layoutTitleBar.ivAdBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going through onBackPressed makes the ad back button also step back in
                        // web history first.
                        onBackPressed();
                    }
                });
                getBinding().layoutTitleBar.ivAdClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                getBinding().layoutTitleBar.ivAdRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBinding().webView.reload();
                    }
                });
            } else {
                getBinding().layoutTitleBar.layoutAdTitleBar.setVisibility(View.GONE);
            }

            getBinding().layoutTitleBar.getRoot().setBackgroundColor(AppConfigureManage.getInstance().getTitleBarBgColor());
            getBinding().layoutTitleBar.tvTitle.setTextColor(AppConfigureManage.getInstance().getTitleBarTitleColor());
        } else {
            getBinding().layoutTitleBar.getRoot().setVisibility(View.GONE);
        }

        getBinding().loadDataProgressLayout.setVisibility(View.GONE);

        if (AppConfigureManage.getInstance().isPageLoadingProgress()) {
            getBinding().loadWebProgress.setVisibility(View.VISIBLE);
        } else {
            getBinding().loadWebProgress.setVisibility(View.GONE);
        }

        // A missing or empty SkipUrl leaves nothing to load, so the screen closes after an error
        // toast.
        if (TextUtils.isEmpty(mStartUrl)) {
            ToastSet.showText(this, R.string.web_load_error);
            finish();
        } else {
            if (!isAdShowFull) {
                getBinding().webView.loadUrl(mStartUrl);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same four keys that onCreate reads, so a recreated screen keeps its URL, bar
        // choices and ad flag.
        outState.putString("SkipUrl", mStartUrl);
        outState.putBoolean("IsShowTitleBar", isShowTitleBar);
        outState.putBoolean("IsShowAdTitleBar", isShowAdTitleBar);
        outState.putBoolean("IsShowAD", isShowAD);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the WebView has no earlier page to return to.
        if (getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
