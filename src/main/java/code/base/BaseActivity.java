/*
 * Base screen that applies the app-wide landscape setting, inflates a data-binding layout chosen
 * by the subclass, and owns at most one loading dialog at a time. onCreate sets orientation and
 * fullscreen before the superclass runs, then stores the binding that getBinding returns. Each
 * showProgressDialog variant closes the current dialog before creating a new one, and onDestroy
 * closes it too.
 */
package code.base;

import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import code.manager.AppConfigureManage;
import code.ui.activity.ScanActivity;
import code.ui.widget.LoadDialog;

/**
 * Activity基类
 */
public abstract class BaseActivity<SV extends ViewDataBinding> extends AppCompatActivity {
    private SV mBinding;
    private LoadDialog mLoadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation request and fullscreen flag are applied before super.onCreate and before
        // the content view is set; ScanActivity is left out of the forced landscape.
        if (AppConfigureManage.getInstance().isLandscape() && !(this instanceof ScanActivity)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // getBinding returns null until this line has run.
        mBinding = DataBindingUtil.setContentView(this, getContentLayout());
    }

    @LayoutRes
    protected abstract int getContentLayout();

    public SV getBinding() {
        return mBinding;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes a showing dialog before the activity's own teardown.
        hideProgressDialog();
        super.onDestroy();
    }

    public void showProgressDialog() {
        // Defaults: no message, not cancelable with Back, not dismissed by a touch outside.
        showProgressDialog(null, false, false);
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false, false);
    }

    public void showProgressDialog(String msg, boolean isCancel) {
        showProgressDialog(msg, isCancel, false);
    }

    public void showProgressDialog(String msg, boolean isCancel, boolean isTouchOutside) {
        // The previous dialog is closed first, so dialogs never stack and the field refers only to
        // the latest one.
        hideProgressDialog();
        mLoadDialog = new LoadDialog(this, msg);
        mLoadDialog.setCanceledOnTouchOutside(isTouchOutside);
        mLoadDialog.setCancelable(isCancel);
        mLoadDialog.show();
    }

    /**
     * Like the three-argument form, but also sets the screen alpha and is never cancelable.
     */
    public void showProgressDialog(float screenAlpha, String msg) {
        hideProgressDialog();
        mLoadDialog = new LoadDialog(this, msg);
        mLoadDialog.setScreenAlpha(screenAlpha);
        mLoadDialog.setCanceledOnTouchOutside(false);
        mLoadDialog.setCancelable(false);
        mLoadDialog.show();
    }

    public void hideProgressDialog() {
        // The field is cleared only when a showing dialog is dismissed; a dialog that is already
        // hidden stays referenced until the next show replaces it.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    public BaseActivity getActivity() {
        return this;
    }
}
