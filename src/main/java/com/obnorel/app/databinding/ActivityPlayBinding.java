package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

// Hand-written binding for layout/activity_play.xml (this build has no data-binding compiler).
public class ActivityPlayBinding extends ViewDataBinding {
    public ActivityPlayBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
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
