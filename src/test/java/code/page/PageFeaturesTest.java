/*
 * Drives the main web screen's JavaScript bridge, fetched with qxa, through location, map picking,
 * QR scanning and making, calling, audio recording and playback, device info and image picking.
 * Each check reads the javascript: URL the WebView last loaded, which is what the page receives.
 * Every test first calls open(), which grants permissions and fills main, web and page; the other
 * helpers read those fields. Screens the bridge starts for a result are popped with
 * startedForResult, built from the recorded intent and driven as a user would, and answer() relays
 * their finished result to main. The reflective helpers field and set reach private objects held
 * by managers, screens and SDK classes so Robolectric shadows can be seeded before a call.
 */
package code.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import code.AppTestBase;
import code.manager.LocationManage;
import code.manager.StaticObjectManage;
import code.ui.activity.MainWebActivity;
import code.ui.activity.QrProduceActivity;
import code.ui.activity.ScanActivity;
import code.ui.activity.SearchLocationActivity;
import code.ui.web.WebAppInterface;
import code.ui.widget.BottomPopupDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnorel.app.R;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-20: each starts at a `qxa` method of the single-page main screen and ends at what the page or user gets. */
public class PageFeaturesTest extends AppTestBase {
    /**
     * Filled by open() and null before it: main is the built screen, web its binding's WebView and
     * page the bridge object qxa returns for that WebView.
     */
    private MainWebActivity main;
    private WebView web;
    private WebAppInterface page;

    /**
     * Grants first so the permissions are already held when the activity is built; with no
     * arguments no extra permission is granted. setup() takes the activity through create, start
     * and resume before the binding is read.
     */
    private void open(String... permissions) {
        grant(permissions);
        main = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        web = main.getBinding().webView;
        page = qxa(web);
    }

