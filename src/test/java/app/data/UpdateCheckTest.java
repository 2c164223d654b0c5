/*
 * Starts the app, or calls AppInfoManager.checkUpdate, against a LocalServer that answers the
 * app-info request. The tests cover the fetch interval, the stored last-check time, the update
 * dialog and how the returned app data switches video downloads. serve() points "app_info_url" at
 * the server before each test, and check() drives one update check and waits for its onStart.
 */
package app.data;

import static app.download.LocalServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentero.fastindianbrowser.R;
import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import app.download.LocalServer;

/** The app-info JSON, fetched once per interval from the address set in "app_info_url". */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The server's handler threads write this list while the test thread reads it, hence a
     * concurrent list.
     */
    private final List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private LocalServer server;
    /**
     * volatile so that handler threads see the values a test sets before starting the app.
     */
    private volatile int code = 200;
    /**
     * The default answer has status 0, a description, a link, and app data whose "enabled" is
     * false.
     */
    private volatile String body = "{\"response\":[{\"status\":0,\"short_description\":"
            + "\"Version 2 is out\",\"app_link\":\"market://details?id=x\",\"app_data\":\"{\\\"enabled\\\":false}\"}]}";

    @Before
    public void serve() throws Exception {
        server = new LocalServer();
        server.on("/app-details", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            LocalServer.send(exchange, code, "application/json", body.getBytes());
        });
        // commit rather than apply, so the URL is stored before the app starts.
        prefs.edit().putString("app_info_url", server.url("")).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void inactiveAppShowsUpdateDialogAndItsDataTurnsVideoDownloadsOff() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        // until keeps idling the main looper while the fetch runs on background threads.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The request carries the app's package name as its only query parameter.
        assertEquals("pkg_name=com.fentero.fastindianbrowser", queries.get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Fast Indian Browser", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The app data's false "enabled" has been stored as APP_RELEASE false by the time the
        // dialog shows.
        assertFalse(prefs.getBoolean("APP_RELEASE", true));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens app_link in a newly started activity.
        assertEquals("market://details?id=x", AppStartTest.nextStarted(main).getDataString());

        main.loadUrl(server.url("/watch"), true);
        WebView web = main.tabManager.getCurrentTab().getWebView();
        // The shadow WebView doesn't run the page client itself, so onPageStarted is called by
        // hand; with APP_RELEASE false the download bar stays hidden.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.url("/watch"), null);
        assertEquals(View.GONE, main.findViewById(R.id.bar_download).getVisibility());
    }

    /** An active app whose info has no app data keeps the download actions on (Settings' default). */
    @Test
    public void appInfoWithoutDataKeepsDownloadsOn() throws Exception {
        body = "{\"response\":[{\"status\":1}]}";
        // Starting from false makes the change visible: an answer without app_data sets
        // APP_RELEASE back to true.
        prefs.edit().putBoolean("APP_RELEASE", false).commit();
        AppStartTest.startApp();
        until(() -> prefs.getBoolean("APP_RELEASE", false));
        // Status 1 means active, so no update dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** Due when the hours since "arc_last_upd" reach the interval, which is capped at 12. */
    @Test
    public void fetchesOnlyWhenTheIntervalHasPassed() throws Exception {
        // Half an hour since the last check against a 1-hour interval: not due.
        check(System.currentTimeMillis() - HOUR / 2, 1);
        // 2 hours against an interval of 3 is still not due, so no request has been made yet.
        check(System.currentTimeMillis() - 2 * HOUR, 3);
        assertEquals(0, queries.size());
        // 2 hours against an interval of 2 is due, because reaching the interval is enough.
        check(System.currentTimeMillis() - 2 * HOUR, 2);
        // An interval of 48 is capped at 12, so 13 hours is due; without the cap this check would
        // not fetch.
        check(System.currentTimeMillis() - 13 * HOUR, 48);
        assertEquals(2, queries.size());
        // A successful fetch stores the current time in place of the 13-hours-ago value.
        assertTrue(prefs.getLong("arc_last_upd", 0) > System.currentTimeMillis() - HOUR);
    }

    /** A server error or a failed connection stores nothing, so the next start asks again. */
    @Test
    public void failedChecksReportAnErrorAndStayDue() throws Exception {
        code = 500;
        // A last check of 0 is due for any interval. A 500 gives onError, then onStart, and no
        // onResult.
        check(0, 1);
        assertEquals("[error, start]", calls.toString());
        // Port 1 on loopback is expected to refuse the connection, and that failure must end the
        // same way as a server error.
        prefs.edit().putString("app_info_url", "http://127.0.0.1:1").commit();
        calls.clear();
        check(0, 1);
        assertEquals("[error, start]", calls.toString());
        // Neither failure stored a time, so the next start still fetches.
        assertEquals(0, prefs.getLong("arc_last_upd", 0));
    }

    /**
     * Sets the last-check time, runs one check with the given interval in hours, and waits for
     * onStart, which arrives whether or not a request was made.
     */
    private void check(long lastUpdate, int interval) throws InterruptedException {
        prefs.edit().putLong("arc_last_upd", lastUpdate).commit();
        calls.clear();
        // The callback records each call in order so that tests can compare the whole sequence.
        AppInfoManager.getInstance().checkUpdate(app, new AppDataLoader.Callback() {
            public void onResult(Object data, boolean success) {
                calls.add("result");
            }

            public void onError(boolean success) {
                calls.add("error");
            }

            public void onStart() {
                calls.add("start");
            }
        }, interval);
        until(() -> calls.contains("start"));
    }
}
