/*
 * Gives the screen tests shared steps on top of AppTestBase: opening an activity through its full
 * Robolectric setup, taking the next started intent, running the main looper forward, and catching
 * System.exit.
 */
package code.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import code.AppTestBase;
import code.ui.activity.BaseWebActivity;
import code.ui.activity.MainWebActivity;

import org.robolectric.Robolectric;

import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests: opening screens, following started ones, the page's WebView. */
public abstract class Screens extends AppTestBase {
    static final String HOME = "http://127.0.0.1:18080/home?from=app";

    /**
     * setup runs create, start and resume, so the activity returned is on screen; a null intent
     * gives the activity's default one.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The single-page screen. */
    MainWebActivity page() {
        return open(MainWebActivity.class, null);
    }

    static WebView web(BaseWebActivity activity) {
        return activity.getBinding().webView;
    }

    /** Waits for the next started screen and checks it is of the given class (null: any, e.g. an implicit intent). */
    Intent next(Class<?> expected) throws Exception {
        // An array holds the result because the lambda can capture only effectively final locals.
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (expected != null) {
            assertEquals(expected.getName(), next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that many
     * seconds.
     */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The app ends its process with System.exit: this catches the call instead. */
    static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // Only exitVM checks throw; every other check passes, so the test's own code keeps
        // running. fail throws an AssertionError, which the catch does not take, and the old
        // manager is always put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            action.run();
            fail("the app did not exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
    }
}
