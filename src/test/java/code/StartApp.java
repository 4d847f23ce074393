/*
 * Walks the app's startup chain as a test. It starts the test backend, grants storage permissions,
 * then builds each activity from the intent the previous one started, for at most five screens. On
 * the feature-pages screen it moves to the last page and clicks the visible enter control. For
 * every screen it waits up to about 10 s for the next start and then prints the URLs its WebViews
 * loaded.
 */
package code;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import code.server.BackendServer;
import code.ui.activity.ShowActivity;
import code.ui.activity.SplashActivity;

import com.obnorel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the backend stand-in, then the launcher screen through the real
 * Application, following every screen it opens and printing the URLs its WebViews load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The class does not extend AppTestBase, so it starts the server itself and clears no
        // singletons.
        BackendServer.start(18080);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // Stops when a screen starts nothing within the wait, or after five screens even if more
        // would follow.
        for (int screens = 0; next != null && screens < 5; screens++) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the screen does its
            // startup work here.
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("screen: " + activity.getClass().getSimpleName());
            if (activity instanceof ShowActivity) {
                // The new-feature pages wait for the user: go to the last one and tap its enter button.
                ViewPager pages = activity.findViewById(R.id.vp);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                // A ViewPager keeps neighbouring pages as children, so each child is checked and
                // only a visible enter control is clicked.
                for (int i = 0; i < pages.getChildCount(); i++) {
                    View button = pages.getChildAt(i).findViewById(R.id.tv_enter);
                    if (button.getVisibility() == View.VISIBLE) {
                        button.performClick();
                    }
                }
            }
            next = null;
            // Up to 100 rounds of a 100 ms sleep followed by idle, about 10 s, for this screen to
            // start the next one.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Printed after the wait so that loads started during it are included; only the last
            // URL of each WebView shows.
            printUrls(activity.getWindow().getDecorView());
        }
    }

    private static void printUrls(View view) {
        if (view instanceof WebView) {
            System.out.println("  web view loads: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printUrls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
