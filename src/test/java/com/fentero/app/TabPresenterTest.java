/*
 * Checks which tab becomes current when pageController.closeTab removes tabs from the
 * InjectableApp list, and what the main screen then shows. assertShown idles the main looper
 * first. It then requires the expected tab to be current, its WebView to sit in the content frame
 * and the tab counter to show the count.
 */
package com.fentero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentero.fastindianbrowser.InjectableApp;
import com.fentero.fastindianbrowser.R;
import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.BrowserTab;

/** Closing a tab: which tab becomes current (InjectableApp.deleteTab) and what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class TabPresenterTest {

    static void assertShown(MyMainActivity a, BrowserTab tab, int count) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, a.tabManager.getCurrentTab());
        assertTrue(((ViewGroup) a.findViewById(R.id.content_frame)).indexOfChild(tab.getWebView()) >= 0);
        assertEquals("" + count, ((TextView) a.findViewById(R.id.notif_count_text)).getText().toString());
    }

    @Test
    public void closingTheCurrentTabSelectsTheNextOrTheLastAndClosingTheLastShowsHome() throws Exception {
        MyMainActivity a = AppStartTest.startApp();
        InjectableApp tabs = a.tabManager;
        // Four new tabs, a to d at indices 0 to 3, with d current after the last load.
        for (String host : new String[]{"a", "b", "c", "d"}) a.loadUrl("http://" + host + ".com/", true);
        BrowserTab second = tabs.getTabAt(1), third = tabs.getTabAt(2);

        // Closing d, the current and last tab, leaves no next tab, so the new last tab, c, becomes
        // current and three remain.
        a.pageController.closeTab(3);
        assertShown(a, third, 3);
        // Making a current and closing it selects the next tab, b, now at index 0, and two remain.
        a.pageController.onTabChanged(0);
        a.pageController.closeTab(0);
        assertShown(a, second, 2);
        // The strip's x closes a background tab: the selection stays, and the next close is not
        // held back by that x.
        MyBrowserApp.suppressTabSwitch = true;
        // Index 1 is now c, a background tab. b stays current and one tab remains.
        a.pageController.closeTab(1);
        assertShown(a, second, 1);
        // e opens at index 1 and becomes current. Making b current and closing it must still
        // switch, to e at index 0, despite the flag set above.
        a.loadUrl("http://e.com/", true);
        BrowserTab last = tabs.getCurrentTab();
        a.pageController.onTabChanged(0);
        a.pageController.closeTab(0);
        assertShown(a, last, 1);

        // Closing the only tab leaves none: the home layout becomes visible and
        // notificationTabIcon2 is hidden.
        a.pageController.closeTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainscreenui).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.notificationTabIcon2).getVisibility());
    }
}
