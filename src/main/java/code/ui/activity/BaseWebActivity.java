/*
 * Hosts a WebView screen through Controller and covers it with a startup progress overlay until
 * the page loads. The overlay is hidden 1.5 s after the first load finishes while it is still
 * visible, or by a 5 s fallback timer. Ad views are built once from AdConfigInfo. Push messages go
 * into a static queue. They reach the page's web interface one at a time, only while the activity
 * is resumed and a page has finished loading, spaced 500 ms apart.
 */
package code.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import code.base.BaseActivity;
import code.manager.AppConfigureManage;
import code.model.analysis.AdConfigInfo;
import code.ui.Controller;
import code.utils.DensityUtils;
import code.utils.Utils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityWebBinding;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class BaseWebActivity extends BaseActivity<ActivityWebBinding> {
	
	/**
	 * Static, so one queue is shared by every instance and can be filled before any activity
	 * exists. Messages are delivered in insertion order, head first.
	 */
	private static ArrayList<String> pushData = new ArrayList<>();
	private IWXAPI api;
	protected Controller mController;
	protected boolean isShowAD = true;
	/**
	 * Set by the first finished page load and never cleared here. It is one of the two gates in
	 * executePush.
	 */
	protected boolean isLoadWebOk;
	private Handler mHandler = new Handler();
	/**
	 * True only between onResume and onPause. It is the other gate in executePush.
	 */
	protected boolean isStart;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_web;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The WeChat API is created and registered before the Controller because the Controller
		// takes it as an argument.
		api = WXAPIFactory.createWXAPI(this, AppConfigureManage.getInstance().getWxId(), true);
		api.registerApp(AppConfigureManage.getInstance().getWxId());
		mController = new Controller(this, getBinding(), api, new Controller.ControllerCallBack() {
			@Override
			public void loadFinished(WebView view, String url) {
				getBinding().layoutTitleBar.ivAdRefresh.setEnabled(true);
				String title = view.getTitle();
				if (title != null) {
					getBinding().layoutTitleBar.tvTitle.setText(title);
				}
				
				if (!isLoadWebOk) {
					isLoadWebOk = true;
				}
				// Page load may have been the last missing gate, so this flushes any messages
				// queued earlier.
				executePush();
				// Only schedules the hide while the overlay is up. If the 5 s fallback already hid
				// it, this is skipped, and a second run of the runnable is a no-op because it
				// checks visibility again.
				if (getBinding().loadDataProgressLayout.getVisibility() == View.VISIBLE)
					mHandler.postDelayed(mEndStartLoadRun, 1500);
			}
			
			@Override
			public void loadProgress(WebView view, int newProgress) {
				Log.d("loadProgress", "newProgress=" + newProgress);
				// Clamped to 0..100. With the overlay visible, lower values are ignored, so the
				// bar never moves back: at 40, an update of 30 changes nothing. Without the
				// overlay the thin bar tracks progress and drops to 0 at 100, which hides it.
				if (newProgress < 0) newProgress = 0;
				else if (newProgress > 100) newProgress = 100;
				if (getBinding().loadDataProgressLayout.getVisibility() == View.VISIBLE) {
					if (newProgress > getBinding().loadDataProgress.getProgress()) {
						getBinding().loadDataProgress.setProgress(newProgress);
						getBinding().loadDataProgressText.setText(newProgress + "%");
					}
				} else {
					if (newProgress == 100) getBinding().loadWebProgress.setProgress(0);
					else getBinding().loadWebProgress.setProgress(newProgress);
				}
			}
		});
		
		// The overlay always starts visible; only its bottom part and the thin bar depend on
		// configuration.
		getBinding().loadDataProgressLayout.setVisibility(View.VISIBLE);
		if (AppConfigureManage.getInstance().isPageLoadingProgress()) {
			getBinding().loadWebProgress.setVisibility(View.VISIBLE);
		} else {
			getBinding().loadWebProgress.setVisibility(View.GONE);
		}
		if (AppConfigureManage.getInstance().isAppStartProgress()) {
			getBinding().loadDataProgressBottomLayout.setVisibility(View.VISIBLE);
		} else {
			getBinding().loadDataProgressBottomLayout.setVisibility(View.GONE);
		}
		// Fallback so the overlay is hidden even if no page ever finishes loading.
		mHandler.postDelayed(mEndStartLoadRun, 5000);
		getBinding().loadDataProgressText.setText("0%");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getBinding().splash.getLayoutParams();
		// A negative top margin equal to the status bar height pulls the splash up underneath the
		// status bar.
		params.topMargin = -DensityUtils.getStatusBarH(this);
		getBinding().splash.setLayoutParams(params);
		
		initAd();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Results go to the share SDK first, then to the Controller, which may have started the
		// request.
		mController.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:  //手机处于竖直的时候
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				break;
			case Configuration.ORIENTATION_LANDSCAPE: //手机横向的时候
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Banners rotate every 5000 ms, but only for banner areas initAd made visible.
		if (getBinding().layoutAdTop.getVisibility() == View.VISIBLE) {
			if (!getBinding().topBanner.isTurning()) {
				getBinding().topBanner.startTurning(5000);
			}
		}
		if (getBinding().layoutAdBottom.getVisibility() == View.VISIBLE) {
			if (!getBinding().bottomBanner.isTurning()) {
				getBinding().bottomBanner.startTurning(5000);
			}
		}
		isStart = true;
		// Resuming may open the isStart gate, so pending pushes are delivered now.
		executePush();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (getBinding().layoutAdTop.getVisibility() == View.VISIBLE) {
			getBinding().topBanner.stopTurning();
		}
		if (getBinding().layoutAdBottom.getVisibility() == View.VISIBLE) {
			getBinding().bottomBanner.stopTurning();
		}
		isStart = false;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the overlay timer so it cannot touch the binding after destruction.
		mHandler.removeCallbacks(mEndStartLoadRun);
		if (mController != null) {
			mController.onDestroy();
		}
		super.onDestroy();
		UMShareAPI.get(this).release();
	}
	
	private void initAd() {
		// Everything starts hidden, so with isShowAD false no ad area is ever shown.
		getBinding().layoutAdTop.setVisibility(View.GONE);
		getBinding().layoutAdFloat.setVisibility(View.GONE);
		getBinding().layoutAdBottom.setVisibility(View.GONE);
		if (!isShowAD) return;
		final AdConfigInfo adConfigInfo = AppConfigureManage.getInstance().getAdConfigInfo();
		// A full-screen ad replaces the page: its address is loaded into the main WebView, and no
		// banners or floating ad are set up.
		if (AppConfigureManage.getInstance().isFullAD() && adConfigInfo.ad_full != null) {
			getBinding().webView.loadUrl(adConfigInfo.ad_full.addr);
		} else {
			if (adConfigInfo.ad_topbanner != null && adConfigInfo.ad_topbanner.size() > 0) {
				Utils.initBanner(this, getBinding().topBanner, adConfigInfo.ad_topbanner);
				getBinding().layoutAdTop.setVisibility(View.VISIBLE);
			}
			// The middle (window) ad is only initialised on MainWebActivity.
			if (this instanceof MainWebActivity) {
				Utils.initAdMiddle(adConfigInfo.ad_window);
			}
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
				// Counts one display of the floating ad at setup time; each tap counts a click
				// separately.
				Utils.adShowStatistics(adConfigInfo.ad_floating.adid);
			}
			if (adConfigInfo.ad_bottombanner != null && adConfigInfo.ad_bottombanner.size() > 0) {
				Utils.initBanner(this, getBinding().bottomBanner, adConfigInfo.ad_bottombanner);
				getBinding().layoutAdBottom.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void loadAdMiddle(final AdConfigInfo.AdItemInfo adItemInfo) {
		// The middle ad may arrive after the activity started finishing, so it is dropped then.
		if (!isFinishing()) {
			Utils.addAdMiddleView(adItemInfo, getBinding().layoutAdMiddle);
		}
	}
	
	public void addPush(String data) {
		addPrePush(data);
		executePush();
	}
	
	/**
	 * Drops every pending message and cancels the scheduled next delivery.
	 */
	public void clearPush() {
		pushData.clear();
		mHandler.removeCallbacks(mRunPush);
	}
	
	/**
	 * Sends only the head of the queue, then schedules itself 500 ms later while messages remain.
	 * Example: three messages queued while paused go out at resume, +500 ms and +1000 ms. Removing
	 * mRunPush first keeps direct calls and timed calls from building two chains.
	 */
	public synchronized void executePush() {
		if (pushData.size() > 0 && isStart && isLoadWebOk) {
			mHandler.removeCallbacks(mRunPush);
			mController.getWebInterface().JPUSHMessage(pushData.get(0));
			pushData.remove(0);
			if (pushData.size() > 0) {
				mHandler.postDelayed(mRunPush, 500);
			}
		}
	}
	
	/**
	 * Static so callers without an instance can queue. It never delivers; delivery waits for the
	 * next executePush.
	 */
	public static void addPrePush(String data) {
		pushData.add(data);
    }
	
	private Runnable mEndStartLoadRun = new Runnable() {
		@Override
		public void run() {
            if (!getActivity().isFinishing()) {
                if (getBinding().loadDataProgressLayout.getVisibility() == View.VISIBLE) {
                    // Visibility is set to GONE before the 300 ms alpha fade, so the layout stops
                    // taking space at once while the fade still plays.
                    getBinding().loadDataProgressLayout.setVisibility(View.GONE);
                    AlphaAnimation anime = new AlphaAnimation(1.0f, 0.0f);
                    anime.setDuration(300);
                    getBinding().loadDataProgressLayout.startAnimation(anime);
                }
            }
        }
	};
	
	private Runnable mRunPush = new Runnable() {
		@Override
		public void run() {
			// Runs through the same gates, so if the activity paused meanwhile the chain stops
			// until onResume calls executePush.
			executePush();
		}
	};
}
