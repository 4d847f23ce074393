/*
 * Checks the payment and update paths that start from the single-page screen, and the limit
 * refusal. A payment order sent through the page's JavaScript interface must end with the page
 * loading QXEndPay, with 1 for paid and 0 otherwise, whether the answer comes from the WeChat SDK
 * or the Alipay one. The update check run when the page opens must offer, download and install a
 * newer APK. On a later start it must offer to install the file already there. Once QunXunLimit is
 * stored as 0, neither main screen loads anything.
 */
package code.screens;

import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import code.manager.SpManage;
import code.ui.Controller;
import code.ui.activity.BaseWebActivity;
import code.ui.activity.MainActivity;
import code.ui.activity.MainWebActivity;
import code.ui.activity.SchemeActivity;
import code.ui.fragment.MainFragment;
import code.update.DownloadApk;

import com.obnorel.app.R;
import com.obnorel.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayUpdateTest extends Screens {

    @Test
    public void payOrdersEndInQXEndPayWithTheSdksAnswer() throws Exception {
        MainWebActivity page = page();
        WebView web = web(page);
        // Type 2 goes to WeChat. With no WeChat client on the test device, the app toasts and
        // answers QXEndPay('0') at once.
        qxa(web).QuickpaymentWithTypeAndOrderno("2", "W1", "0.01");
        idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:QXEndPay('0')", lastUrl(web));

        // WeChat's answer to a paid order, sent the way WeChat sends it; Controller hands its handler over with an order.
        WXPayEntryActivity.handler = (Handler) field(Controller.class, "mHandler", field(BaseWebActivity.class, "mController", page));
        // errCode 0 is the SDK's success code and must map to QXEndPay('1'). The answer is packed
        // with toBundle and sent to WXPayEntryActivity the way WeChat sends it.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.token = "com.tencent.mm.openapi.token";
        answer.bundle = new Bundle();
        paid.toBundle(answer.bundle);
        MMessageActV2.send(app, answer);
        // Under Robolectric, send only records the started intent, so the test opens
        // WXPayEntryActivity with it; idle() lets the handler's message reach the page.
        open(WXPayEntryActivity.class, next(WXPayEntryActivity.class).putExtra("wx_token_key", answer.token));
        idle();
        assertEquals("javascript:QXEndPay('1')", lastUrl(web));

        // Alipay: the stand-in's order string goes to the served SDK, which answers 5000 here (not paid).
        qxa(web).QuickpaymentWithTypeAndOrderno("1", "A1", "0.01");
        // The Alipay answer arrives asynchronously, so the test polls for the page's last load.
        waitFor(() -> "javascript:QXEndPay('0')".equals(lastUrl(web)));
    }

    /**
     * Reads a private field by reflection; chained twice above to reach the Controller's handler
     * through the page.
     */
    private static Object field(Class<?> owner, String name, Object of) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Marks external storage as mounted so the APK has a place to be downloaded to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android sets this VM policy at start from the app's target; Robolectric does not.
        StrictMode.initVmDefaults(app.getApplicationInfo());
        AlertDialog dialog = updateDialog();
        assertEquals("1. 修复已知问题\n2. 优化使用体验", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.immediate_updates), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The first offer's positive button starts the download. Its id is kept in DownloadApk's
        // preferences, which is how the test finds the request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = DownloadApk.getDownloadApkSharedPreferences(app).getLong(DownloadApk.DOWNLOAD_MANAGER_DOWNLOAD_ID, -1);
        DownloadManager.Request request = downloads.getRequest(id);
        String url = shadowOf(request).getUri().toString();
        assertEquals("http://127.0.0.1:18080/data/update.apk", url);
        // The download manager's part: the file lands at the request's destination.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, apk.toPath());
        }
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id,
        // limited to the app's package, is what makes the app start the installer for the copied
        // file.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertInstalls(apk);

        // On the next start the APK already exists, so the offer's button reads install. Tapping
        // it starts the installer for the same file, which is kept.
        dialog = updateDialog();
        assertEquals(app.getString(R.string.install), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertInstalls(apk);
        assertTrue(apk.exists());
    }

    private AlertDialog updateDialog() throws Exception {
        // The previous dialog is remembered so the wait passes only for a new AlertDialog shown
        // after this page opens, not the one from an earlier start.
        Dialog old = ShadowDialog.getLatestDialog();
        page();
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertInstalls(File apk) throws Exception {
        // The installer is started by an implicit ACTION_VIEW intent with no component, so next()
        // is given null.
        Intent install = next(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void limitRefusalLeavesBothMainScreensEmpty() throws Exception {
        page();
        // After the first page stores QunXunLimit as 0, nothing loads: not a new single-page
        // screen, not a deep link delivered with newIntent, and not any MainActivity tab.
        waitFor(() -> SpManage.getAppSp(app).getInt("QunXunLimit") == 0);
        ActivityController<MainWebActivity> single = Robolectric.buildActivity(MainWebActivity.class).setup();
        assertNull(lastUrl(web(single.get())));
        open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("obnorel://open?p=z9")));
        single.newIntent(next(MainWebActivity.class));
        assertNull(lastUrl(web(single.get())));
        List<Fragment> tabs = open(MainActivity.class, null).getSupportFragmentManager().getFragments();
        assertFalse(tabs.isEmpty());
        for (Fragment tab : tabs) {
            assertNull(lastUrl(((MainFragment) tab).getBinding().webView));
        }
    }
}
