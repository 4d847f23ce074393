/*
 * Collects the main screen's views: a ViewPager with its bottom bar, top and bottom frames with
 * banners, a floating ad image, a middle ad frame, and a nested binding for the included title
 * bar. Every view is looked up once from the root when the binding is built.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import code.ui.widget.BannerView;
import com.obnorel.app.R;

// Hand-written binding for layout/activity_main.xml (this build has no data-binding compiler).
public class ActivityMainBinding extends NoVariableBinding {
    public final LayoutTitleBarBinding layoutTitleBar;
    public final ViewPager vp;
    public final LinearLayout layoutBottom;
    public final FrameLayout layoutAdTop;
    /**
     * BannerView is the app's own widget, so top_banner and bottom_banner must use that class in
     * the layout or the cast fails.
     */
    public final BannerView topBanner;
    public final FrameLayout layoutAdBottom;
    public final BannerView bottomBanner;
    public final FrameLayout layoutAdFloat;
    public final ImageView ivAdFloat;
    public final FrameLayout layoutAdMiddle;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        super(component, root);
        // The nested binding is built from the view with id layout_title_bar, which is the
        // include's root when the include tag carries that id; its children are then found inside
        // that subtree.
        layoutTitleBar = new LayoutTitleBarBinding(component, root.findViewById(R.id.layout_title_bar));
        vp = (ViewPager) root.findViewById(R.id.vp);
        layoutBottom = (LinearLayout) root.findViewById(R.id.layout_bottom);
        layoutAdTop = (FrameLayout) root.findViewById(R.id.layout_ad_top);
        topBanner = (BannerView) root.findViewById(R.id.top_banner);
        layoutAdBottom = (FrameLayout) root.findViewById(R.id.layout_ad_bottom);
        bottomBanner = (BannerView) root.findViewById(R.id.bottom_banner);
        layoutAdFloat = (FrameLayout) root.findViewById(R.id.layout_ad_float);
        ivAdFloat = (ImageView) root.findViewById(R.id.iv_ad_float);
        // layoutAdMiddle is a FrameLayout, so it can act as the parent that Utils.addAdMiddleView
        // inflates into and removes from.
        layoutAdMiddle = (FrameLayout) root.findViewById(R.id.layout_ad_middle);
    }
}
