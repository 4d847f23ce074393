/*
 * Full-screen pager over a list of picture addresses from AppConfigureManage, with one dot per
 * page that marks the current page. When started with an OpenAdInfo extra on a first creation, it
 * opens that ad and counts the click before building the pages. A page-change listener keeps the
 * dots in step with the pager.
 */
package code.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import code.base.BaseActivity;
import code.manager.AppConfigureManage;
import code.model.analysis.AdConfigInfo;
import code.ui.fragment.ShowPicFragment;
import code.utils.DensityUtils;
import code.utils.Utils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityShowBinding;

import java.util.ArrayList;

/**
 * 新功能引导，闪屏
 */
public class ShowActivity extends BaseActivity<ActivityShowBinding> {
    /**
     * One dot view per page, in page order, so a page index selects the dot at the same index.
     */
    private ArrayList<View> mDotList;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The ad extra is optional. When present, the ad is opened and its click is counted before
        // the pager is built, once: a re-created screen does not open it again.
        final AdConfigInfo.AdItemInfo adItemInfo = (AdConfigInfo.AdItemInfo) getIntent().getSerializableExtra("OpenAdInfo");
        if (adItemInfo != null && savedInstanceState == null) {
            Utils.openAD(getActivity(), adItemInfo.addr, adItemInfo.open_type);
            Utils.adClickStatistics(adItemInfo.adid);
        }
        initView();
    }


    private void initView() {
        final ArrayList<String> pics = new ArrayList<String>() {
            {
                // The configured pictures are copied into a list of their own; its size fixes the
                // page count and the dot count.
                addAll(AppConfigureManage.getInstance().getNewFeaturePic());
            }
        };
        final int size = pics.size();
        if (AppConfigureManage.getInstance().isShowNewFeatureDot()) {
            getBinding().llDot.setVisibility(View.VISIBLE);
        } else {
            getBinding().llDot.setVisibility(View.GONE);
        }
        // With zero or one page the dots are hidden whatever the configuration says.
        if (size <= 1) {
            getBinding().llDot.setVisibility(View.GONE);
        }
        mDotList = new ArrayList<>();
        int dotLength = DensityUtils.dip2px(this, 9);
        final int dotPadding = DensityUtils.dip2px(this, 6);
        for (int i = 0; i < size; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dotLength, dotLength);
            // Only dots before the last get a gap. For example, three pages give 9dp dots with a
            // 6dp right margin on dots 0 and 1.
            if (i != size - 1) {
                linearParams.rightMargin = dotPadding;
            }
            view.setLayoutParams(linearParams);
            view.setBackgroundResource(R.drawable.selector_dot1);
            getBinding().llDot.addView(view, i);
            mDotList.add(view);
        }
        getBinding().vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The second argument is true only for the final page.
                return ShowPicFragment.createFragment(pics.get(position), position == size - 1);
            }

            @Override
            public int getCount() {
                return size;
            }
        });
        getBinding().vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Marks the first dot before any page change arrives; with no pictures, the range check in
        // changeDot makes this do nothing.
        changeDot(0);
        getBinding().vp.setCurrentItem(0);
    }

    private void changeDot(int position) {
        // Out-of-range positions are ignored. Otherwise, exactly one dot ends up selected and all
        // the others are deselected.
        if (position < 0 || position >= mDotList.size()) {
            return;
        }
        for (int i = 0; i < mDotList.size(); i++) {
            if (i == position) {
                mDotList.get(i).setSelected(true);
            } else {
                mDotList.get(i).setSelected(false);
            }
        }
    }
}
