/*
 * Binds the title bar layout, which is used both on its own and nested inside the web screen
 * binding: it finds six views by id under the bar's root and keeps them as final fields.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/layout_title_bar.xml (this build has no data-binding compiler).
public class LayoutTitleBarBinding extends NoVariableBinding {
    public final TextView ivBack;
    public final TextView tvTitle;
    public final LinearLayout layoutAdTitleBar;
    public final TextView ivAdBack;
    public final TextView ivAdClose;
    public final TextView ivAdRefresh;

    /**
     * ivBack, ivAdBack, ivAdClose and ivAdRefresh are cast to TextView whatever their names
     * suggest, so the layout must declare them as TextView or a subclass.
     */
    public LayoutTitleBarBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivBack = (TextView) root.findViewById(R.id.iv_back);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        layoutAdTitleBar = (LinearLayout) root.findViewById(R.id.layout_ad_title_bar);
        ivAdBack = (TextView) root.findViewById(R.id.iv_ad_back);
        ivAdClose = (TextView) root.findViewById(R.id.iv_ad_close);
        ivAdRefresh = (TextView) root.findViewById(R.id.iv_ad_refresh);
    }
}
