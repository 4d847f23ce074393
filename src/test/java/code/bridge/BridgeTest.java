/*
 * Calls the main web screen's JavaScript interface directly, as the page would, and checks how the
 * app answers: started intents, toasts, dialogs, WebView state, and javascript: URLs loaded back
 * into the WebView. Each test gets a freshly set-up MainWebActivity with its start queue drained.
 * Answers that depend on the test backend or on worker threads are awaited with waitAnswer, and
 * the rest need only the main looper run. The escaping test also parses the answers as the page
 * would, through jsArgs.
 */
package code.bridge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import code.AppTestBase;
import code.ui.activity.MainWebActivity;
import code.ui.activity.NfcActivity;
import code.ui.activity.PlayActivity;
import code.ui.web.WebAppInterface;
import code.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21–28 and 31–33: the page calls `qxa` on the single-page main screen, the device answers. */
public class BridgeTest extends AppTestBase {
    /**
     * Image served by the test backend; the save and share tests compare the bytes they get with
     * stubs/data/ad.png.
     */
    private static final String PNG = "http://127.0.0.1:18080/data/ad.png";
    private MainWebActivity act;
    private WebView web;
    private WebAppInterface qxa;

    /**
     * The empty-bodied loop drains activities started during setup, so that started() in a test
     * returns only what that test's calls launched.
     */
    @Before
    public void openMainScreen() throws Exception {
        act = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        web = act.getBinding().webView;
        qxa = qxa(web);
        while (started() != null) ;
    }

    /**
     * Runs queued main-thread work, then returns the last javascript: URL, which is how the app
     * answers the page.
     */
    private String answer() {
        idle();
        return lastUrl(web);
    }

    /**
     * Idles first so that posted starts reach the queue; each call takes one intent off the queue,
     * or null when it is empty.
     */
    private Intent started() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * For answers produced off the main thread, such as after a download or an upload; the prefix
     * is matched right after javascript:.
     */
    private void waitAnswer(final String prefix) throws Exception {
        waitFor(() -> lastUrl(web).startsWith("javascript:" + prefix));
    }

    @Test
    public void job21SmsMailBrowserMapAndDownload() {
        qxa.SendMessage("10086");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        qxa.SendMail("a@b.cn");
        assertEquals("mailto:a@b.cn", started().getDataString());
        qxa.OpenSystemBrowser("http://127.0.0.1:18080/find");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/find", view.getDataString());
        // With no Baidu map package installed, nothing starts and a toast is shown instead.
        qxa.OpenBaiDuMap("A", "116.1", "39.9", "B", "116.2", "39.8");
        assertNull(started());
        assertEquals("没有安装百度地图", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        qxa.OpenBaiDuMap("A", "116.1", "39.9", "B", "116.2", "39.8");
        // Coordinates are reordered into latlng: the origin (116.1, 39.9) becomes 39.9,116.1 and
        // the destination (116.2, 39.8) becomes 39.8,116.2.
        assertEquals("baidumap://map/direction?origin=latlng:39.9,116.1|name:A&destination=latlng:39.8,116.2|name:B",
                started().getDataString());
        // A download that the page starts is handed to the system as a view intent for the same
        // URL.
        shadowOf(web).getDownloadListener().onDownloadStart(PNG, "", "", "image/png", 10);
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(PNG, download.getDataString());
    }

    @Test
    public void job22PullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = act.getBinding().swipeContainer;
        qxa.OpenRefresh();
        idle();
        assertTrue(swipe.isEnabled());
        long t = SystemClock.uptimeMillis();
        // A drag at x=100 from y=10 to y=400 with one shared time stamp, a 390-pixel pull long
        // enough to start a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertTrue(swipe.isRefreshing());
        // Robolectric runs no draw pass, which ends the spinner's animation: end it as the device would.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(swipe.getChildAt(1));
        // The pull reloads the page exactly once, and the finished page load then stops the
        // spinner.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(web));
        assertFalse(swipe.isRefreshing());
        // Pull to refresh is enabled only while the page is at the top: 40 px down disables it,
        // back at 0 enables it again, and CloseRefresh disables it even at the top.
        web.scrollTo(0, 40);
        assertFalse(swipe.isEnabled());
        web.scrollTo(0, 0);
        assertTrue(swipe.isEnabled());
        qxa.CloseRefresh();
        idle();
        assertFalse(swipe.isEnabled());
    }

    @Test
    public void job23ClearCache() throws Exception {
        // A 3-byte file in the app's temp dir must be deleted by ClearCache, which also clears the
        // WebView cache including disk files.
        File cached = new File(Utils.getExternalFilesTempDir(app), "old.jpg");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        qxa.ClearCache();
        idle();
        assertFalse(cached.exists());
        assertTrue(shadowOf(web).didClearCacheIncludeDiskFiles());
    }

