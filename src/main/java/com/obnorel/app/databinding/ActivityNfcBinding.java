package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_nfc.xml (this build has no data-binding compiler).
public class ActivityNfcBinding extends ViewDataBinding {
    public final TextView tvHint;

    public ActivityNfcBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        tvHint = (TextView) root.findViewById(R.id.tv_hint);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public boolean setVariable(int variableId, Object value) { return false; }

    @Override
    protected void executeBindings() { }

    @Override
    public void invalidateAll() { }

    @Override
    public boolean hasPendingBindings() { return false; }
}
