/*
 * Exposes the save and back TextViews and the ImageView of its layout, each found by id once when
 * the binding is built.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_qr_produce.xml (this build has no data-binding compiler).
public class ActivityQrProduceBinding extends NoVariableBinding {
    public final TextView tvSave;
    /**
     * ivBack is a TextView, not an ImageView, so the element with id iv_back must be a TextView or
     * subclass.
     */
    public final TextView ivBack;
    public final ImageView ivQr;

    public ActivityQrProduceBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvSave = (TextView) root.findViewById(R.id.tv_save);
        ivBack = (TextView) root.findViewById(R.id.iv_back);
        ivQr = (ImageView) root.findViewById(R.id.iv_qr);
    }
}
