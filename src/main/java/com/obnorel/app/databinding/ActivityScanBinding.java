/*
 * Exposes the back control and the ZXingView scanner view of its layout, found by id from the
 * root.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.obnorel.app.R;

// Hand-written binding for layout/activity_scan.xml (this build has no data-binding compiler).
public class ActivityScanBinding extends NoVariableBinding {
    public final TextView ivBack;
    public final ZXingView zxView;

    public ActivityScanBinding(DataBindingComponent component, View root) {
        super(component, root);
        ivBack = (TextView) root.findViewById(R.id.iv_back);
        // The layout must declare the library's ZXingView class for zx_view, or this cast throws.
        zxView = (ZXingView) root.findViewById(R.id.zx_view);
    }
}
