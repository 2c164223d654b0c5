/*
 * Checks the native ad slots on the home screen and in the exit dialog. Online, both placeholders
 * are visible and each NativeAd, read by field name through reflection, hides its slot when the
 * SDK reports an error; offline, no NativeAd is created and both placeholders are gone. Renaming
 * either field breaks this test at runtime, not at compile time.
 */
package com.fentero.fastindianbrowser.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.fentero.fastindianbrowser.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's and the exit dialog's ad slots. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {

    @Test
    public void eachSlotAsksTheSdkAndHidesOnItsError() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        View mainSlot = main.findViewById(R.id.native_ad_container);
        // The exit dialog's views are looked up without showing it.
        View dialogSlot = main.exitDialog.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytTempBig).getVisibility());
        assertEquals(View.VISIBLE, main.exitDialog.findViewById(R.id.lytTempBig).getVisibility());
        // Shown, as a slot is while it holds an ad, so that its hiding shows.
        mainSlot.setVisibility(View.VISIBLE);
        dialogSlot.setVisibility(View.VISIBLE);
        // Without its dex (as here) the SDK answers loadAd() with an error, 500 ms later on the
        // main looper, to the listener it holds at that moment. The app sets its listener just
        // after loadAd() (a served load answers much later), so each ad is asked once more.
        for (String ad : new String[]{"mainNativeAd", "exitDialogNativeAd"}) {
            ((NativeAd) ReflectionHelpers.getField(main, ad)).loadAd();
        }
        // 600 ms covers the 500 ms delay of the error answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, mainSlot.getVisibility());
        assertEquals(View.GONE, dialogSlot.getVisibility());
        // Hiding the slots leaves the search area shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchMainUpperLayout).getVisibility());
    }

    @Test
    public void offlineNoSlotAsks() throws Exception {
        // No active network, set before startApp so the app sees itself offline from the first
        // check.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MyMainActivity main = AppStartTest.startApp();
        assertNull(ReflectionHelpers.getField(main, "mainNativeAd"));
        assertNull(ReflectionHelpers.getField(main, "exitDialogNativeAd"));
        assertEquals(View.GONE, main.findViewById(R.id.lytTempBig).getVisibility());
        assertEquals(View.GONE, main.exitDialog.findViewById(R.id.lytTempBig).getVisibility());
    }
}
