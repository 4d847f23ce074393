/*
 * Hosts the tabbed home screen: a view pager with one web-page fragment per configured tab URL, a
 * bottom menu built in code from the configured titles, icons and colors, and top, bottom,
 * floating and middle ad areas. onCreate fills shared static state in StaticObjectManage (media
 * recorder and player, a page-opening runnable, a survival flag), registers location listening and
 * the IWXAPI instance, then runs initView. initView fills the config lists and builds the pager,
 * then calls initAd, createMenuItemView and setMenuStatus(0) in that order. Menu taps go through
 * onClick to the pager and the selection state, and onDestroy undoes the shared state that
 * onCreate set.
 */
package code.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import code.base.BaseActivity;
import code.base.BaseFragment;
import code.constants.Constants;
import code.manager.AppConfigureManage;
import code.manager.LocationManage;
import code.manager.StaticObjectManage;
import code.model.analysis.AdConfigInfo;
import code.ui.fragment.MainFragment;
import code.ui.web.WebAppInterface;
import code.ui.widget.ToastSet;
import code.update.UpdateAppManage;
import code.utils.DensityUtils;
import code.utils.Utils;
import code.utils.ViewUtils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityMainBinding;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * Implements OnClickListener itself so every generated menu item shares one click handler, which
 * reads the tab index from the view tag.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> implements View.OnClickListener {
    /**
     * Page fragments in tab order; entry i belongs with entry i of urls, titles and the icon
     * lists, and instantiateItem overwrites entries with the instances the pager really holds.
     */
    private ArrayList<BaseFragment> fragments;
    /**
     * urls sets the tab count; titles must have at least as many entries, or titles.get(i) in
     * createMenuItemView throws, while a missing icon entry is swallowed by its try block.
     */
    private ArrayList<String> urls;
    private ArrayList<String> titles;
    private ArrayList<String> selIcon;
    private ArrayList<String> norIcon;
    /**
     * Read once in initView and applied only in createMenuItemView.
     */
    private int selTextColor, norTextColor, tabBarBg;

    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 makes the first
     * press always show the hint.
     */
    private long exitTime = 0;

    public IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        urls = new ArrayList<>();
        titles = new ArrayList<>();
        selIcon = new ArrayList<>();
        norIcon = new ArrayList<>();
        super.onCreate(savedInstanceState);
        if (AppConfigureManage.getInstance().isCheckUpdate()) {
            UpdateAppManage.checkUpdate(this);
        }
        // Shared static media objects that onDestroy stops, releases and sets to null.
        StaticObjectManage.mMediaRecorder = new MediaRecorder();
        StaticObjectManage.mMediaPlayer = new MediaPlayer();
        // mRun opens a page through Utils.startPage with this activity; onDestroy removes it from
        // mHandler and swaps in an empty runnable.
        StaticObjectManage.mRun = new Runnable() {
            @Override
            public void run() {
                Utils.startPage(getActivity());
            }
        };
        // Stays true while this screen lives; onDestroy sets it back to false.
        StaticObjectManage.isReceiveSurvival = true;
        LocationManage.getInstance().registerListener();
        // The same configured app id is passed to createWXAPI and then registered.
        api = WXAPIFactory.createWXAPI(this, AppConfigureManage.getInstance().getWxId(), true);
        api.registerApp(AppConfigureManage.getInstance().getWxId());//注册appId
        // A re-created screen has opened its ad already.
        if (savedInstanceState != null) getIntent().removeExtra("OpenAdInfo");
        // Runs after the extra is removed, so initAd finds no OpenAdInfo when the activity is
        // re-created.
        initView();
        WebAppInterface.getLimit(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not an Integer are ignored; menu items from createMenuItemView carry
        // their tab index as the tag.
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            try {
                // Switches page without animation, then marks the tapped item selected and shows
                // its title; an exception from either call is swallowed.
                getBinding().vp.setCurrentItem((Integer) tag, false);
                setMenuStatus((Integer) tag);
            } catch (Exception e) {
            }
        }
    }

    private void initView() {
        // When shown, the title bar hides its back arrow and takes its colors from the
        // configuration; setMenuStatus later sets its text.
        if (AppConfigureManage.getInstance().isShowTitleBar()) {
            getBinding().layoutTitleBar.getRoot().setVisibility(View.VISIBLE);
            getBinding().layoutTitleBar.ivBack.setVisibility(View.GONE);
            getBinding().layoutTitleBar.getRoot().setBackgroundColor(AppConfigureManage.getInstance().getTitleBarBgColor());
            getBinding().layoutTitleBar.tvTitle.setTextColor(AppConfigureManage.getInstance().getTitleBarTitleColor());
        } else {
            getBinding().layoutTitleBar.getRoot().setVisibility(View.GONE);
        }
        // The lists are appended to, so a second initView call would double every tab.
        urls.addAll(AppConfigureManage.getInstance().getTabBarUrl());
        titles.addAll(AppConfigureManage.getInstance().getTabBarTitle());
        selIcon.addAll(AppConfigureManage.getInstance().getTabBarIconSel());
        norIcon.addAll(AppConfigureManage.getInstance().getTabBarIconNoSel());
        selTextColor = AppConfigureManage.getInstance().getTabBarTextSelColor();
        norTextColor = AppConfigureManage.getInstance().getTabBarTextNoSelColor();
        tabBarBg = AppConfigureManage.getInstance().getTabBarBgColor();
        for (int i = 0; i < urls.size(); i++) {
            // Each page gets FIRST_PAGE_FRAGMENT_BASE plus its index, e.g. 10002 for the third tab.
            fragments.add(MainFragment.newInstance(Constants.FIRST_PAGE_FRAGMENT_BASE + i, urls.get(i)));
        }
        // Keeps every other page alive so each tab's web page stays loaded: 3 tabs give a limit of
        // 2, while 1 or 0 tabs give a value below 1, which the ViewPager raises to its minimum of
        // 1.
        getBinding().vp.setOffscreenPageLimit(fragments.size() - 1);
        getBinding().vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // A re-created activity gets the pages the fragment manager restored, not the ones
            // from getItem, so the list follows what the pager really shows.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                // Count follows urls, matching the number of fragments built above.
                return urls.size();
            }
        });
        //广告
        initAd();
        // createMenuItemView must run before setMenuStatus(0), which walks the children it adds to
        // layoutBottom.
        createMenuItemView();
        setMenuStatus(0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches to fullscreen and portrait switches back; other orientations leave
        // the window flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Opens any ad passed in the launch intent and counts its click, then hides all three ad areas
     * and shows each again only when the config has content for it.
     */
    private void initAd() {
        //首先打开推广广告
        AdConfigInfo.AdItemInfo adinfo = (AdConfigInfo.AdItemInfo) getIntent().getSerializableExtra("OpenAdInfo");
        if (adinfo != null) {
            Utils.openAD(getActivity(), adinfo.addr, adinfo.open_type);
            Utils.adClickStatistics(adinfo.adid);
        }
        //先隐藏所有广告区域
        getBinding().layoutAdTop.setVisibility(View.GONE);
        getBinding().layoutAdFloat.setVisibility(View.GONE);
        getBinding().layoutAdBottom.setVisibility(View.GONE);
        // getAdConfigInfo must not return null here, since its fields are read without a check.
        final AdConfigInfo adConfigInfo = AppConfigureManage.getInstance().getAdConfigInfo();
        // A banner is shown only for a non-null, non-empty list; onResume and onPause use this
        // visibility to decide whether to start or stop turning it.
        if (adConfigInfo.ad_topbanner != null && adConfigInfo.ad_topbanner.size() > 0) {
            Utils.initBanner(this, getBinding().topBanner, adConfigInfo.ad_topbanner);
            getBinding().layoutAdTop.setVisibility(View.VISIBLE);
        }
        //启动中部广告
        Utils.initAdMiddle(adConfigInfo.ad_window);
        // A configured floating ad is shown, counted as shown once here, and counted as clicked on
        // each tap, which opens its addr with its open_type.
        if (adConfigInfo.ad_floating != null) {
            getBinding().layoutAdFloat.setVisibility(View.VISIBLE);
            getBinding().layoutAdFloat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openAD(getActivity(), adConfigInfo.ad_floating.addr, adConfigInfo.ad_floating.open_type);
                    Utils.adClickStatistics(adConfigInfo.ad_floating.adid);
                }
            });
            Glide.with(this).load(adConfigInfo.ad_floating.img).into(getBinding().ivAdFloat);
            Utils.adShowStatistics(adConfigInfo.ad_floating.adid);
        }
        if (adConfigInfo.ad_bottombanner != null && adConfigInfo.ad_bottombanner.size() > 0) {
            Utils.initBanner(this, getBinding().bottomBanner, adConfigInfo.ad_bottombanner);
            getBinding().layoutAdBottom.setVisibility(View.VISIBLE);
        }

    }

    private void createMenuItemView() {
        getBinding().layoutBottom.setBackgroundColor(tabBarBg);
        final int size = urls.size();
        // Sizes are converted from dp to pixels: at a density of 3.0, the 25 dp icon height comes
        // to about 75 px.
        int iconSize = DensityUtils.dip2px(this, 25);
        int padding = DensityUtils.dip2px(this, 5);
        int paddingTop = DensityUtils.dip2px(this, 2);

        for (int i = 0; i < size; i++) {
            ImageView icon = new ImageView(this);
            icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconSize));

            //构造选择器
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable selDrawable = null;
            Drawable norDrawable = null;
            // Icon names from the config are resolved by Utils.getResource; any failure leaves
            // that drawable null.
            try {
                norDrawable = ContextCompat.getDrawable(this, Utils.getResource(this, norIcon.get(i)));
            } catch (Exception e) {
            }
            try {
                selDrawable = ContextCompat.getDrawable(this, Utils.getResource(this, selIcon.get(i)));
            } catch (Exception e) {
            }
            if (selDrawable != null) {
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, selDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selDrawable);
            }
            stateListDrawable.addState(new int[]{}, norDrawable);
            icon.setImageDrawable(stateListDrawable);

            TextView text = new TextView(this);
            text.setPadding(padding, paddingTop, padding, 0);
            text.setTextSize(13.0f);
            text.setMaxLines(1);
            text.setGravity(Gravity.CENTER);
            text.setEllipsize(TextUtils.TruncateAt.END);
            // The text color follows the same selected state that setMenuStatus sets on the icon.
            text.setTextColor(ViewUtils.createColorStateList(norTextColor, selTextColor, selTextColor));
            text.setText(titles.get(i));

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // Index read back by onClick to pick the pager page.
            layout.setTag(i);
            layout.setOnClickListener(this);

            // Zero width with weight 1 splits the bar evenly: 4 tabs each get a quarter of it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            layout.setLayoutParams(params);

            layout.addView(icon);
            layout.addView(text);
            getBinding().layoutBottom.addView(layout);
        }
    }

    /**
     * Shows the title for an index within range and an empty title otherwise, then marks only the
     * child at currIndex as selected.
     */
    private void setMenuStatus(int currIndex) {
        int childCount = getBinding().layoutBottom.getChildCount();
        //设置标题
        if (currIndex > -1 && currIndex < titles.size()) {
            getBinding().layoutTitleBar.tvTitle.setText(titles.get(currIndex));
        } else {
            getBinding().layoutTitleBar.tvTitle.setText("");
        }
        for (int i = 0; i < childCount; i++) {
            boolean isSel = i == currIndex;
            ViewGroup layout = (ViewGroup) getBinding().layoutBottom.getChildAt(i);
            // Child 0 is the icon and child 1 the text, in the order createMenuItemView adds them;
            // changing that order breaks selection.
            layout.getChildAt(0).setSelected(isSel);//ImageView
            layout.getChildAt(1).setSelected(isSel);//TextView
        }
    }

    public void loadAdMiddle(final AdConfigInfo.AdItemInfo adItemInfo) {
        // Skipped once the activity is finishing, so no view is added to a closing screen.
        if (!isFinishing())
            Utils.addAdMiddleView(adItemInfo, getBinding().layoutAdMiddle);
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only visible banners are started, every 5000 ms, and the isTurning check avoids
        // restarting one that is already turning.
        if (getBinding().layoutAdTop.getVisibility() == View.VISIBLE && !getBinding().topBanner.isTurning())
            getBinding().topBanner.startTurning(5000);
        if (getBinding().layoutAdBottom.getVisibility() == View.VISIBLE && !getBinding().bottomBanner.isTurning())
            getBinding().bottomBanner.startTurning(5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banners stop turning while the screen is paused and start again in onResume.
        if (getBinding().layoutAdTop.getVisibility() == View.VISIBLE)
            getBinding().topBanner.stopTurning();
        if (getBinding().layoutAdBottom.getVisibility() == View.VISIBLE)
            getBinding().bottomBanner.stopTurning();
    }

    @Override
    public void onBackPressed() {
        int currIndex = getBinding().vp.getCurrentItem();
        boolean isHandled = false;
        // The current page's fragment gets the back press first; only if it returns false does the
        // exit logic run.
        if (currIndex < fragments.size()) {
            isHandled = fragments.get(currIndex).onBack();
        }
        if (!isHandled) {
            // Two presses within 2000 ms exit: a press at 10000 ms shows the hint, a press at
            // 11500 ms exits, but a press at 13000 ms would show the hint again and reset the
            // time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastSet.showText(this, R.string.double_click_exit_app_hint);
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the middle ad and location listening, clears the survival flag, then removes
        // pending mRun posts and replaces mRun with a no-op so later posts do nothing.
        Utils.removeAdMiddle();
        LocationManage.getInstance().unregisterListener();
        StaticObjectManage.isReceiveSurvival = false;
        StaticObjectManage.mHandler.removeCallbacks(StaticObjectManage.mRun);
        StaticObjectManage.mRun = new Runnable() {
            @Override
            public void run() {

            }
        };
        super.onDestroy();
        try {
            if (StaticObjectManage.mMediaRecorder != null) {
                StaticObjectManage.mMediaRecorder.release();
                StaticObjectManage.mMediaRecorder = null;
            }
            if (StaticObjectManage.mMediaPlayer != null) {
                // stop has its own catch so a state error there still lets release run.
                try {
                    StaticObjectManage.mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                StaticObjectManage.mMediaPlayer.release();
                StaticObjectManage.mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //分享
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so share flows started here can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
