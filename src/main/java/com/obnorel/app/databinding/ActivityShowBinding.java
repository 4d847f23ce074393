package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.obnorel.app.R;

// Hand-written binding for layout/activity_show.xml (this build has no data-binding compiler).
public class ActivityShowBinding extends ViewDataBinding {
    public final LinearLayout llDot;
    public final ViewPager vp;

    public ActivityShowBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        llDot = (LinearLayout) root.findViewById(R.id.ll_dot);
        vp = (ViewPager) root.findViewById(R.id.vp);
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
