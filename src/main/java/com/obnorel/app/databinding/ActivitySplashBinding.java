/*
 * Exposes the progress bar, the ad container frame and the ad close TextView of its layout, each
 * found by id once from the root.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_splash.xml (this build has no data-binding compiler).
public class ActivitySplashBinding extends NoVariableBinding {
    /**
     * layoutLoad is typed as ProgressBar, so the element with id layout_load must be a ProgressBar
     * or subclass or the cast throws.
     */
    public final ProgressBar layoutLoad;
    public final FrameLayout layoutAd;
    public final TextView tvAdClose;

    public ActivitySplashBinding(DataBindingComponent component, View root) {
        super(component, root);
        layoutLoad = (ProgressBar) root.findViewById(R.id.layout_load);
        // A FrameLayout, so ad content can be stacked inside it with the close control on top.
        layoutAd = (FrameLayout) root.findViewById(R.id.layout_ad);
        tvAdClose = (TextView) root.findViewById(R.id.tv_ad_close);
    }
}