    @Test
    public void job24ScreenshotUploadedAndShared() throws Exception {
        // Robolectric's WebView provider takes no frame from layout: give the view the size it measured.
        web.setRight(web.getMeasuredWidth());
        web.setBottom(web.getMeasuredHeight());
        qxa.ScreenshotsToShare("3");
        // The shot is uploaded to the backend, so the answer is awaited; it carries the uploaded
        // image's URL.
        waitAnswer("QXScreenshots('http");
        String url = lastUrl(web).replaceAll(".*\\('(.*)'\\)", "$1");
        try (InputStream in = new URL(url).openStream()) {
            Bitmap shot = BitmapFactory.decodeStream(in);
            assertEquals(web.getWidth(), shot.getWidth());
            assertEquals(web.getHeight(), shot.getHeight());
        }
        idle();
        // After the upload the share board is shown, recognised here by its Twitter entry.
        assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("Twitter"));
    }

    @Test
    public void job25CopyThenPaste() {
        qxa.CopytoClipboard("订单 A-17");
        idle();
        // The paste answer carries the copied text, including spaces and non-ASCII characters.
        qxa.PasteClipboard();
        assertEquals("javascript:QXPasteClipboard('订单 A-17')", answer());
    }

    @Test
    public void job26Version() {
        qxa.GetVersion();
        assertEquals("javascript:QXGetVersion('1.0')", answer());
    }

    @Test
    public void job27PageValues() {
        qxa.QXCookieSaveValue("v1", "k1");
        qxa.QXCookieSaveValue("v2", "k2");
        // Values are kept per key, so k1 gives v1 while k2 still holds v2.
        qxa.QXCookieGetValue("k1");
        assertEquals("javascript:QXGetValue('v1','k1')", answer());
        qxa.QXCookieRemoveValue("k1");
        // A removed or never-saved key answers with an empty string rather than an error.
        qxa.QXCookieGetValue("k1");
        assertEquals("javascript:QXGetValue('','k1')", answer());
        qxa.QXCookieGetValue("k2");
        assertEquals("javascript:QXGetValue('v2','k2')", answer());
        qxa.QXCookieRemoveAllValue();
        qxa.QXCookieGetValue("k2");
        assertEquals("javascript:QXGetValue('','k2')", answer());
        // An empty key is refused with a toast instead of being saved.
        qxa.QXCookieSaveValue("v", "");
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job28ShareBoardAndShare() throws Exception {
        qxa.ShareTitleContentIconShareUrl("T", "C", "http://127.0.0.1:18080/home");
        idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(board).getItems());
        // The share board lists six targets in this fixed order, and the index of Twitter is taken
        // from this list below.
        assertEquals(Arrays.asList("微信", "微信朋友圈", "新浪微博", "QQ", "QQ空间", "Twitter"), items);
        shadowOf(board).clickOnItem(0);
        // Choosing the first target answers the page with QXShareFail in this environment.
        assertEquals("javascript:QXShareFail()", answer());
        qxa.ShareImage(PNG);
        idle();
        // Android sets this VM policy at start from the app's target; Robolectric does not.
        StrictMode.initVmDefaults(app.getApplicationInfo());
        board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(items.indexOf("Twitter"));
        Intent[] chooser = new Intent[1];
        // The chooser's start is polled with waitFor, and the one-element array lets the lambda
        // store the intent it saw.
        waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        // What Android does with an intent that leaves the app, and Robolectric's start skips.
        chooser[0].migrateExtraStreamToClipData(app);
        chooser[0].prepareToLeaveProcess(app);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream points at a local file whose bytes must equal the served image.
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/ad.png").toPath()), Files.readAllBytes(image.toPath()));
    }

    @Test
    public void job31NfcTagToPage() {
        // With NFC hardware present but switched off, OpenNfc only shows a toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        qxa.OpenNfc();
        idle();
        assertEquals("请在系统设置中先启用NFC！", ShadowToast.getTextOfLatestToast());
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        qxa.OpenNfc();
        idle();
        // Once NFC is enabled, OpenNfc starts NfcActivity for a result instead of reading the tag
        // itself.
        Intent open = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(NfcActivity.class.getName(), open.getComponent().getClassName());
        NfcActivity nfc = Robolectric.buildActivity(NfcActivity.class, open).setup().get();
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createMime("text/plain", new byte[]{104, 105}))});
        nfc.onNewIntent(tag);
        // A good read finishes NfcActivity at once with its result set.
        assertTrue(nfc.isFinishing());
        // The result is handed back by hand, because Robolectric does not deliver it by itself.
        shadowOf(act).receiveResult(open, shadowOf(nfc).getResultCode(), shadowOf(nfc).getResultIntent());
        // Success is reported as 'true' and the payload bytes as decimal numbers joined by commas.
        assertEquals("javascript:QXNfcEnd('true','104,105')", answer());
    }

    @Test
    public void job32VideoPlayer() {
        qxa.FullVideoPlayer("http://127.0.0.1:18080/data/v.mp4", "Clip");
        Intent open = started();
        // The full-screen player is a separate activity that takes the URL in PLAY_URL, and back
        // closes it.
        assertEquals(PlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/data/v.mp4", open.getStringExtra(PlayActivity.PLAY_URL));
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, open).setup().get();
        play.onBackPressed();
        assertTrue(play.isFinishing());
        View video = new View(act);
        // When a WebView video goes full screen, the WebView is hidden, the video view goes into
        // the video container and the screen turns to landscape; hiding it brings the WebView back
        // and empties the container.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, null);
        assertEquals(View.GONE, web.getVisibility());
        assertSame(video, act.getBinding().flVideoContainer.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(0, act.getBinding().flVideoContainer.getChildCount());
    }

    @Test
    public void job33SavePicture() throws Exception {
        qxa.SavePictureToAlbums(PNG);
        waitAnswer("QXSavePictureToAlbumsResult");
        // A saved image answers '1' with its URL, and the albums dir then holds exactly one file
        // with the served bytes.
        assertEquals("javascript:QXSavePictureToAlbumsResult('1','" + PNG + "')", lastUrl(web));
        File[] saved = new File(Utils.getAppSystemAlbumsDir(app)).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/ad.png").toPath()), Files.readAllBytes(saved[0].toPath()));
        // A URL that is not an image answers '0' with that URL; the wait matches on '0', so it
        // cannot stop at the earlier success answer, which is still the last URL.
        qxa.SavePictureToAlbums("http://127.0.0.1:18080/home");
        waitAnswer("QXSavePictureToAlbumsResult('0'");
        assertEquals("javascript:QXSavePictureToAlbumsResult('0','http://127.0.0.1:18080/home')", lastUrl(web));
    }

    /** escapeJs: what the page gets back is, after the javascript: URL's %-decoding and JS parsing, what it gave. */
    @Test
    public void escapedAnswersReachThePageIntact() {
        // Covers both kinds of quote, backslashes, LF, CRLF, a literal %25 that URL decoding must
        // not turn into %, and U+2028, which jsArgs rejects raw inside a string.
        String value = "it's \"x\" C:\\dir\\\nline2\r\n100%25 \u2028end";
        String key = "k'\\";
        qxa.QXCookieSaveValue(value, key);
        qxa.QXCookieGetValue(key);
        String url = answer();
        assertTrue(url.startsWith("javascript:QXGetValue("));
        assertEquals(Arrays.asList(value, key), jsArgs(url.substring("javascript:QXGetValue".length())));
    }

    /** The single-quoted JS string arguments of "(...)" as the page reads them; fails on a JS syntax error. */
    private static List<String> jsArgs(String call) {
        // Percent-decoding comes first, as the WebView does with a javascript: URL, and then the
        // JS strings are parsed.
        String js = Uri.decode(call);
        List<String> args = new ArrayList<>();
        // Index 0 is the opening parenthesis; each pass of the outer loop reads one quoted
        // argument, and the loop ends at the first character that is not a quote.
        int i = 1;
        while (js.charAt(i) == '\'') {
            StringBuilder arg = new StringBuilder();
            char c;
            // Ends at the first unescaped quote, because an escaped one is consumed inside the
            // body.
            for (i++; (c = js.charAt(i)) != '\''; i++) {
                assertFalse("raw line break in a JS string", "\n\r\u2028\u2029".indexOf(c) >= 0);
                if (c == '\\') {
                    c = js.charAt(++i);
                    int hex = c == 'x' ? 2 : c == 'u' ? 4 : 0;
                    if (hex > 0) {
                        c = (char) Integer.parseInt(js.substring(i + 1, i + 1 + hex), 16);
                        i += hex;
                    } else if (c == 'n' || c == 'r') {
                        c = c == 'n' ? '\n' : '\r';
                    }
                }
                arg.append(c);
            }
            args.add(arg.toString());
            // Steps past the closing quote; a comma with no space after it may follow.
            i++;
            if (js.charAt(i) == ',') {
                i++;
            }
        }
        // Whatever follows the last argument must be exactly ), and a malformed call throws an
        // index exception before this point.
        assertEquals(")", js.substring(i));
        return args;
    }
}
