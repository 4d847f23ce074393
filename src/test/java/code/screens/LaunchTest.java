/*
 * Covers how the app starts: the splash screen's choice among feature pages, tab screen and
 * single-page screen, its ad countdown, deep links, push broadcasts, the storage permission prompt
 * and the offline retry. The DisplayNewFeature preference decides whether the feature pages show,
 * so tests set, remove or clear it before opening the splash. next() is given the expected screen
 * class and returns the started intent, so each test states the screens in the order they start.
 */
package code.screens;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import code.common.SP;
import code.manager.AppConfigureManage;
import code.manager.SpManage;
import code.model.analysis.AdConfigInfo;
import code.ui.activity.MainActivity;
import code.ui.activity.MainWebActivity;
import code.ui.activity.SchemeActivity;
import code.ui.activity.ShowActivity;
import code.ui.activity.SplashActivity;

import com.obnorel.app.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends Screens {

    @Test
    public void splashGoesToFeaturePagesThenToTabsPassingTheTappedAd() throws Exception {
        // Storage is granted so no permission screen comes first; with preferences cleared the
        // splash goes to the feature pages and stores the open-screen ad's id under OpenAdId.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SP sp = SpManage.getAppSp(app);
        sp.clear();
        open(SplashActivity.class, null);
        next(ShowActivity.class);
        assertEquals("ad_open_1", sp.getString("OpenAdId"));

        // With the flag at 1 the splash shows its ad with a close countdown, 3 at first and 2
        // after later(1); tapping the ad opens the tabs with that ad item as OpenAdInfo.
        sp.setInt("DisplayNewFeature", 1);
        SplashActivity splash = open(SplashActivity.class, null);
        idle();
        assertEquals("关闭 3", splash.getBinding().tvAdClose.getText().toString());
        later(1);
        assertEquals("关闭 2", splash.getBinding().tvAdClose.getText().toString());
        splash.findViewById(R.id.iv_ad_pic).performClick();
        Intent main = next(MainActivity.class);
        assertEquals("ad_open_1", ((AdConfigInfo.AdItemInfo) main.getSerializableExtra("OpenAdInfo")).adid);
    }

    @Test
    public void featurePagesMoveTheDotsAndEnterOpensTheTabs() throws Exception {
        // Without the flag the feature pages show three dots; the selected dot follows the current
        // page, and the enter button stores the flag as 1, opens the tabs and finishes.
        SpManage.getAppSp(app).remove("DisplayNewFeature");
        ShowActivity show = open(ShowActivity.class, null);
        LinearLayout dots = show.getBinding().llDot;
        ViewPager pages = show.getBinding().vp;
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pages.setCurrentItem(2);
        idle();
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // Only an enter button that is visible on a laid-out page is clicked.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View enter = pages.getChildAt(i).findViewById(R.id.tv_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        assertEquals(1, SpManage.getAppSp(app).getInt("DisplayNewFeature"));
        next(MainActivity.class);
        assertTrue(show.isFinishing());
    }

    @Test
    public void deepLinkOpensTheSinglePageOrStartsTheApp() throws Exception {
        // The scheme link resolves to SchemeActivity; with no query it starts the app at the
        // splash, with a query it opens the single page with p=x as UrlParam and finishes.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obnorel://open?p=x"));
        assertEquals(SchemeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("obnorel://open")));
        next(SplashActivity.class);
        SchemeActivity scheme = open(SchemeActivity.class, link);
        assertEquals("p=x", next(MainWebActivity.class).getStringExtra("UrlParam"));
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void pushOpensTheAppAndReachesThePage() throws Exception {
        // A notification opened with no screen running starts the splash.
        app.sendBroadcast(push("notification_opened", "hi"));
        next(SplashActivity.class);
        ActivityController<MainWebActivity> screen = Robolectric.buildActivity(MainWebActivity.class).setup();
        MainWebActivity page = screen.get();
        // The message is broadcast before the page reports finishing HOME, and the QXJPUSHMessage
        // call is checked only after onPageFinished.
        app.sendBroadcast(push("message", "hello"));
        idle();
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), HOME);
        idle();
        assertEquals("javascript:QXJPUSHMessage('hello')", lastUrl(web(page)));
        qxa(web(page)).GetPushId();
        idle();
        // GetPushId answers with the registration id the push library reports for the app.
        assertEquals("javascript:QXPushId('" + JPushInterface.getRegistrationID(app) + "')", lastUrl(web(page)));
        // In the background with the page alive, the notification opens it through the deep-link screen.
        screen.pause().stop();
        app.sendBroadcast(push("notification_opened", "hi"));
        next(SchemeActivity.class);
    }

    private static Intent push(String kind, String message) {
        // Builds the push library's receive-message action with kind and message extras.
        return new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").putExtra("kind", kind).putExtra("message", message);
    }

    @Test
    public void splashOpensTheSinglePageOnlyForAnOnAndConfiguredFullScreenAd() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpManage.getAppSp(app).setInt("DisplayNewFeature", 1);
        AppConfigureManage config = AppConfigureManage.getInstance();
        // Ads off: no fetch replaces the ad config that holds a full-screen ad.
        ReflectionHelpers.setField(config, "isShowAD", false);
        // An empty item is enough to make the full-screen ad present.
        config.getAdConfigInfo().ad_full = new AdConfigInfo.AdItemInfo();
        open(SplashActivity.class, null);
        next(MainActivity.class);
        ReflectionHelpers.setField(config, "isFullAD", true);
        open(SplashActivity.class, null);
        next(MainWebActivity.class);
    }

    /**
     * Without storage granted the splash asks for read and write storage through the permission
     * screen; denying both shows a prompt after later(1) whose negative button ends the app and
     * finishes the splash.
     */
    @Test
    public void deniedStoragePromptsAndItsCancelEndsTheApp() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null);
        PermissionActivity ask = open(PermissionActivity.class, next(PermissionActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        later(1);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) prompt.findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.startsWith("以下权限已被拒绝"));
        // assertExits runs the click and idle and expects them to end the process.
        assertExits(() -> {
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        });
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkSplashOffersRetryThatGoesOnOnceItIsBack() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network makes the splash show the offline dialog; the saved network is
        // restored before retry so the splash can go on to the feature pages.
        shadowOf(network).setActiveNetworkInfo(null);
        open(SplashActivity.class, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("无网络连接", ((TextView) offline.findViewById(R.id.alertTitle)).getText().toString());
        shadowOf(network).setActiveNetworkInfo(connected);
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(ShowActivity.class);
    }
}
