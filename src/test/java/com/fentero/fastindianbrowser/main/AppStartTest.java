/*
 * Plays the launch path (splash, Dexter's permission screen if it is started, then the main
 * screen) and gives the other tests startApp and nextStarted. Permissions are granted on the
 * shadow application before the splash checks them. Its own tests cover a plain start, the network
 * arriving while the splash waits, and a permanent denial that passes through the app's settings
 * page. nextStarted pops each started intent from the activity's shadow, so a second call returns
 * the next one.
 */
package com.fentero.fastindianbrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.fentero.app.MyBrowserApp;
import com.fentero.fastindianbrowser.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The app starts as Android starts it, through the splash and the permission request,
 * and lands on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the activity has started another one (the splash waits 3 s). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // Each round idles what is due, checks for a started intent, then sleeps 100 ms of real
        // time; after 100 rounds, about 10 s, it fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing was started");
    }

    /** Plays Android's part from the launcher to the main screen, all permissions granted. */
    public static MyMainActivity startApp() throws InterruptedException {
        grantAll();
        // Permissions are granted before the splash exists, so its check finds them granted.
        return Robolectric.buildActivity(MyMainActivity.class, pastPermissions(splash())).setup().get();
    }

    static MySplashActivity splash() {
        return Robolectric.buildActivity(MySplashActivity.class).setup().get();
    }

    /** Plays the permission request's screen, if Dexter starts it, and returns the main screen's intent. */
    static Intent pastPermissions(MySplashActivity splash) throws InterruptedException {
        Intent next = nextStarted(splash);
        // Setting up Dexter's screen lets it deliver its result, after which the splash starts the
        // next activity.
        if (DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            next = nextStarted(splash);
        }
        // Whatever the path, the splash must end on the main screen.
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION");
    }

    @Test
    public void startsOnTheMainScreenWithTheHomeSearchBar() throws Exception {
        MyMainActivity main = startApp();
        assertEquals(MyBrowserApp.class, main.getApplication().getClass());
        // The application object has built its component by the time the main screen is up.
        assertNotNull(MyBrowserApp.getAppComponent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainscreenui).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ui_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.notificationTabIcon2).getVisibility());
        ImageView engine = main.findViewById(R.id.mainScreenSearchEngine);
        assertEquals(R.drawable.google_engine, shadowOf(engine.getDrawable()).getCreatedFromResId());
    }

    /** Offline while the splash waits, online by the time the permissions are granted. */
    @Test
    public void goesOnWhenTheNetworkComesDuringTheWait() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the splash has started offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        grantAll();
        MySplashActivity splash = splash();
        // Restored after the splash is created but before pastPermissions idles it.
        shadowOf(network).setActiveNetworkInfo(online);
        pastPermissions(splash);
    }

    /** Denied for good: the app's settings page, and back from it the check again, then the main screen. */
    @Test
    public void afterAPermanentDenialTheSettingsPageLeadsOn() throws Exception {
        MySplashActivity splash = splash();
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, nextStarted(splash)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // One PERMISSION_DENIED per requested permission, answered to the request Dexter made.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        // The dialog shown after the denial leads to the settings page through its submit view.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        grantAll();
        // Permissions are granted before the settings page returns, so the splash's new check
        // passes; a cancelled result is enough.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        pastPermissions(splash);
    }
}
