/*
 * Checks that a connectivity broadcast reaches every open tab's WebView through
 * setNetworkAvailable. For this class, a custom shadow replaces Robolectric's WebView shadow and
 * records the last value each WebView was told. The test switches the shadow ConnectivityManager's
 * active network off and on and broadcasts CONNECTIVITY_ACTION each time; openPage and idle come
 * from NavigationTest.
 */
package com.fentero.fastindianbrowser.main;

import static com.fentero.fastindianbrowser.main.NavigationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Connectivity changes reach the open tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectivityTest.NetworkWebView.class)
public class ConnectivityTest {

    /** Robolectric's WebView, keeping what it was told about the network. */
    @Implements(WebView.class)
    public static class NetworkWebView extends ShadowWebView {
        /**
         * Boxed, so null means never told and assertEquals(false, ...) needs a real call.
         */
        Boolean networkAvailable;

        @Implementation
        protected void setNetworkAvailable(boolean available) {
            networkAvailable = available;
        }
    }

    static Boolean told(WebView page) {
        // The cast holds only because @Config installs NetworkWebView for this class.
        return ((NetworkWebView) Shadow.extract(page)).networkAvailable;
    }

    @Test
    public void connectivityChangesReachEachOpenTab() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        WebView first = openPage(main);
        WebView second = openPage(main);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the network for the second broadcast.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Both tabs are told, not only the current one.
        assertEquals(false, told(first));
        assertEquals(false, told(second));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(true, told(first));
        assertEquals(true, told(second));
    }
}
