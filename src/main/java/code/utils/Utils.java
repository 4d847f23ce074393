/*
 * Grab bag of app-wide helpers: restarting at the splash screen, opening ad links and sending show
 * and click statistics, wiring banners and timed middle ads, plus resource, drawable, touch,
 * file-path and asset-text utilities. The ad helpers share one flow: a click opens the ad address
 * according to open_type and reports a click, each display reports a show, and a report is only
 * sent when both a statistics URL and an ad id are present. Middle ads are posted on
 * StaticObjectManage's shared handler and remembered in its shared list so removeAdMiddle can
 * cancel all of them later.
 */
package code.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import code.common.RunMiddle;
import code.http.HttpClient;
import code.manager.ActivityLifecycleManage;
import code.manager.AppConfigureManage;
import code.manager.StaticObjectManage;
import code.model.analysis.AdConfigInfo;
import code.model.analysis.ResponseRes;
import code.ui.activity.SplashActivity;
import code.ui.activity.WebActivity;
import code.ui.widget.BannerView;

import com.bumptech.glide.Glide;
import com.obnorel.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * 回到启动页: 关闭所有页面，在新任务中打开SplashActivity
     */
    public static void startPage(Activity activity) {
        // Tracked activities are finished first; CLEAR_TASK only works together with NEW_TASK and
        // empties the task the splash screen lands in, so nothing stays below it.
        ActivityLifecycleManage.getInstance().finishAll();
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 打开广告: open_type "2" 用系统浏览器，其它在WebActivity中打开
     */
    public static void openAD(Context context, String addr, String openType) {
        // Ads without an address are ignored rather than starting an intent with an empty URI.
        if (TextUtils.isEmpty(addr))
            return;
        Intent intent;
        // TextUtils.equals is null-safe, so a missing open_type falls through to the in-app
        // WebActivity.
        if (TextUtils.equals(openType, "2")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
        } else {
            intent = new Intent(context, WebActivity.class);
            // The extra keys are plain strings, so they must match the ones the receiving activity
            // reads exactly.
            intent.putExtra("SkipUrl", addr);
            intent.putExtra("IsShowTitleBar", true);
            intent.putExtra("IsShowAdTitleBar", true);
            intent.putExtra("IsShowAD", false);
        }
        context.startActivity(intent);
    }

    public static void adShowStatistics(String adId) {
        String url = AppConfigureManage.getInstance().getAdShowStatisticsUrl();
        // Enqueued asynchronously with IGNORE, so the caller never waits and failures are dropped
        // without a retry.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(adId))
            HttpClient.Builder.getMainService().adShowStatistics(url, adId).enqueue(IGNORE);
    }

    public static void adClickStatistics(String adId) {
        String url = AppConfigureManage.getInstance().getAdClickStatisticsUrl();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(adId))
            HttpClient.Builder.getMainService().adClickStatistics(url, adId).enqueue(IGNORE);
    }

    // 统计请求只发送，不处理结果
    private static final Callback<ResponseRes<Object>> IGNORE = new Callback<ResponseRes<Object>>() {
        @Override
        public void onResponse(Call<ResponseRes<Object>> call, Response<ResponseRes<Object>> response) {
        }

        @Override
        public void onFailure(Call<ResponseRes<Object>> call, Throwable t) {
        }
    };

    public static void initBanner(final Context context, BannerView banner, ArrayList<AdConfigInfo.AdItemInfo> items) {
        // A click both opens the ad and counts a click, while every onItemShow from the banner
        // counts one more show.
        banner.setPages(items, new BannerView.OnBannerListener() {
            @Override
            public void onItemClick(AdConfigInfo.AdItemInfo item) {
                openAD(context, item.addr, item.open_type);
                adClickStatistics(item.adid);
            }

            @Override
            public void onItemShow(AdConfigInfo.AdItemInfo item) {
                adShowStatistics(item.adid);
            }
        });
    }

    /**
     * 中部弹窗广告: 每条广告延时getDelayTime()后由RunMiddle弹出
     */
    public static void initAdMiddle(ArrayList<AdConfigInfo.AdItemInfo> items) {
        // A null list does nothing; an empty list only makes sure the shared list exists.
        if (items == null)
            return;
        // The shared list is created once and appended to, so calling again without removeAdMiddle
        // in between leaves the earlier ads scheduled as well.
        if (StaticObjectManage.adMiddleRuns == null)
            StaticObjectManage.adMiddleRuns = new ArrayList<>();
        for (AdConfigInfo.AdItemInfo item : items) {
            RunMiddle run = new RunMiddle(item);
            // Each runnable is remembered so removeAdMiddle can cancel it; one posted without
            // being recorded could not be cancelled.
            StaticObjectManage.adMiddleRuns.add(run);
            // Each delay counts from this call, not from the previous ad, so the ads are timed
            // independently.
            StaticObjectManage.mHandler.postDelayed(run, run.getDelayTime());
        }
    }

    public static void removeAdMiddle() {
        if (StaticObjectManage.adMiddleRuns == null)
            return;
        for (RunMiddle run : StaticObjectManage.adMiddleRuns) {
            // removeCallbacks matches by runnable identity, which is why the exact instances were
            // kept.
            StaticObjectManage.mHandler.removeCallbacks(run);
        }
        // Clearing stops the list from growing across calls and keeps cancelled runnables from
        // being cancelled again.
        StaticObjectManage.adMiddleRuns.clear();
    }

    public static void addAdMiddleView(final AdConfigInfo.AdItemInfo item, final ViewGroup parent) {
        final Context context = parent.getContext();
        // Inflated with attachToRoot false so the parent's layout params apply, but the view is
        // added only after its listeners are set.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_ad_middle, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_ad_middle);
        // Glide ties the image request to the lifecycle of this context.
        Glide.with(context).load(item.img).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAD(context, item.addr, item.open_type);
                adClickStatistics(item.adid);
            }
        });
        view.findViewById(R.id.tv_ad_middle_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only removes this ad view; nothing is reported.
                parent.removeView(view);
            }
        });
        parent.addView(view);
        // One show is counted per insertion, right after the view joins the parent.
        adShowStatistics(item.adid);
    }

    /**
     * 按名称取图片资源id(drawable, 其次mipmap)，找不到为0
     */
    public static int getResource(Context context, String name) {
        // getIdentifier returns 0 when absent; a name found in both types resolves to the
        // drawable.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0)
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id;
    }

    public static Drawable getRoundRectDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // radius is in pixels, so a value in dp needs DensityUtils.dip2px first.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * 焦点在输入框且点击位置在输入框之外时返回true
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Views that are not EditText never ask for the keyboard to be hidden.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            float x = event.getX(), y = event.getY();
            // Example: an EditText at window position (40, 200) sized 300x80 spans x 40 to 340 and
            // y 200 to 280, so a touch at (350, 220) returns true and one at (100, 250) returns
            // false; the edges count as inside.
            return x < location[0] || x > location[0] + v.getWidth()
                    || y < location[1] || y > location[1] + v.getHeight();
        }
        return false;
    }

    /**
     * 应用外部文件目录下的临时目录(已创建)，不可用时为null
     */
    public static String getExternalFilesTempDir(Context context) {
        // getExternalFilesDir returns null while external storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            return null;
        File temp = new File(dir, "temp");
        // exists is checked first because mkdirs returns false for a directory that is already
        // there.
        if (!temp.exists() && !temp.mkdirs())
            return null;
        return temp.getAbsolutePath();
    }

    /**
     * 系统相册中本应用的目录
     */
    public static String getAppSystemAlbumsDir(Context context) {
        // The directory is not created here, so callers must make it before writing; its name
        // follows app_name and changes if that string is localized.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, context.getString(R.string.app_name)).getAbsolutePath();
    }

    /**
     * 读取assets中的文本，失败返回null
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decoded as UTF-8 regardless of the platform default charset.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back; CRLF files come
                // out with LF and a non-empty file always ends with a newline.
                builder.append(line).append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch still runs the finally block, so the reader is closed
            // either way.
            return null;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
        }
        return builder.toString();
    }

    public static String changeStringNull(String str) {
        // Turns null into an empty result so it can go into setText or concatenation without
        // printing null.
        return str == null ? "" : str;
    }
}
