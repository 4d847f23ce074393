/*
 * Single-page web home screen built on BaseWebActivity. onCreate sets up the same shared static
 * media objects, page runnable and survival flag as MainActivity and registers location listening.
 * It then loads the configured first page in the web view, with an optional intent parameter,
 * unless a full-screen ad is configured or the stored QunXunLimit value is 0. It also opens a
 * launch ad on first creation. Back presses walk the web history before the double-press exit, and
 * onDestroy undoes the shared state.
 */
package code.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import code.manager.AppConfigureManage;
import code.manager.LocationManage;
import code.manager.SpManage;
import code.manager.StaticObjectManage;
import code.model.analysis.AdConfigInfo;
import code.ui.web.WebAppInterface;
import code.ui.widget.ToastSet;
import code.update.UpdateAppManage;
import code.utils.Utils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityWebBinding;

public class MainWebActivity extends BaseWebActivity {

    /**
     * Intent extra whose value is appended after "&" to the first-page URL: "a=1" gives the
     * first-page URL followed by "&a=1", so that URL is expected to carry a query already.
     */
    public static final String URL_PARAM="UrlParam";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfigureManage.getInstance().isCheckUpdate()) {
            UpdateAppManage.checkUpdate(this);
        }
        StaticObjectManage.mMediaRecorder = new MediaRecorder();
        StaticObjectManage.mMediaPlayer = new MediaPlayer();
        StaticObjectManage.mRun = new Runnable() {
            @Override
            public void run() {
                Utils.startPage(getActivity());
            }
        };
        StaticObjectManage.isReceiveSurvival = true;
        LocationManage.getInstance().registerListener();
        // True only when full-screen ads are enabled and ad_full is set; then the title bar is
        // hidden and no page is loaded here.
        boolean isNeedAD=AppConfigureManage.getInstance().isFullAD() && AppConfigureManage.getInstance().getAdConfigInfo().ad_full!=null;
        if (AppConfigureManage.getInstance().isShowTitleBar() && !isNeedAD) {
            getBinding().layoutTitleBar.getRoot().setVisibility(View.VISIBLE);
            getBinding().layoutTitleBar.ivBack.setVisibility(View.GONE);
            getBinding().layoutTitleBar.getRoot().setBackgroundColor(AppConfigureManage.getInstance().getTitleBarBgColor());
            getBinding().layoutTitleBar.tvTitle.setTextColor(AppConfigureManage.getInstance().getTitleBarTitleColor());
        } else {
            getBinding().layoutTitleBar.getRoot().setVisibility(View.GONE);
        }
        //加载网页
        //根据传递的url参数添加到加载的url之后
        if(!isNeedAD && SpManage.getAppSp(this).getInt("QunXunLimit",-1)!=0){
            String mUrl=AppConfigureManage.getInstance().getFirstPageUrl();
            String mUrlParam=getIntent().getStringExtra(URL_PARAM);
            if(!TextUtils.isEmpty(mUrlParam)){
                mUrl+="&"+mUrlParam;
            }
            getBinding().webView.loadUrl(mUrl);
        }
        //处理广告跳转
        AdConfigInfo.AdItemInfo adinfo = (AdConfigInfo.AdItemInfo) getIntent().getSerializableExtra("OpenAdInfo");
        // Opens the ad only on first creation; a re-created activity skips it by checking
        // savedInstanceState.
        if (adinfo != null && savedInstanceState == null) {
            Utils.openAD(getActivity(), adinfo.addr, adinfo.open_type);
            Utils.adClickStatistics(adinfo.adid);
        }
        WebAppInterface.getLimit(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with a non-empty parameter reloads the first page with that parameter after
        // setting the client's clean-history flag, unless the usage limit has refused, as in onCreate.
        // Without a parameter the current page stays.
        if(intent!=null)  {
            String mParams = intent.getStringExtra(URL_PARAM);
            if(!TextUtils.isEmpty(mParams) && SpManage.getAppSp(this).getInt("QunXunLimit",-1)!=0){
                try {
                    mController.getWebViewClient().setCleanHistory(true);
                    String mUrl=AppConfigureManage.getInstance().getFirstPageUrl()+"&"+mParams;
                    getBinding().webView.loadUrl(mUrl);
                }catch(Exception e){
                        
                }
                
            }
        
        }
    
    }

    /**
     * Time in ms of the last back press that showed the exit hint; 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Web history is walked back first; the two-press exit within 2000 ms applies only when
        // there is no page left to go back to.
        if (getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
        } else {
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
        // Same teardown order as MainActivity: shared flags and mRun are reset before
        // super.onDestroy, then the media objects are stopped and released.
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
    }

}