    /**
     * Starts at the runtime class and climbs superclasses, returning the first declared field
     * whose name matches, so a private field of a parent is found and a same-named subclass field
     * hides it. Calls nest, as in field(field(manager, "locationService"), "client"), to walk a
     * chain of private references.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(owner);
                }
            }
        }
    }

    /**
     * Unlike field(), only the runtime class's own declared fields are searched, so
     * getDeclaredField throws NoSuchFieldException for an inherited name; here it writes locType
     * and coordinates straight into a BDLocation.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    private static Address address(String name, String line, double lat, double lng) {
        // The locality is the same fixed string on every call; locationReachesPageWithAddress
        // expects it back as cityName, while name, line and coordinates vary.
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setLocality("杭州市");
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** The screen the main screen started for its result, checked by class and request code. */
    private IntentForResult startedForResult(Class<?> screen, int requestCode) {
        // Pops the oldest start-for-result the main screen's shadow recorded, so checks must come
        // in the order the screen issued them; both class name and request code must match.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Hands a finished screen's result back to the main screen, as the system does. */
    private void answer(IntentForResult started, Activity done) {
        // Requires the screen to be finishing, so the result code and data relayed are the ones it
        // set before closing.
        assertTrue(done.isFinishing());
        // receiveResult calls main's onActivityResult with the original intent; idle() then runs
        // what that posted, such as the javascript: load checked next.
        shadowOf(main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    private void waitForPage(String call) throws Exception {
        // String.valueOf turns a null last URL into the text null so polling never fails before
        // the first load; used where the answer comes after background work such as an upload
        // instead of after one idle().
        waitFor(() -> String.valueOf(lastUrl(web)).startsWith("javascript:" + call));
    }

    /**
     * A GPS fix and a Geocoder reply are seeded, then Location() must send the coordinates
     * longitude first plus a JSON object: the fix 30.25, 120.125 comes out as
     * QXLoction('120.125','30.25','{...').
     */
    @Test
    public void locationReachesPageWithAddress() throws Exception {
        open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.125);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The Geocoder sits inside the client of the location service held by the LocationManage
        // singleton; its shadow answers any lookup with the one address built here.
        Object client = field(field(LocationManage.getInstance(), "locationService"), "client");
        shadowOf((Geocoder) field(client, "geocoder")).setFromLocation(
                Collections.singletonList(address("", "浙江省杭州市西湖区", 30.25, 120.125)));

        page.Location();
        idle();
        // The JSON carries the address's locality as cityName and its first address line as addr.
        String url = lastUrl(web);
        assertTrue(url, url.startsWith("javascript:QXLoction('120.125','30.25','{"));
        assertTrue(url, url.contains("\"cityName\":\"杭州市\"") && url.contains("\"addr\":\"浙江省杭州市西湖区\""));
    }

    /**
     * Each loc type goes straight to the listener the location manager registered with the SDK,
     * after a fresh Location() request, and only the three position types may reach the page.
     */
    @Test
    public void locationTypesDecideWhatPageGets() throws Exception {
        open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A provider with no fix yet: the request stays open and the result comes from the location SDK.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BDLocationListener sdk = (BDLocationListener) field(LocationManage.getInstance(), "bdLocationListener");
        int[] positions = {BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation, BDLocation.TypeOffLineLocation};
        int[] failures = {BDLocation.TypeServerError, BDLocation.TypeNetWorkException, BDLocation.TypeCriteriaException};
        for (int type : concat(positions, failures)) {
            // Resetting the last URL to about:blank means a failure type shows as the URL staying
            // about:blank rather than a leftover QXLoction from the previous round.
            web.loadUrl("about:blank");
            page.Location();
            idle();
            // set() writes the type and coordinates into a fresh BDLocation's private fields; with
            // latitude 30.5 and longitude 120.5 a position type yields
            // QXLoction('120.5','30.5',...).
            BDLocation location = new BDLocation();
            set(location, "locType", type);
            set(location, "latitude", 30.5);
            set(location, "longitude", 120.5);
            sdk.onReceiveLocation(location);
            idle();
            // position is true for GPS, network and offline types; the two asserts then demand a
            // page call for those and an untouched about:blank for server, network-exception and
            // criteria errors.
            boolean position = Arrays.stream(positions).anyMatch(p -> p == type);
            assertEquals("type " + type, position, lastUrl(web).startsWith("javascript:QXLoction('120.5','30.5','{"));
            assertEquals("type " + type, !position, lastUrl(web).equals("about:blank"));
        }
    }

    /**
     * copyOf pads the first array with zeros to the combined length and arraycopy fills the tail,
     * so {1,2} and {3} give {1,2,3} with a's items first.
     */
    private static int[] concat(int[] a, int[] b) {
        int[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * SelectLocation opens the search screen for request 226; typing lists the seeded Geocoder
     * address, tapping it places a marker, and confirming sends name, line, longitude and latitude
     * to the page.
     */
    @Test
    public void mapPickReachesPage() throws Exception {
        open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        page.SelectLocation();
        idle();
        IntentForResult started = startedForResult(SearchLocationActivity.class, 226);
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, started.intent).setup().get();
        // The search screen's POI search object keeps its own Geocoder; seeding its shadow makes
        // the typed query return exactly one result.
        shadowOf((Geocoder) field(field(search, "mPoiSearch"), "geocoder")).setFromLocation(
                Collections.singletonList(address("西湖", "杭州市西湖区龙井路1号", 30.25, 120.125)));

        EditText input = search.getBinding().editSearchContent;
        input.requestFocus();
        input.setText("西湖");
        idle();
        RecyclerView list = search.getBinding().rcPoi;
        // The result list is visible once the query produced results, and its single item matches
        // the one seeded address.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        idle();
        // The first entry of mMarkers is the marker placed for the tapped result, so its longitude
        // must be the seeded 120.125.
        Marker marker = (Marker) ((List<?>) field(search, "mMarkers")).get(0);
        assertEquals(120.125, marker.getPosition().longitude, 0);
        search.getBinding().tvConfirm.performClick();
        // Confirm finishes the search screen with the chosen place; answer() relays it so main
        // calls QXEndSelectLocation with name, line, longitude, latitude.
        answer(started, search);
        assertEquals("javascript:QXEndSelectLocation('西湖','杭州市西湖区龙井路1号','120.125','30.25')", lastUrl(web));
    }

    /**
     * The clear icon follows the input text: hidden while empty, shown once text is set, and
     * clicking it empties the input and hides itself again.
     */
    @Test
    public void searchClearButtonShowsWithTextAndClears() {
        open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        page.SelectLocation();
        idle();
        IntentForResult started = startedForResult(SearchLocationActivity.class, 226);
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, started.intent).setup().get();
        EditText input = search.getBinding().editSearchContent;
        View clear = search.getBinding().ivClearSearch;
        assertEquals(View.GONE, clear.getVisibility());
        input.setText("灵隐寺");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** An NV21 preview frame of the camera's preview size showing a QR code of the text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Leaves a 20-pixel white margin on each side of the shorter edge; a 640x480 preview gives
        // a 440-pixel square drawn from (20,20) to (459,459).
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes,
        // hence the 3/2 size; only the luma plane is drawn on.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 255 makes every luma pixel white, so only the modules set below are dark.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Row-major luma index with the preview width as stride, shifted 20 pixels
                    // right and down to keep the margin.
                    frame[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        return frame;
    }

    /**
     * ScanQRCode opens the scan screen for request 222; a frame holding a QR code makes it finish
     * so QXScanEnd gets 'true' and the text, while back finishes it so the page gets 'false' and
     * an empty text.
     */
    @Test
    public void scanReachesPageAndBackCancels() throws Exception {
        open(Manifest.permission.CAMERA);
        page.ScanQRCode();
        idle();
        IntentForResult started = startedForResult(ScanActivity.class, 222);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // A second of main-looper time passes before the scanner view's private camera field is
        // read and a frame is pushed through its preview callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Camera camera = (Camera) field(scan.getBinding().zxView, "camera");
        // The frame is built at the camera's own preview size so its layout matches what the
        // preview callback is handed.
        shadowOf(camera).invokePreviewCallback(frame(camera, "http://127.0.0.1:18080/home?id=7"));
        answer(started, scan);
        assertEquals("javascript:QXScanEnd('true','http://127.0.0.1:18080/home?id=7')", lastUrl(web));

        // The second round uses the same main screen and request code, with a new scan screen
        // built from the newly recorded intent.
        page.ScanQRCode();
        idle();
        started = startedForResult(ScanActivity.class, 222);
        scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        scan.onBackPressed();
        answer(started, scan);
        assertEquals("javascript:QXScanEnd('false','')", lastUrl(web));
    }

    /**
     * The QR screen's start is read from the application's shadow and must name QrProduceActivity;
     * the screen is then built from that intent.
     */
    private QrProduceActivity qrScreen(String text, String logo) {
        page.CreatQRCodeAndIconUrl(text, logo);
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QrProduceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QrProduceActivity.class, started).setup().get();
    }

    /**
     * Expects the QR image view to hold a BitmapDrawable; its bitmap is what read() decodes and
     * the logo checks inspect.
     */
    private static Bitmap shown(QrProduceActivity qr) {
        return ((BitmapDrawable) qr.getBinding().ivQr.getDrawable()).getBitmap();
    }

    /**
     * Copies the bitmap's ARGB pixels, binarizes them and has ZXing's multi-format reader decode
     * them; decode throws if no code is found, which fails the calling test.
     */
    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /**
     * One round with an empty logo and one with a logo URL: both must decode to the same text,
     * only the logo one is drawn on, and only that round saves, so the QrCode folder ends with
     * exactly one PNG.
     */
    @Test
    public void qrCodeMadeWithAndWithoutLogoAndSaved() throws Exception {
        open();
        // External storage is reported mounted so the save can write; saved is the folder expected
        // under its root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Environment.getExternalStorageDirectory(), "QrCode");
        String text = "http://127.0.0.1:18080/home?id=8";
        for (String logo : new String[]{"", "http://127.0.0.1:18080/data/ad.png"}) {
            QrProduceActivity qr = qrScreen(text, logo);
            // waitFor polls until the save button is visible, and only then is the shown image
            // checked.
            waitFor(() -> qr.getBinding().tvSave.getVisibility() == View.VISIBLE);
            assertEquals(text, read(shown(qr)));
            // Robolectric records drawing on a bitmap in its description: the logo is drawn over the middle.
            assertEquals(!logo.isEmpty(), shadowOf(shown(qr)).getDescription().contains("Bitmap at"));
            if (!logo.isEmpty()) {
                qr.getBinding().tvSave.performClick();
                assertEquals(app.getString(R.string.qr_code_save_success), ShadowToast.getTextOfLatestToast());
            }
            qr.finish();
        }
        File[] pngs = saved.listFiles();
        // Exactly one file because only the logo round clicked save.
        assertEquals(1, pngs.length);
        assertTrue(pngs[0].getName().endsWith(".png"));
        // Bytes 1 to 3 of the PNG signature read PNG in ASCII, so the saved file's content is
        // checked, not just its name.
        assertEquals("PNG", new String(Files.readAllBytes(pngs[0].toPath()), 1, 3, "ISO-8859-1"));
    }

    @Test
    public void qrLogoFailuresGivePlainCode() throws Exception {
        open();
        String text = "http://127.0.0.1:18080/home?id=9";
        // Not an image, and nobody listening: both draw the code without a logo.
        for (String logo : new String[]{"http://127.0.0.1:18080/home", "http://127.0.0.1:1/logo.png"}) {
            QrProduceActivity qr = qrScreen(text, logo);
            waitFor(() -> qr.getBinding().tvSave.getVisibility() == View.VISIBLE);
            assertEquals(text, read(shown(qr)));
            // No draw call recorded on the bitmap means the code was left without an overlaid
            // logo.
            assertFalse(shadowOf(shown(qr)).getDescription().contains("Bitmap at"));
            qr.finish();
        }
    }

    /**
     * CallPhone must ask first; only after the positive button labelled with the call text is
     * clicked does an ACTION_CALL with the tel: Uri of the number start.
     */
    @Test
    public void callPhoneConfirmsThenCalls() throws Exception {
        open(Manifest.permission.CALL_PHONE);
        page.CallPhone("10086");
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The update check may have shown its own dialog too.
            View call = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            // Every shown dialog is cast to AlertDialog, and only the one whose positive label
            // matches the call text is clicked.
            if ("呼叫".contentEquals(((TextView) call).getText())) {
                call.performClick();
            }
        }
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
    }

    /**
     * StartRecord points the shared recorder at a .m4a file; OverRecord uploads it and sends
     * QXRecordEnd with the uploaded URL, after which the local file is gone.
     */
    @Test
    public void recordingUploadedAndUrlReachesPage() throws Exception {
        open(Manifest.permission.RECORD_AUDIO);
        page.StartRecord();
        idle();
        // The path is read back from the shadow of the recorder kept in StaticObjectManage, so the
        // bytes go into the exact file the bridge uploads.
        File audio = new File(shadowOf(StaticObjectManage.mMediaRecorder).getOutputPath());
        assertTrue(audio.getName().endsWith(".m4a"));
        // Robolectric's recorder writes nothing: the device would have written the audio here.
        Files.write(audio.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        page.OverRecord();
        // The upload answers later than one idle(), so the page call is polled for.
        waitForPage("QXRecordEnd");
        // The uploaded URL must end with the local file's own name under a files path.
        assertTrue(lastUrl(web), lastUrl(web).matches(
                "javascript:QXRecordEnd\\('http://127\\.0\\.0\\.1:18080/files/.+" + audio.getName() + "'\\)"));
        assertFalse(audio.exists());
    }

    /**
     * The recorder is replaced before StartRecord, so OverRecord meets the failing stop(): the
     * page gets QXRecordFail, the file is removed and the bridge keeps no upload call.
     */
    @Test
    public void recordingStoppedBeforeAnyAudioFailsWithoutUpload() throws Exception {
        open(Manifest.permission.RECORD_AUDIO);
        // MediaRecorder.stop() throws a RuntimeException when no audio has been received yet.
        StaticObjectManage.mMediaRecorder = new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed.");
            }
        };
        page.StartRecord();
        idle();
        File audio = new File(shadowOf(StaticObjectManage.mMediaRecorder).getOutputPath());
        // createNewFile must succeed, proving the file did not exist yet, and gives OverRecord a
        // file to remove.
        assertTrue(audio.createNewFile());
        page.OverRecord();
        idle();
        assertEquals("javascript:QXRecordFail()", lastUrl(web));
        assertFalse(audio.exists());
        assertNull(field(page, "mUpLoadAudioCall"));
    }

