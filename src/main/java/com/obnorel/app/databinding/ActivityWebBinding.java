/*
 * Gives typed access to the views of the web screen layout: the constructor looks each one up once
 * by id under the given root and keeps it in a final field, so callers reach views through this
 * object with no lookups of their own. The title bar is wrapped in its own binding built on its
 * sub-view, and every other field is a direct cast of the view found.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import code.ui.widget.BannerView;
import code.ui.widget.WebView4Scroll;
import com.obnorel.app.R;

// Hand-written binding for layout/activity_web.xml (this build has no data-binding compiler).
public class ActivityWebBinding extends NoVariableBinding {
    /**
     * Nested binding whose six views are looked up inside the title bar sub-view rather than the
     * whole screen.
     */
    public final LayoutTitleBarBinding layoutTitleBar;
    public final WebView4Scroll webView;
    public final SwipeRefreshLayout swipeContainer;
    public final FrameLayout flVideoContainer;
    public final RelativeLayout loadDataProgressLayout;
    public final ProgressBar loadDataProgress;
    public final TextView loadDataProgressText;
    public final LinearLayout loadDataProgressBottomLayout;
    public final ProgressBar loadWebProgress;
    public final ImageView splash;
    public final FrameLayout layoutAdTop;
    public final BannerView topBanner;
    public final FrameLayout layoutAdBottom;
    public final BannerView bottomBanner;
    public final FrameLayout layoutAdFloat;
    public final ImageView ivAdFloat;
    public final FrameLayout layoutAdMiddle;

    /**
     * Each cast throws ClassCastException if the layout declares another view type for that id,
     * and a missing id leaves its field null; the title bar sub-view must exist, because its
     * binding calls findViewById on it.
     */
    public ActivityWebBinding(DataBindingComponent component, View root) {
        super(component, root);
        layoutTitleBar = new LayoutTitleBarBinding(component, root.findViewById(R.id.layout_title_bar));
        webView = (WebView4Scroll) root.findViewById(R.id.web_view);
        swipeContainer = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        flVideoContainer = (FrameLayout) root.findViewById(R.id.fl_video_container);
        loadDataProgressLayout = (RelativeLayout) root.findViewById(R.id.load_data_progress_layout);
        loadDataProgress = (ProgressBar) root.findViewById(R.id.load_data_progress);
        loadDataProgressText = (TextView) root.findViewById(R.id.load_data_progress_text);
        loadDataProgressBottomLayout = (LinearLayout) root.findViewById(R.id.load_data_progress_bottom_layout);
        loadWebProgress = (ProgressBar) root.findViewById(R.id.load_web_progress);
        splash = (ImageView) root.findViewById(R.id.splash);
        layoutAdTop = (FrameLayout) root.findViewById(R.id.layout_ad_top);
        topBanner = (BannerView) root.findViewById(R.id.top_banner);
        layoutAdBottom = (FrameLayout) root.findViewById(R.id.layout_ad_bottom);
        bottomBanner = (BannerView) root.findViewById(R.id.bottom_banner);
        layoutAdFloat = (FrameLayout) root.findViewById(R.id.layout_ad_float);
        ivAdFloat = (ImageView) root.findViewById(R.id.iv_ad_float);
        layoutAdMiddle = (FrameLayout) root.findViewById(R.id.layout_ad_middle);
    }
}
