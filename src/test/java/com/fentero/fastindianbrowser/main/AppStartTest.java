package com.fentero.fastindianbrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

/**
 * Job 1: the app starts as Android starts it, through the splash and the permission request,
 * and lands on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Idles the main looper until the activity has started another one (the splash waits 3 s). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION");
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        if (DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, next).setup();
            next = nextStarted(splash);
        }
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyMainActivity.class, next).setup().get();
    }

    @Test
    public void startsOnTheMainScreenWithTheHomeSearchBar() throws Exception {
        MyMainActivity main = startApp();
        assertEquals(MyBrowserApp.class, main.getApplication().getClass());
        assertNotNull(MyBrowserApp.getAppComponent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainscreenui).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ui_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.notificationTabIcon2).getVisibility());
        ImageView engine = main.findViewById(R.id.mainScreenSearchEngine);
        assertEquals(R.drawable.google_engine, shadowOf(engine.getDrawable()).getCreatedFromResId());
    }
}
