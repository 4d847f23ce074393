/*
 * One page of the feature guide pager. Its picture is looked up from a drawable name passed in the
 * arguments. Only the page created with isLast shows the enter button. Tapping it saves the
 * guide's display value, opens the main screen, and finishes the host activity.
 */
package code.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import code.base.BaseFragment;
import code.constants.Constants;
import code.manager.AppConfigureManage;
import code.manager.SpManage;
import code.ui.activity.MainActivity;
import code.ui.activity.MainWebActivity;
import code.utils.Utils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.FragmentShowPicBinding;


/**
 * 新功能引导页
 */
public class ShowPicFragment extends BaseFragment<FragmentShowPicBinding> {
    private static final String PIC = "pic";
    private static final String IS_LAST = "isLast";

    /**
     * The picture name and the last-page flag both travel in the arguments, so they are restored
     * if the fragment is recreated.
     */
    public static Fragment createFragment(String pic, boolean isLast) {
        ShowPicFragment fragment = new ShowPicFragment();
        Bundle args = new Bundle();
        args.putString(PIC, pic);
        args.putBoolean(IS_LAST, isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_show_pic;
    }

    @Override
    protected void initView() {
        // The picture is given by a resource name, which Utils.getResource turns into an id using
        // the activity.
        getBinding().ivPic.setImageResource(Utils.getResource(mActivity, getArguments().getString(PIC)));
        if (getArguments().getBoolean(IS_LAST)) {
            getBinding().tvEnter.setVisibility(View.VISIBLE);
            getBinding().tvEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enter();
                }
            });
        } else {
            getBinding().tvEnter.setVisibility(View.GONE);
        }
    }

    private void enter() {
        // Writes the guide's current display value to app preferences under DisplayNewFeature.
        SpManage.getAppSp(mActivity).setInt("DisplayNewFeature", Constants.DISPLAY_NEW_FEATURES_NUM);
        // 与 SplashActivity 相同：有全屏广告时进入单页网页
        boolean isNeedAD = AppConfigureManage.getInstance().isFullAD()
                && AppConfigureManage.getInstance().getAdConfigInfo().ad_full != null;
        // MainActivity is used only when the tab bar is enabled and no full-screen ad is due. For
        // example, with the tab bar on, isFullAD true and ad_full set, the target is
        // MainWebActivity.
        Intent intent = new Intent(mActivity, AppConfigureManage.getInstance().isShowTabBar() && !isNeedAD
                ? MainActivity.class : MainWebActivity.class);
        startActivity(intent);
        // The host activity is finished so that back does not return to the guide.
        mActivity.finish();
        // The same hold_place animation is used for both enter and exit.
        mActivity.overridePendingTransition(R.anim.hold_place, R.anim.hold_place);
    }
}
