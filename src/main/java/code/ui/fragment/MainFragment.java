/*
 * A tab page of MainActivity that shows one web page in the activity_web layout. On first view
 * creation it hides the title bar, ads and data-loading layer, and shows the page progress bar
 * only if configuration asks for it. It then builds a Controller tied to the host activity's api,
 * and loads the URL from its arguments. Activity results and destroy are forwarded to that
 * Controller, and back presses walk the WebView history first. The host must be a MainActivity,
 * which is also a BaseActivity, because both casts below depend on it.
 */
package code.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import code.base.BaseActivity;
import code.base.BaseFragment;
import code.manager.AppConfigureManage;
import code.manager.SpManage;
import code.ui.Controller;
import code.ui.activity.MainActivity;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityWebBinding;

/**
 * MainActivity 的选项卡网页
 */
public class MainFragment extends BaseFragment<ActivityWebBinding> {
    /**
     * The argument key for the page URL.
     */
    private static final String URL = "url";
    private Controller mController;

    public static MainFragment newInstance(int id, String url) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        // 视图重建时沿用已有的网页
        if (mController != null) return;
        // 标题栏、广告由 MainActivity 显示
        getBinding().layoutTitleBar.getRoot().setVisibility(View.GONE);
        // The ad areas are hidden because MainActivity shows them for the whole screen.
        getBinding().layoutAdTop.setVisibility(View.GONE);
        getBinding().layoutAdBottom.setVisibility(View.GONE);
        getBinding().layoutAdFloat.setVisibility(View.GONE);
        getBinding().loadDataProgressLayout.setVisibility(View.GONE);
        // This setting decides whether the load progress bar appears at all.
        if (AppConfigureManage.getInstance().isPageLoadingProgress()) {
            getBinding().loadWebProgress.setVisibility(View.VISIBLE);
        } else {
            getBinding().loadWebProgress.setVisibility(View.GONE);
        }
        // Created once per fragment instance, which is what the guard above relies on. This cast
        // fails if the fragment is hosted by any activity other than MainActivity.
        mController = new Controller((BaseActivity) mActivity, this, getBinding(), ((MainActivity) mActivity).api,
                new Controller.ControllerCallBack() {
                    @Override
                    public void loadProgress(WebView view, int progress) {
                        // A finished load (100 or more) empties the bar, and negative values are
                        // clamped to 0. For example, 45 shows 45, while 100 resets to 0.
                        if (progress >= 100) getBinding().loadWebProgress.setProgress(0);
                        else getBinding().loadWebProgress.setProgress(Math.max(progress, 0));
                    }

                    @Override
                    public void loadFinished(WebView view, String url) {
                        // The bar is also emptied when the page reports it has finished, in case
                        // the last progress value was below 100.
                        getBinding().loadWebProgress.setProgress(0);
                    }
                });
        // The URL is skipped only when the stored QunXunLimit is exactly 0. A missing key reads as
        // -1, so the page loads.
        if (SpManage.getAppSp(mActivity).getInt("QunXunLimit", -1) != 0)
            getBinding().webView.loadUrl(getArguments().getString(URL));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives before initView has created the Controller.
        if (mController != null)
            mController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBack() {
        // Returns true when the back press was used to go back in the page history. It returns
        // false when there is no view or no history, so the host can handle the press itself.
        if (getBinding() != null && getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The Controller is torn down before the fragment's own destroy.
        if (mController != null)
            mController.onDestroy();
        super.onDestroy();
    }
}
