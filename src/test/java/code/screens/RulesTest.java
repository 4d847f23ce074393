/*
 * Checks rules kept below the screens by calling the code directly. The rules are the Gson
 * response converter, the shared Retrofit callback's error toasts, the parsing of the
 * QXCONFIG.json asset with its fallbacks, the delay of the middle ad, and the foreground count
 * kept by ActivityLifecycleManage. A helper next to each test builds the object under test from
 * only the input that rule depends on.
 */
package code.screens;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Color;

import code.base.BaseCallBack;
import code.common.RunMiddle;
import code.http.CustomException;
import code.http.HttpUtils;
import code.http.converter.CustomGsonConverterFactory;
import code.manager.ActivityLifecycleManage;
import code.manager.AppConfigureManage;
import code.model.analysis.AdConfigInfo;
import code.model.analysis.ResponseRes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnorel.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RulesTest extends Screens {

    @Test
    public void converterChecksTheReplyCodeBeforeMapping() throws Exception {
        // A ResponseRes reply with code 0 is mapped and its data returned. Asking for String gives
        // the raw body unchanged, yet the code is still checked.
        Type res = new TypeToken<ResponseRes<String>>() {}.getType();
        assertEquals("x", ((ResponseRes<?>) convert(res, "{\"code\":0,\"msg\":\"\",\"data\":\"x\"}")).getData());
        assertEquals("{\"code\":0,\"data\":1}", convert(String.class, "{\"code\":0,\"data\":1}"));
        try {
            // A non-zero code throws CustomException carrying the code, msg and raw body: here 3,
            // no and the whole reply.
            convert(res, "{\"code\":3,\"msg\":\"no\"}");
            fail();
        } catch (CustomException e) {
            assertEquals(3, e.getCode());
            assertEquals("no", e.getMessage());
            assertEquals("{\"code\":3,\"msg\":\"no\"}", e.getResponse());
        }
        try {
            // A body that is not JSON fails as DATA_IN_WRONG_FORMAT even when a String is asked
            // for, so the body is parsed before it is returned.
            convert(String.class, "<html>");
            fail();
        } catch (CustomException e) {
            assertEquals(HttpUtils.DATA_IN_WRONG_FORMAT, e.getCode());
            assertEquals(HttpUtils.TEXT_DATA_IN_WRONG_FORMAT, e.getMessage());
        }
    }

    private static Object convert(Type type, String body) throws Exception {
        return CustomGsonConverterFactory.create(new Gson()).responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void callbackToastsTheServersMessageOrADefaultButNeverCode250() {
        // Code 250 shows no toast at all. A non-empty msg is toasted as is; an empty msg falls
        // back to the callback's text, and a null text falls back to network_default_error.
        callback("默认").onFailure(null, new CustomException(250, "expired", ""));
        assertEquals(0, ShadowToast.shownToastCount());
        callback("默认").onFailure(null, new CustomException(1, "bad", ""));
        assertEquals("bad", ShadowToast.getTextOfLatestToast());
        callback("默认").onFailure(null, new CustomException(1, "", ""));
        assertEquals("默认", ShadowToast.getTextOfLatestToast());
        callback(null).onFailure(null, new CustomException(1, "", ""));
        assertEquals(app.getString(R.string.network_default_error), ShadowToast.getTextOfLatestToast());
        // An HTTP 500 answer given to onResponse adds one network_default_error toast. That makes
        // four in all, since the 250 case showed none.
        callback("默认").onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.network_default_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * onSuccess fails the test because every call made here is a failure.
     */
    private BaseCallBack<Object> callback(String defaultText) {
        return new BaseCallBack<Object>(app, defaultText) {
            @Override
            public void onSuccess(Call<Object> call, Object response) {
                fail();
            }
        };
    }

    @Test
    public void configInitPadsFallsBackAndTurnsOffPartsWithoutContent() throws Exception {
        // Three tab URLs but two titles pads the titles with an empty string to three. Every color
        // given as bad falls back to its default: LTGRAY selected, BLACK unselected, WHITE tab bar
        // and title bar, BLACK title, BLUE login button. An empty NEWFEATURE_IMAGES list turns the
        // new-feature pages off even though NEED_NEWFEATURE is true.
        AppConfigureManage config = init("{NEED_TABBAR:true,NEED_NEWFEATURE:true,TABBARINFO:{TABBAR_URLS:['a','b','c'],"
                + "TABBAR_TITLES:['A','B'],TABBAR_SELCOLOR:'bad'},NEWFEATURE:{NEWFEATURE_IMAGES:[]},"
                + "NAVIGATIONINFO:{NAVIGATIONBAR_BGCOLOR:'bad'},LOGINUIINFO:{LOGINCOLOR:'bad'}}");
        assertTrue(config.isShowTabBar());
        assertEquals(Arrays.asList("A", "B", ""), config.getTabBarTitle());
        assertEquals(Color.LTGRAY, config.getTabBarTextSelColor());
        assertEquals(Color.BLACK, config.getTabBarTextNoSelColor());
        assertEquals(Color.WHITE, config.getTabBarBgColor());
        assertEquals(Color.WHITE, config.getTitleBarBgColor());
        assertEquals(Color.BLACK, config.getTitleBarTitleColor());
        assertEquals(Color.BLUE, config.getLoginBtnBgColor());
        assertFalse(config.isShowNewFeature());

        // Without TABBAR_URLS the tab bar is off despite NEED_TABBAR, and without images the
        // new-feature pages are off. Update checking is off with only QXAPPKEY in ALLKEY.
        config = init("{NEED_TABBAR:true,NEED_NEWFEATURE:true,TABBARINFO:{TABBAR_TITLES:['A']},"
                + "ALLKEY:{QXAPPKEY:'k'}}");
        assertFalse(config.isShowTabBar());
        assertFalse(config.isShowNewFeature());
        assertFalse(config.isCheckUpdate());

        // Text that is not JSON leaves the tab bar off but still gives a non-null ad config.
        config = init("not a config");
        assertFalse(config.isShowTabBar());
        assertNotNull(config.getAdConfigInfo());
    }

    /** Runs init on a context whose assets hold the given QXCONFIG.json. */
    private AppConfigureManage init(String json) throws Exception {
        // The JSON is written as assets/QXCONFIG.json inside a temporary zip. A fresh AssetManager
        // then opens that zip through its addAssetPath method, called by reflection.
        File apk = File.createTempFile("config", ".apk", app.getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/QXCONFIG.json"));
            zip.write(json.getBytes("UTF-8"));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // The wrapper gives init these assets in place of the app's own; the result is read back
        // from the instance getInstance returns.
        AppConfigureManage.init(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        return AppConfigureManage.getInstance();
    }

    @Test
    public void middleAdDelayIsTheEffectInWholeSeconds() {
        // Effect 3000000 gives 3000000 × 1000 = 3000000000, above the int range, so the delay is a
        // long. Effect text that is not a number gives 0.
        assertEquals(3000000000L, delay("3000000"));
        assertEquals(0L, delay("soon"));
    }

    private static long delay(String effect) {
        AdConfigInfo.AdItemInfo ad = new AdConfigInfo.AdItemInfo();
        ad.effect = effect;
        return new RunMiddle(ad).getDelayTime();
    }

    @Test
    public void lifecycleCountsStartsForForegroundAndBackground() {
        ActivityLifecycleManage manage = ActivityLifecycleManage.getInstance();
        List<String> events = new ArrayList<>();
        manage.addListener(new ActivityLifecycleManage.FrontAndBackPlatformListeners() {
            @Override
            public void onBecameForeground(Activity activity) {
                events.add("front");
            }

            @Override
            public void onBecameBackground(Activity activity) {
                events.add("back");
            }
        });
        // With two started activities, stopping the first leaves one started, so the app stays in
        // the foreground. Stopping the second fires back, and starting the first again fires
        // front.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(manage.isForeground());
        first.pause().stop();
        assertTrue(manage.isForeground());
        second.pause().stop();
        assertFalse(manage.isForeground());
        first.start();
        assertEquals(Arrays.asList("front", "back", "front"), events);
        // Destroying the second activity removes it from the activities list, leaving only the
        // first.
        second.destroy();
        assertEquals(Arrays.asList(first.get()), manage.activities);
    }
}
