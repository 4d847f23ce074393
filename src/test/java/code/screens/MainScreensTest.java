/*
 * Drives the app's main screens through Robolectric and checks what a user would see: the tabbed
 * MainActivity, the single-page MainWebActivity opened by deep links, secondary WebActivity pages
 * opened from the page's JavaScript interface, the ads set up at start, and the heartbeat that
 * restarts from SplashActivity. Each test opens screens with the shared steps of Screens and
 * follows the screens they start with next(). Because next() takes intents off a queue, every
 * started screen must be taken in the order it was started.
 */
package code.screens;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import code.common.SP;
import code.manager.SpManage;
import code.ui.activity.MainActivity;
import code.ui.activity.MainWebActivity;
import code.ui.activity.SchemeActivity;
import code.ui.activity.SplashActivity;
import code.ui.activity.WebActivity;
import code.ui.fragment.MainFragment;
import code.ui.web.WebAppInterface;

import com.obnorel.app.R;
import com.obnorel.app.databinding.ActivityMainBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreensTest extends Screens {
    private static final String AD = "http://127.0.0.1:18080/ad?id=";

    @Test
    public void tabsSwitchPageTitleAndBarAndBackTwiceExits() {
        MainActivity main = open(MainActivity.class, null);
        LinearLayout bar = main.getBinding().layoutBottom;
        // Each tab is a ViewGroup whose child 1 is its label TextView, read through tab().
        String[] titles = {"首页", "发现", "我的"};
        assertEquals(3, bar.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tab(bar, i).getChildAt(1)).getText().toString());
        }
        assertEquals("首页", main.getBinding().layoutTitleBar.tvTitle.getText().toString());
        // Clicking the third tab must move the ViewPager to page 2, rename the title bar and
        // select only that tab's label; idle() lets the posted work run first.
        bar.getChildAt(2).performClick();
        idle();
        assertEquals(2, main.getBinding().vp.getCurrentItem());
        assertEquals("我的", main.getBinding().layoutTitleBar.tvTitle.getText().toString());
        assertTrue(tab(bar, 2).getChildAt(1).isSelected());
        assertFalse(tab(bar, 0).getChildAt(1).isSelected());
        // The first back press only shows the double_click_exit_app_hint toast. The second ends
        // the process, so it runs inside assertExits, and the activity must already be finishing
        // when System.exit is caught.
        main.onBackPressed();
        assertEquals(app.getString(R.string.double_click_exit_app_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertExits(main::onBackPressed);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedTabsHandBackToTheirRestoredPage() {
        // recreate rebuilds MainActivity the way a configuration change does, so the fragments
        // read below are the ones the fragment manager restored.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.recreate();
        MainActivity main = screen.get();
        WebView restored = ((MainFragment) main.getSupportFragmentManager().getFragments().get(0)).getBinding().webView;
        // With two history entries the WebView can go back, so back must call goBack once on the
        // restored fragment's page and show no exit toast.
        shadowOf(restored).pushEntryToHistory(HOME);
        shadowOf(restored).pushEntryToHistory(HOME + "&p=2");
        main.onBackPressed();
        assertEquals(1, shadowOf(restored).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());
    }

    private static ViewGroup tab(LinearLayout bar, int i) {
        return (ViewGroup) bar.getChildAt(i);
    }

    @Test
    public void deepLinksOpenTheSinglePageAndReloadItWhileItRuns() throws Exception {
        // A stored QunXunLimit of 0 stops the page from loading, as
        // limitRefusalLeavesBothMainScreensEmpty shows, so the key is cleared first.
        SpManage.getAppSp(app).remove("QunXunLimit");
        // singleTask is checked in the manifest because Robolectric does not reuse a running
        // activity by itself; the test hands the second link over with newIntent instead.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, MainWebActivity.class), 0).launchMode);
        open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("obnorel://open?p=k7")));
        ActivityController<MainWebActivity> screen =
                Robolectric.buildActivity(MainWebActivity.class, next(MainWebActivity.class)).setup();
        MainWebActivity page = screen.get();
        assertEquals(HOME + "&p=k7", lastUrl(web(page)));
        assertEquals(View.VISIBLE, page.getBinding().layoutTitleBar.getRoot().getVisibility());
        // The first load stores QunXunLimit as 0, so it is removed again before the second link;
        // otherwise the reload below would not happen.
        waitFor(() -> SpManage.getAppSp(app).getInt("QunXunLimit") == 0);
        SpManage.getAppSp(app).remove("QunXunLimit");
        open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("obnorel://open?p=m2")));
        screen.newIntent(next(MainWebActivity.class));
        assertEquals(HOME + "&p=m2", lastUrl(web(page)));
    }

    @Test
    public void secondaryPageOpensWithTitleBarGoesBackAndCloses() throws Exception {
        MainWebActivity page = page();
        // New_OpenPageWithURL starts a WebActivity for the given address, which must show its
        // title bar.
        qxa(web(page)).New_OpenPageWithURL(AD + "sub", "1");
        WebActivity sub = open(WebActivity.class, next(WebActivity.class));
        assertEquals(AD + "sub", lastUrl(web(sub)));
        assertEquals(View.VISIBLE, sub.getBinding().layoutTitleBar.getRoot().getVisibility());
        shadowOf(web(sub)).pushEntryToHistory(AD + "sub");
        shadowOf(web(sub)).pushEntryToHistory(AD + "link");
        sub.onBackPressed();
        assertEquals(1, shadowOf(web(sub)).getGoBackInvocations());
        assertFalse(sub.isFinishing());
        // Close_CurrentPage finishes the page only after idle(), so its work is posted to the main
        // looper.
        qxa(web(sub)).Close_CurrentPage();
        idle();
        assertTrue(sub.isFinishing());

        // An empty address still starts a WebActivity, which finishes at once with the
        // web_load_error toast.
        qxa(web(page)).New_OpenPageWithURL("", "1");
        WebActivity empty = open(WebActivity.class, next(WebActivity.class));
        assertTrue(empty.isFinishing());
        assertEquals(app.getString(R.string.web_load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsFromTheConfigShowAndTapsOpenAndCount() throws Exception {
        // Storage permissions are granted and settings cleared so the ads are set up from a fresh
        // start. DisplayNewFeature is set to 1 before the splash, which must then start
        // MainActivity as next() expects.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SP sp = SpManage.getAppSp(app);
        sp.clear();
        sp.setInt("DisplayNewFeature", 1);
        // Show counts on the server build up over the whole run, so the test keeps the counts from
        // before and waits for each to grow.
        int floatShows = server.showCount("ad_floating_1"), topShows = server.showCount("ad_top_1");
        open(SplashActivity.class, null);
        ActivityMainBinding main = open(MainActivity.class, next(MainActivity.class)).getBinding();
        assertEquals(View.VISIBLE, main.layoutAdTop.getVisibility());
        assertEquals(View.VISIBLE, main.layoutAdBottom.getVisibility());
        assertEquals(View.VISIBLE, main.layoutAdFloat.getVisibility());
        waitFor(() -> server.showCount("ad_floating_1") > floatShows && server.showCount("ad_top_1") > topShows);

        assertEquals(AD + "floating", tapAd(main.layoutAdFloat, "ad_floating_1"));
        assertEquals(AD + "top1", tapAd(((ViewGroup) main.topBanner.getChildAt(0)).getChildAt(0), "ad_top_1"));
        // The middle ad view does not exist at start; it appears only after the main looper runs
        // five more seconds.
        assertNull(main.layoutAdMiddle.findViewById(R.id.iv_ad_middle));
        later(5);
        assertEquals(AD + "window", tapAd(main.layoutAdMiddle.findViewById(R.id.iv_ad_middle), "ad_window_1"));
    }

    /** Taps an ad, waits for the stand-in to count the click, and gives the address the opened page loads. */
    private String tapAd(View ad, String adid) throws Exception {
        // The click report arrives asynchronously, so the count is read before the tap; waiting
        // for exactly one more also catches a doubled report.
        int clicks = server.clickCount(adid);
        ad.performClick();
        String url = next(WebActivity.class).getStringExtra("SkipUrl");
        waitFor(() -> server.clickCount(adid) == clicks + 1);
        return url;
    }

    @Test
    public void heartbeatHoldsOffTheRestartAndGoToLaunchRestartsAtOnce() throws Exception {
        MainWebActivity page = page();
        WebAppInterface qxa = qxa(web(page));
        // Heartbeats at 0 and 8 seconds, with nothing started by 16 seconds, show that each call
        // restarts the timer. The restart to SplashActivity comes between 8 and 10 seconds after
        // the last call and finishes the page.
        qxa.WebActivity();
        idle();
        later(8);
        qxa.WebActivity();
        idle();
        later(8);
        assertNull(shadowOf(app).getNextStartedActivity());
        later(2);
        next(SplashActivity.class);
        assertTrue(page.isFinishing());
        // GoToLaunch starts SplashActivity at once, without any looper time passing.
        qxa.GoToLaunch();
        next(SplashActivity.class);
    }
}