    /**
     * The shadow player is told the URL lasts 2000 ms with no preparation delay;
     * QXPlayAudioState('1') must be absent while playing and present once two seconds of looper
     * time let playback complete.
     */
    @Test
    public void playedAudioCompletionReachesPage() throws Exception {
        open();
        String url = "http://127.0.0.1:18080/data/voice.m4a";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        page.PlayAudio(url);
        // Polls until the shared player reaches STARTED before the clock is advanced.
        waitFor(() -> shadowOf(StaticObjectManage.mMediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        assertFalse(String.valueOf(lastUrl(web)).startsWith("javascript:QXPlayAudioState"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("javascript:QXPlayAudioState('1')", lastUrl(web));
    }

    /**
     * The 3000 ms clip is stopped by OverPlayAudio; advancing four seconds, past its end, still
     * yields no QXPlayAudioState call, so a stop sends no end state.
     */
    @Test
    public void overPlayAudioStopsWithoutAnEndState() throws Exception {
        open();
        String url = "http://127.0.0.1:18080/data/song.m4a";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        page.PlayAudio(url);
        waitFor(() -> shadowOf(StaticObjectManage.mMediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        page.OverPlayAudio();
        idle();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(StaticObjectManage.mMediaPlayer).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(String.valueOf(lastUrl(web)).startsWith("javascript:QXPlayAudioState"));
    }

    @Test
    public void playbackFailuresReachPage() throws Exception {
        open();
        // A source that cannot be opened, then one that fails while playing.
        String broken = "http://127.0.0.1:18080/data/broken.m4a", failing = "http://127.0.0.1:18080/data/failing.m4a";
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        // Schedules an error 500 ms into the 2000 ms clip.
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(failing), info);
        for (String url : new String[]{broken, failing}) {
            // Resetting to about:blank makes each round wait for its own page call.
            web.loadUrl("about:blank");
            page.PlayAudio(url);
            // Each poll advances the main looper 500 ms, letting the scheduled error fire; polling
            // ends when anything replaces about:blank.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return !"about:blank".equals(lastUrl(web));
            });
            // Both the unopenable source and the error during playback must report state '0'; the
            // URL doubles as the failure message.
            assertEquals(url, "javascript:QXPlayAudioState('0')", lastUrl(web));
        }
    }

    /**
     * GetDeviceinfo sends one JSON object in single quotes; exactly these nine keys must be
     * present and versionCode must equal 35.
     */
    @Test
    public void deviceInfoReachesPage() throws Exception {
        open(Manifest.permission.READ_PHONE_STATE);
        page.GetDeviceinfo();
        idle();
        String url = lastUrl(web);
        assertTrue(url, url.startsWith("javascript:QXDeviceinfo('") && url.endsWith("')"));
        // Cuts the fixed prefix and the last two characters, the closing quote and parenthesis,
        // leaving just the JSON text.
        JSONObject info = new JSONObject(url.substring("javascript:QXDeviceinfo('".length(), url.length() - 2));
        assertEquals(new HashSet<>(Arrays.asList("adresseMac", "manufacturer", "product", "model", "brand", "device",
                "versionName", "versionCode", "serial")), keys(info));
        assertEquals(35, info.getInt("versionCode"));
    }

    /**
     * Collects the top-level key names so the whole set is compared at once.
     */
    private static HashSet<String> keys(JSONObject json) {
        HashSet<String> keys = new HashSet<>();
        json.keys().forEachRemaining(keys::add);
        return keys;
    }

    /** Taps an item of the page's image source sheet: 0 camera, 1 album; the picker is started for 227. */
    private MatisseActivity picker(int item, IntentForResult[] started) {
        // ShowCamera shows a bottom sheet fragment; it is found among main's support fragments and
        // the row at the given index of its ll_items container is clicked.
        page.ShowCamera();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomPopupDialog) {
                ((ViewGroup) ((BottomPopupDialog) f).getDialog().findViewById(R.id.ll_items)).getChildAt(item).performClick();
            }
        }
        idle();
        // started is a one-slot out parameter: callers need the recorded start later to relay the
        // picker's result, while the method returns the built picker.
        started[0] = startedForResult(MatisseActivity.class, 227);
        return Robolectric.buildActivity(MatisseActivity.class, started[0].intent).setup().get();
    }

    /**
     * Creates parent folders, writes a blank 40x30 bitmap as JPEG at quality 90 and returns the
     * same File, so any path becomes a real image.
     */
    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Three routes: a camera shot goes to the crop screen, an album image is cropped, uploaded and
     * sent with QXGetImageWithPath, and the page's file chooser gets the chosen Uri.
     */
    @Test
    public void imageShotOrPickedIsCroppedUploadedAndFileChooserAnswered() throws Exception {
        open(Manifest.permission.CAMERA);
        // Marks the app's external files folder mounted; the picked image below is written inside
        // it.
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        IntentForResult[] started = new IntentForResult[1];

        // Camera: the camera app writes the shot where it was told, and the crop screen gets that file.
        MatisseActivity shooting = picker(0, started);
        // The camera item starts an image capture whose output extra is a content Uri, not a file
        // Uri.
        IntentForResult shot = shadowOf(shooting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals("content", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The picker's private mCaptureFile is the file behind that Uri; writing a JPEG there
        // plays the camera app's part before RESULT_OK with no data comes back.
        File photo = image((File) field(shooting, "mCaptureFile"));
        shadowOf(shooting).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(shooting).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // Album: the newest MediaStore image is listed; tapping it crops it, and the cropped file is uploaded.
        File picked = image(new File(app.getExternalFilesDir(null), "DCIM/picked.jpg"));
        // Every query on this MediaStore provider returns one row filling the caller's projection
        // by position with id 1, the picked file's path and image/jpeg, ignoring selection and
        // order.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor images = new MatrixCursor(columns);
                images.addRow(new Object[]{1L, picked.getPath(), "image/jpeg"});
                return images;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        MatisseActivity album = picker(1, started);
        GridView grid = album.findViewById(com.zhihu.matisse.R.id.matisse_grid);
        // Clicking position 0 picks the only listed image and starts the crop screen for a result
        // with that file as input.
        grid.performItemClick(null, 0, 0);
        IntentForResult cropping = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), cropping.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // uCrop's native cropper cannot run here: its result is written as it would be.
        Uri cropped = cropping.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The output Uri the picker chose is a file path, so a JPEG is written there and the same
        // Uri is returned as RESULT_OK data.
        image(new File(cropped.getPath()));
        shadowOf(album).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The album then finishes, and answer() hands its result to main under the start captured
        // by picker(), which triggers the upload.
        answer(started[0], album);
        waitForPage("QXGetImageWithPath");
        // The uploaded URL must end with the cropped file's name.
        assertTrue(lastUrl(web), lastUrl(web).matches("javascript:QXGetImageWithPath\\('http://127\\.0\\.0\\.1:18080/files/.+"
                + new File(cropped.getPath()).getName() + "'\\)"));

        // The page's <input type=file>: the chosen file's Uri goes back to the page's callback.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        // The WebChromeClient set on the WebView is called directly with image-only params whose
        // createIntent is a get-content intent for images.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        IntentForResult choosing = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(224, choosing.requestCode);
        shadowOf(main).receiveResult(choosing.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The callback must get exactly the one Uri returned as result data.
        assertArrayEquals(new Uri[]{Uri.fromFile(picked)}, chosen[0]);
    }
}
