/*
 * Runs the launch sequence: it asks for the storage permission, shows an opening ad saved from an
 * earlier launch while it fetches fresh ad config, then checks the network and opens the next
 * screen. Two flags, isEndAd and isGetAdConfig, record whether the ad is done and whether the
 * config request has ended, and next() is called after each such event. It moves on only when both
 * flags are true, so either can finish first. The ad countdown runs on a Handler, and closing or
 * tapping the ad cancels it and sets showTime to -1. A tapped ad is kept in skipinfo and handed to
 * the next screen.
 */
package code.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import code.base.BaseActivity;
import code.base.BaseCallBack;
import code.constants.Constants;
import code.http.CheckNetwork;
import code.http.HttpClient;
import code.manager.AppConfigureManage;
import code.manager.SpManage;
import code.manager.StaticObjectManage;
import code.model.analysis.AdConfigInfo;
import code.model.analysis.ResponseRes;
import code.ui.permission.DefaultRationale;
import code.ui.permission.PermissionSetting;
import code.utils.DensityUtils;
import code.utils.FileUtils;
import code.utils.Utils;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivitySplashBinding;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.List;

import retrofit2.Call;

public class SplashActivity extends BaseActivity<ActivitySplashBinding> {
    /**
     * Created with the activity on the main thread, so runCountAd posted here runs on the UI
     * thread and can touch views; removeCallbacks on it cancels the countdown.
     */
    private Handler handler = new Handler();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything else waits on the permission result, and checkAd runs only after storage is
        // granted.
        checkPermissions();
    }

    private void checkPermissions() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new DefaultRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        checkAd();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions denied with "don't ask again" can only be granted from
                        // system settings, so a dialog offers them. Returning from settings runs
                        // the whole check again, and cancelling exits the app. A plain denial
                        // exits right away.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                            PermissionSetting.showSetting(getActivity(), permissions, new Setting.Action() {
                                @Override
                                public void onAction() {
                                    checkPermissions();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exit();
                                }
                            });
                        } else {
                            exit();
                        }
                    }
                })
                .start();
    }

    /**
     * Set once the opening ad is closed, tapped or timed out, or when there is none to show; one
     * of the two gates in next().
     */
    private boolean isEndAd;
    /**
     * Set once the ad config request ends, on success or failure, or at once when ads are off; the
     * other gate in next(), and also what hides the loading layout.
     */
    private boolean isGetAdConfig;
    /**
     * Remaining ad time in milliseconds; -1 marks an ad the user closed or tapped, which
     * runCountAd treats as already handled.
     */
    private int showTime;

    private void checkAd() {
        // With ads on, the ad shown now comes from values saved by an earlier config fetch, and
        // getAdConfig refreshes them for the next launch. With no saved id there is nothing to
        // show, so only the config request is waited on.
        if (AppConfigureManage.getInstance().isShowAD()) {
            AdConfigInfo.AdItemInfo openAd = new AdConfigInfo.AdItemInfo();
            openAd.adid = SpManage.getAppSp(this).getString("OpenAdId");
            openAd.addr = SpManage.getAppSp(this).getString("OpenAdUrl");
            openAd.img = SpManage.getAppSp(this).getString("OpenAdImg");
            openAd.start = SpManage.getAppSp(this).getString("OpenAdStart");
            openAd.end = SpManage.getAppSp(this).getString("OpenAdEnd");
            if (!TextUtils.isEmpty(openAd.adid)) {
                nextAd(openAd);
            } else {
                isEndAd = true;
            }
            getAdConfig();
        } else {
            // With ads off both gates open at once, so next() goes straight to the network check.
            isEndAd = true;
            isGetAdConfig = true;
            next();
        }

        // 删除无用数据
        new Thread() {
            @Override
            public void run() {
                // Runs on a worker thread so deleting the temp directory does not block the UI;
                // nothing in the launch flow waits for it, and an empty path skips the delete.
                String path = Utils.getExternalFilesTempDir(SplashActivity.this);
                if (!TextUtils.isEmpty(path)) {
                    File dir = new File(path);
                    FileUtils.deleteDirectory(dir);
                }
            }
        }.start();
    }

    /**
     * Retry runs this check again, so the dialog comes back until a connection exists or the user
     * cancels, which exits the app.
     */
    private void checkNet() {
        if (CheckNetwork.isNetworkConnected(this)) {
            toMainActivity();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("无网络连接")
                    .setMessage("请连接网络后点击重试")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkNet();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exit();
                        }
                    })
                    .show();
        }
    }

    /**
     * Set only when the user taps the ad image; each branch of toMainActivity passes it on as the
     * OpenAdInfo extra.
     */
    private AdConfigInfo.AdItemInfo skipinfo;

    /**
     * Each branch finishes this activity after starting the next one, so back does not return to
     * the splash.
     */
    private void toMainActivity() {
        // The default -1 means the key was never stored, so the feature screen shows until
        // something stores DISPLAY_NEW_FEATURES_NUM.
        if (SpManage.getAppSp(this).getInt("DisplayNewFeature", -1) != Constants.DISPLAY_NEW_FEATURES_NUM
                && AppConfigureManage.getInstance().isShowNewFeature()) {
            Intent intent = new Intent(this, ShowActivity.class);
            if (skipinfo != null) {
                intent.putExtra("OpenAdInfo", skipinfo);
            }
            startActivity(intent);
            finish();
            // The feature screen slides in from the right, while the other two screens use
            // hold_place for both directions.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // The tab-bar screen is used unless the full-screen ad is on and configured. Otherwise
            // the web main screen is used.
            if (AppConfigureManage.getInstance().isShowTabBar()
                    && !(AppConfigureManage.getInstance().isFullAD()
                    && AppConfigureManage.getInstance().getAdConfigInfo().ad_full != null)) {
                Intent intent = new Intent(this, MainActivity.class);
                if (skipinfo != null) {
                    intent.putExtra("OpenAdInfo", skipinfo);
                }
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.hold_place, R.anim.hold_place);
            } else {
                Intent intent = new Intent(this, MainWebActivity.class);
                if (skipinfo != null) {
                    intent.putExtra("OpenAdInfo", skipinfo);
                }
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.hold_place, R.anim.hold_place);
            }
        }
    }

    /**
     * finish() closes this screen and System.exit(0) then ends the whole process.
     */
    private void exit() {
        finish();
        System.exit(0);
    }

    private void getAdConfig() {
        // The loading layout stays up until the request ends and next() sees isGetAdConfig set.
        getBinding().layoutLoad.setVisibility(View.VISIBLE);
        HttpClient.Builder.getMainService()
                .adConfig(AppConfigureManage.getInstance().getAdConfigUrl())
                .enqueue(new BaseCallBack<ResponseRes<AdConfigInfo>>(this) {
                    @Override
                    public void onSuccess(Call<ResponseRes<AdConfigInfo>> call, ResponseRes<AdConfigInfo> response) {

                        if (response.getData() != null) {
                            AdConfigInfo adConfigInfo = response.getData();
                            AppConfigureManage.getInstance().setAdConfigInfo(adConfigInfo);
                            // Only data that has ad_open is saved. Its values are stored for the
                            // next launch's checkAd, and the image is preloaded at full screen
                            // size so that launch can show it from Glide's cache.
                            if (adConfigInfo.ad_open != null) {
                                SpManage.getAppSp(SplashActivity.this.getActivity()).setString("OpenAdId", adConfigInfo.ad_open.adid);
                                SpManage.getAppSp(SplashActivity.this.getActivity()).setString("OpenAdUrl", adConfigInfo.ad_open.addr);
                                SpManage.getAppSp(SplashActivity.this.getActivity()).setString("OpenAdImg", adConfigInfo.ad_open.img);
                                SpManage.getAppSp(SplashActivity.this.getActivity()).setString("OpenAdStart", adConfigInfo.ad_open.start);
                                SpManage.getAppSp(SplashActivity.this.getActivity()).setString("OpenAdEnd", adConfigInfo.ad_open.end);
                                Point size = DensityUtils.getScreenMetrics(StaticObjectManage.getContext());
                                Glide.with(StaticObjectManage.getContext())
                                        .load(adConfigInfo.ad_open.img)
                                        .preload(size.x, size.y);
                                isGetAdConfig = true;
                                next();
                                return;
                            }
                        }

                        // With no data or no ad_open, the saved ad is removed, so the next launch
                        // shows none.
                        SpManage.getAppSp(SplashActivity.this.getActivity()).remove("OpenAdId");
                        SpManage.getAppSp(SplashActivity.this.getActivity()).remove("OpenAdUrl");
                        SpManage.getAppSp(SplashActivity.this.getActivity()).remove("OpenAdImg");
                        SpManage.getAppSp(SplashActivity.this.getActivity()).remove("OpenAdStart");
                        SpManage.getAppSp(SplashActivity.this.getActivity()).remove("OpenAdEnd");

                        isGetAdConfig = true;
                        next();
                    }

                    @Override
                    public void onFailure(Call<ResponseRes<AdConfigInfo>> call, Throwable t) {
                        // A failed request leaves the saved ad as it was and still opens the gate,
                        // so the launch goes on.
                        isGetAdConfig = true;
                        next();
                    }
                });
    }

    private void nextAd(final AdConfigInfo.AdItemInfo adinfo) {
        // The close button and a tap on the image both stop the countdown, hide the ad and set
        // isEndAd. Only a tap also stores the ad in skipinfo for the next screen.
        ImageView adImg = (ImageView) findViewById(R.id.iv_ad_pic);
        getBinding().tvAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime = -1;
                handler.removeCallbacks(runCountAd);
                getBinding().layoutAd.setVisibility(View.GONE);
                isEndAd = true;
                next();
            }
        });

        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                skipinfo = adinfo;

                showTime = -1;
                handler.removeCallbacks(runCountAd);
                getBinding().layoutAd.setVisibility(View.GONE);
                isEndAd = true;
                next();
            }
        });

        // Three seconds. Traced through runCountAd, the label reads 3, 2 and 1 one second apart,
        // showTime reaches 0 after the 1 is shown, and the ad closes on the next tick one second
        // later.
        showTime = 3 * 1000;

        getBinding().tvAdClose.setText("关闭" + getString(R.string.blank_half) + (showTime / 1000));
        getBinding().layoutAd.setVisibility(View.VISIBLE);

        Glide.with((Context) this)
                .load(adinfo.img)
                .thumbnail(0.2f)
                .into(adImg);

        // Going through post runs the first tick on a later pass of the main loop rather than
        // inside nextAd.
        getBinding().layoutAd.post(new Runnable() {
            @Override
            public void run() {
                runCountAd.run();
            }
        });

        Utils.adShowStatistics(adinfo.adid);
    }

    private Runnable runCountAd = new Runnable() {
        @Override
        public void run() {
            // Stops the countdown once the activity is finishing, so no views are updated and no
            // screen is started after that.
            if (isFinishing()) return;

            if (showTime > 0) {
                getBinding().tvAdClose.setText("关闭" + getString(R.string.blank_half) + (showTime / 1000));
                showTime -= 1000;
                handler.postDelayed(this, 1000);
            } else if (showTime != -1) {
                // showTime == -1 means the ad was closed by the user
                getBinding().layoutAd.setVisibility(View.GONE);
                isEndAd = true;
                next();
            }
        }
    };

    /**
     * Called after every event that can open a gate; only a call that finds both flags true starts
     * the network check. The isFinishing check stops it from acting after exit or hand-off.
     */
    private void next() {
        if (!isFinishing()) {

            if (isGetAdConfig) {
                getBinding().layoutLoad.setVisibility(View.GONE);
            }

            if (isGetAdConfig && isEndAd) {
                checkNet();
            }
        }
    }
}
