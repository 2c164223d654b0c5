/*
 * Drives MyMainActivity through Robolectric to check what the back key and the exit dialog do, and
 * what leaving erases. Each test starts the app with AppStartTest.startApp and reuses the static
 * helpers imported from NavigationTest: openPage, pressBack, idle and PAGE. visitAndCloseTheTab
 * writes the incognito preference before the app starts, so the order of its steps matters.
 */
package com.fentero.fastindianbrowser.main;

import static com.fentero.fastindianbrowser.main.NavigationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;

import app.history.HistoryDatabase;
import com.fentero.fastindianbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Leaving the browser, and what leaving clears. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    @Test
    public void backWithNoTabShowsTheExitDialogWhenOnline() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        pressBack(main);
        assertTrue(main.exitDialog.isShowing());
        // Tapping the dialog's yes row is expected both to dismiss the dialog and to finish the
        // activity.
        main.exitDialog.findViewById(R.id.llYes).performClick();
        assertFalse(main.exitDialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithNoTabAsksPlainlyWhenOffline() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        // Clearing the active network makes the device look offline, and the test then expects a
        // plain AlertDialog in place of exitDialog.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pressBack(main);
        assertFalse(main.exitDialog.isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the positive button's click before checking that the
        // activity is finishing.
        idle();
        assertTrue(main.isFinishing());
    }

    /** Visits a page that sets a lasting cookie, then closes its tab with the back key. */
    static MyMainActivity visitAndCloseTheTab(boolean incognito) throws Exception {
        // commit rather than apply, so the preference is written synchronously before startApp.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("INCOGNITO", incognito).commit();
        MyMainActivity main = AppStartTest.startApp();
        openPage(main);
        // The cookie gets a far expiry so that it lasts past the session, and only clearing can
        // remove it.
        CookieManager.getInstance().setCookie(PAGE, "id=1; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
        pressBack(main);
        // PAGE is the only history entry, so this back press closes the single tab.
        assertEquals(0, main.tabManager.size());
        return main;
    }

    @Test
    public void closingTheLastTabClearsBrowsingDataOnlyInIncognito() throws Exception {
        // In normal mode the visit stays in history and the cookie stays.
        MyMainActivity main = visitAndCloseTheTab(false);
        assertEquals(PAGE, main.historyDatabase.getAllHistory().get(0).getUrl());
        assertNotNull(CookieManager.getInstance().getCookie(PAGE));

        // The incognito run sets the cookie again, so the null below shows that closing the tab
        // removed it.
        main = visitAndCloseTheTab(true);
        assertTrue(main.historyDatabase.getAllHistory().isEmpty());
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void closingTheBrowserClearsBrowsingData() throws Exception {
        MyMainActivity main = visitAndCloseTheTab(false);
        HistoryDatabase history = main.historyDatabase;
        pressBack(main);
        main.exitDialog.findViewById(R.id.llYes).performClick();
        // Android then ends the finished activity.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.pause().stop().destroy();
        // The history object was kept before destroy so that it can still be queried afterwards,
        // and no entry for the visited host may remain.
        assertTrue(history.searchHistory("facebook").isEmpty());
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }
}
