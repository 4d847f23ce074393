package com.obnorel.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.obnorel.app.R;

// Hand-written binding for layout/activity_scan.xml (this build has no data-binding compiler).
public class ActivityScanBinding extends ViewDataBinding {
    public final ImageView ivBack;
    public final ZXingView zxView;

    public ActivityScanBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        ivBack = (ImageView) root.findViewById(R.id.iv_back);
        zxView = (ZXingView) root.findViewById(R.id.zx_view);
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
