/*
 * Gives typed access to the single hint TextView of its layout, found by id from the root view.
 */
package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_nfc.xml (this build has no data-binding compiler).
public class ActivityNfcBinding extends NoVariableBinding {
    public final TextView tvHint;

    public ActivityNfcBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Null if the layout has no tv_hint, so callers depend on that id being present.
        tvHint = (TextView) root.findViewById(R.id.tv_hint);
    }
}
