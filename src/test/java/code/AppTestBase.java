/*
 * Base for the app's Robolectric tests. Before each test it starts the test backend on port 18080,
 * which the tests' URLs point at, and takes the Application; after each test it clears three
 * singletons by reflection. Subclasses run the main looper with idle and use waitFor when results
 * come from worker threads or sockets. They read the page's answers through lastUrl and reach the
 * page's bridge through qxa.
 */
package code;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import code.manager.ActivityLifecycleManage;
import code.manager.SpManage;
import code.server.BackendServer;
import code.ui.web.WebAppInterface;
import code.update.DownLoadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the real Application (Robolectric builds it from the manifest), the backend
 * stand-in on its configured port, and waiting for work that crosses real sockets back onto the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(18080);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The lifecycle manager and the preference stores are process-wide singletons: each test's Application gets
     * fresh ones.
     */
    @After
    public void resetSingletons() throws Exception {
        // Each listed class must declare a static field named exactly instance, or
        // getDeclaredField throws NoSuchFieldException and the tear-down fails.
        for (Class<?> singleton : new Class<?>[]{ActivityLifecycleManage.class, SpManage.class, DownLoadUtils.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Runs every task already queued on the main looper, such as posted page answers or activity
     * starts.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting real time pass for sockets and worker threads, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds of idle, check and a 50 ms sleep, about 5 s in all; the check after the
        // loop is one last try that carries the failure message.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not reached in 5 s", condition.call());
    }

    protected static String lastUrl(WebView webView) {
        // The last URL passed to loadUrl; the app answers the page by loading javascript: URLs, so
        // this is the latest answer.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The `qxa` object that the page sees. */
    protected static WebAppInterface qxa(WebView webView) {
        return (WebAppInterface) shadowOf(webView).getJavascriptInterface("qxa");
    }
}
