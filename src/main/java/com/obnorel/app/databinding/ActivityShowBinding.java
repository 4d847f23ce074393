/*
 * Exposes the ViewPager and the ll_dot LinearLayout of its layout, both found by id from the root.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_show.xml (this build has no data-binding compiler).
public class ActivityShowBinding extends NoVariableBinding {
    public final LinearLayout llDot;
    public final ViewPager vp;

    /**
     * Only references are taken; the pager gets no adapter here, so it shows nothing until its
     * owner sets one.
     */
    public ActivityShowBinding(DataBindingComponent component, View root) {
        super(component, root);
        llDot = (LinearLayout) root.findViewById(R.id.ll_dot);
        vp = (ViewPager) root.findViewById(R.id.vp);
    }
}
