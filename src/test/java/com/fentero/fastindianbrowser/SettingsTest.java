/*
 * Drives the settings screen and checks that the main screen applies what it stores: the search
 * engine, desktop mode, the download switch and image loading. Settings writes to the default
 * SharedPreferences and the main screen picks the values up when it resumes, so resume pauses and
 * resumes it after each change. The engine is stored as seven booleans, one per engine in dialog
 * order, and the tests check that a choice sets exactly one. A local HTTP server counts requests
 * to show that, with the download switch tapped, a video resource is not probed.
 */
package com.fentero.fastindianbrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import app.util.SearchEngines;

import com.gc.materialdesign.views.Switch;
import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MainBrowserActivity;
import com.fentero.fastindianbrowser.main.MyMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen, and the main screen using what it stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static void idle() {
        // Runs only what is already due, without advancing the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view. */
    static void tap(View view) {
        // The switches react to the touch stream, so a down and an up 50 ms apart at the view's
        // centre stand in for a finger.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void resume(MainBrowserActivity main) {
        // Pausing and then resuming makes the main screen run onResume again, which the icon and
        // address checks after each call rely on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
    }

    static int icon(MainBrowserActivity main) {
        // The drawable's source resource id, compared with the engines' drawable ids.
        return shadowOf(((ImageView) main.findViewById(R.id.mainScreenSearchEngine)).getDrawable()).getCreatedFromResId();
    }

    static MySettingsActivity openSettings() {
        return Robolectric.buildActivity(MySettingsActivity.class).setup().get();
    }

    static void pickEngine(MySettingsActivity settings, int position) {
        settings.findViewById(R.id.fab2).performClick();
        idle();
        // The pick only takes effect when the positive button is pressed after the item.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsChangeTheEngineTabsAndVideoDetection() throws Exception {
        // Port 0 lets the system choose a free port, read back later with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger probes = new AtomicInteger();
        // Counts every request and answers with a video content type and no body (length -1).
        server.createContext("/", exchange -> {
            probes.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        MyMainActivity main = AppStartTest.startApp();
        main.findViewById(R.id.settingsID).performClick();
        // The intent the main screen sent starts the settings screen.
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class,
                AppStartTest.nextStarted(main)).setup().get();
        // Position 3 is DuckDuckGo, as the label check shows.
        pickEngine(settings, 3);
        assertEquals("DuckDuckGo", ((TextView) settings.findViewById(R.id.fabText)).getText().toString());
        // Each tap flips one switch from its starting state; the checks below show the results: an
        // X11 user agent, no automatic image loading and no probes.
        tap(settings.findViewById(R.id.desktopSwith));
        tap(settings.findViewById(R.id.downloadSwith));
        tap(settings.findViewById(R.id.loadImages));
        settings.findViewById(R.id.back_press).performClick();
        assertTrue(settings.isFinishing());

        resume(main);
        assertEquals(R.drawable.duckduckgo_engine, icon(main));

        TextView homeBar = main.findViewById(R.id.searchBar2);
        homeBar.setText("red cats");
        // Spaces in a typed query become "+": "red cats" loads ...?q=red+cats.
        homeBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        WebView page = main.tabManager.getCurrentTab().getWebView();
        assertEquals("https://duckduckgo.com/?q=red+cats", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().contains("X11"));
        assertFalse(page.getSettings().getLoadsImagesAutomatically());

        TextView addressBar = main.findViewById(R.id.search);
        addressBar.setText("dogs");
        // Non-URL text in the address bar searches the same engine.
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals("https://duckduckgo.com/?q=dogs", shadowOf(page).getLastLoadedUrl());

        // Reports a resource on the local server; the real-time sleep gives any background probe
        // time to arrive before the count is read.
        shadowOf(page).getWebViewClient().onLoadResource(page,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
        Thread.sleep(1000);
        idle();
        server.stop(0);
        assertEquals(0, probes.get());
    }

    /**
     * Engine flag keys in dialog order, positions 0 to 6.
     */
    static final String[] KEYS = {"FAB_VALUE_ONE", "FAB_VALUE_TWO", "FAB_VALUE_THREE",
            "FAB_VALUE_FOUR", "FAB_VALUE_FIVE", "FAB_VALUE_SIX", "FAB_VALUE_SEVEN"};

    /** Each dialog choice sets its flag alone; the address, icon and voice search follow it. */
    @Test
    public void eachEngineChoiceStoresOneFlagThatTheMainScreenReads() throws Exception {
        String[] labels = {"Google", "Yahoo", "Bing", "DuckDuckGo", "Ask", "Baidu(Chinese)", "Yandex(Russian)"};
        String[] urls = {SearchEngines.googleUrl, SearchEngines.yahooUrl, SearchEngines.bingUrl,
                SearchEngines.duckDuckGoUrl, SearchEngines.askUrl, SearchEngines.baiduUrl, SearchEngines.yandexUrl};
        int[] icons = {R.drawable.google_engine, R.drawable.yahoo_engine, R.drawable.bing_engine,
                R.drawable.duckduckgo_engine, R.drawable.ask_engine, R.drawable.baidu_engine, R.drawable.yandex_engine};
        MyMainActivity main = AppStartTest.startApp();
        MySettingsActivity settings = openSettings();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // Picks from 6 down to 0, so each pick must clear the flag the previous pick set, and
        // Google is last rather than passing by default.
        for (int engine : new int[] {6, 5, 4, 3, 2, 1, 0}) {
            pickEngine(settings, engine);
            assertEquals(labels[engine], ((TextView) settings.findViewById(R.id.fabText)).getText().toString());
            for (int i = 0; i < KEYS.length; i++) {
                // An absent FAB_VALUE_ONE reads true, so Google counts as chosen when nothing is
                // stored; for each engine only its own key may be true.
                assertEquals(KEYS[i], i == engine, prefs.getBoolean(KEYS[i], i == 0));
            }
            resume(main);
            assertEquals(urls[engine], main.getSearchEngineUrl());
            assertEquals(icons[engine], icon(main));
            main.handleSpeechResult("a b");
            idle();
            // Voice results are encoded with "%20": "a b" with DuckDuckGo loads its URL followed
            // by a%20b.
            assertEquals(urls[engine] + "a%20b",
                    shadowOf(main.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl());
        }
    }

    /** A reopened screen shows what is stored; a tap on each switch stores the other value. */
    @Test
    public void reopenedSettingsShowTheStoredChoices() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Yahoo's flag set, Google's cleared, and the three switches' stored values set for the
        // loop below.
        prefs.edit().putBoolean("FAB_VALUE_ONE", false).putBoolean("FAB_VALUE_TWO", true)
                .putBoolean("DESKTOP", true).putBoolean("SWITCH_DOWNLOAD", false)
                .putBoolean("SWITCH_IMAGES", false).commit();
        MySettingsActivity settings = openSettings();
        TextView label = settings.findViewById(R.id.fabText);
        assertEquals("Yahoo", label.getText().toString());
        settings.findViewById(R.id.fab2).performClick();
        idle();
        // The dialog opens with the stored engine, Yahoo at position 1, already checked.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        int[] switches = {R.id.desktopSwith, R.id.downloadSwith, R.id.loadImages};
        String[] keys = {"DESKTOP", "SWITCH_DOWNLOAD", "SWITCH_IMAGES"};
        // The images switch shows the inverse of its stored value: SWITCH_IMAGES false shows
        // checked.
        boolean[] shown = {true, false, true};
        for (int i = 0; i < 3; i++) {
            Switch view = settings.findViewById(switches[i]);
            assertEquals(keys[i], shown[i], view.isCheck());
            tap(view);
            // A tap stores the opposite of the stored value: DESKTOP true becomes false, the other
            // two false become true.
            assertEquals(keys[i], i > 0, prefs.getBoolean(keys[i], i == 0));
            // A click (not a touch) flips the switch too, and stores what it then shows.
            view.performClick();
            // The images switch again stores the inverse of what it shows.
            assertEquals(keys[i], i == 2 ? !view.isCheck() : view.isCheck(), prefs.getBoolean(keys[i], i == 0));
        }
        // loadSearchEngineLabel: with several flags set, the last one names the engine.
        for (String key : KEYS) {
            prefs.edit().putBoolean(key, true).commit();
        }
        settings.loadSearchEngineLabel(label, settings);
        // The label here is "Yandex", without the "(Russian)" the dialog shows, and the static
        // index becomes 6.
        assertEquals("Yandex", label.getText().toString());
        assertEquals(6, MySettingsActivity.searchEngineIndex);
        // With the three highest flags cleared, the last one still set is DuckDuckGo's, index 3.
        prefs.edit().putBoolean("FAB_VALUE_SEVEN", false).putBoolean("FAB_VALUE_SIX", false)
                .putBoolean("FAB_VALUE_FIVE", false).commit();
        settings.loadSearchEngineLabel(label, settings);
        assertEquals("DuckDuckGo", label.getText().toString());
        assertEquals(3, MySettingsActivity.searchEngineIndex);
    }

    @Test
    public void shareAndRateSendTheirIntentsAndBackLeaves() {
        MySettingsActivity settings = openSettings();
        settings.findViewById(R.id.share_app).performClick();
        // Sharing the app starts a chooser around a send intent whose text begins with the share
        // message.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(settings.getString(R.string.share_app_msg)));
        settings.findViewById(R.id.ratebrowsesimply).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page built from the app's package name.
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
