/*
 * Base fragment that inflates a data-binding layout once, keeps it across view recreation, and
 * adds lazy loading driven by setUserVisibleHint. onCreateView runs initView and then marks the
 * fragment prepared; setUserVisibleHint calls onVisible or onInvisible on each change and calls
 * onLazyLoad only when the fragment is visible and prepared. isDestroyView lets callers tell
 * whether the view currently exists.
 */
package code.base;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment基类
 */
public abstract class BaseFragment<SV extends ViewDataBinding> extends Fragment {
    protected FragmentActivity mActivity;
    protected SV bindingView;
    protected boolean mIsVisible = false;
    protected boolean mIsFirst = true;
    /**
     * Starts true because no view exists until onCreateView runs.
     */
    private boolean isDestroyView = true;
    protected boolean mIsPrepare = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding outlives onDestroyView, so a recreated view reuses the same root and
        // initView runs again on it.
        if (bindingView == null) {
            bindingView = DataBindingUtil.inflate(getActivity().getLayoutInflater(), getContentLayout(), null, false);
        }
        isDestroyView = false;
        initView();
        // Set after initView so onLazyLoad never runs before the views are initialised.
        mIsPrepare = true;
        return bindingView.getRoot();
    }

    protected abstract int getContentLayout();

    protected abstract void initView();

    public SV getBinding() {
        return bindingView;
    }

    public boolean isDestroyView() {
        return isDestroyView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果是当前选项卡，true
        if (getUserVisibleHint()) {
            mIsVisible = true;
            onVisible();
            //视图是否已创建
            if (mIsPrepare) {
                //懒加载数据
                onLazyLoad();
            }
        } else {//如果是隐藏的选项卡，false
            mIsVisible = false;
            onInvisible();
        }
    }

    /**
     * 不可见，在<code>setUserVisibleHint</code>中调用
     */
    protected void onInvisible() {

    }

    /**
     * 可见，在<code>setUserVisibleHint</code>中调用
     */
    public void onVisible() {

    }

    /**
     * 加载数据，在可见且视图已创建时调用
     */
    protected void onLazyLoad() {

    }

    @Override
    public void onDestroyView() {
        isDestroyView = true;
        super.onDestroyView();
    }

    /**
     * 点击Back按键后事件, {@code return true}表示此fragment消费了此事件
     */
    public boolean onBack() {
        return false;
    }
}
