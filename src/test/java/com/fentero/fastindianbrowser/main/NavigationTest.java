/*
 * Plays page events into the tab WebView's own WebViewClient and WebChromeClient, which
 * Robolectric's shadows expose, and checks how MyMainActivity answers. The cases are back and
 * forward, new and closed windows, file choosing, fullscreen video, upward swipes, the ordered
 * steps of the back key and addresses sent by intent. The class also holds the helpers that the
 * other tests in this package import statically: the two addresses, idle, openPage, chrome,
 * pressBack and swipe. Robolectric's WebView loads nothing, so the tests push history entries and
 * call the load callbacks themselves.
 */
package com.fentero.fastindianbrowser.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fentero.fastindianbrowser.MyHistoryActivity;
import com.fentero.fastindianbrowser.R;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Page navigation, played through the tab WebView's own clients. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * PAGE is the address openPage lands on; LINK is pushed after it to give a second history
     * entry.
     */
    static final String PAGE = "https://facebook.com", LINK = "https://facebook.com/next";

    static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Facebook shortcut of the home screen and plays the page's load. */
    static WebView openPage(MyMainActivity main) {
        // Clicking the home shortcut opens a tab, and idle lets the tab be created before the
        // current tab is read.
        main.findViewById(R.id.facebookID).performClick();
        idle();
        WebView page = main.tabManager.getCurrentTab().getWebView();
        // The shadow WebView loads nothing, so the history entry is pushed and onPageFinished is
        // called by hand.
        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        return page;
    }

    static WebChromeClient chrome(WebView page) {
        return shadowOf(page).getWebChromeClient();
    }

    static void pressBack(Activity activity) {
        // Both the down and the up event are sent, so back handling that reacts to either key
        // action is reached.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void swipe(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down and up events come one second apart at x 50; a fromY larger than toY makes an
        // upward swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    @Test
    public void navigatesOpensAndClosesWindowsPicksFilesAndPlaysFullscreen() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        WebView page = openPage(main);
        shadowOf(page).pushEntryToHistory(LINK);
        // The top bar's back and forward buttons move between the two pushed entries.
        main.findViewById(R.id.backTopMenu).performClick();
        assertEquals(PAGE, page.getUrl());
        main.findViewById(R.id.forwardTopMenu).performClick();
        assertEquals(LINK, page.getUrl());
        // While the page has history to go back to, the back key goes back instead of closing the
        // tab.
        pressBack(main);
        assertEquals(PAGE, page.getUrl());

        // onCreateWindow hands its new WebView back through the WebViewTransport inside the
        // message, and the activity is expected to open it as a second, current tab.
        Message message = new Handler(Looper.getMainLooper()).obtainMessage();
        WebView.WebViewTransport transport = page.new WebViewTransport();
        message.obj = transport;
        chrome(page).onCreateWindow(page, false, true, message);
        idle();
        assertEquals(2, main.tabManager.size());
        WebView window = transport.getWebView();
        assertSame(main.tabManager.getCurrentTab().getWebView(), window);
        // Closing the popup window removes its tab and makes the first page current again.
        chrome(window).onCloseWindow(window);
        idle();
        assertEquals(1, main.tabManager.size());
        assertSame(page, main.tabManager.getCurrentTab().getWebView());

        // A one-element array lets the lambda record what the callback received.
        Uri[][] picked = {null};
        chrome(page).onShowFileChooser(page, uris -> picked[0] = uris, null);
        // The chooser is started for a result, and a result with one data Uri must reach the
        // callback as a one-element array.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, picked[0]);

        View video = new FrameLayout(main);
        boolean[] hidden = {false};
        chrome(page).onShowCustomView(video, () -> hidden[0] = true);
        // While the video is shown it is expected to sit two levels below the decor view, with the
        // page invisible and the screen in landscape; onHideCustomView undoes all three and calls
        // the view's callback.
        assertSame(main.getWindow().getDecorView(), video.getParent().getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(View.INVISIBLE, page.getVisibility());
        chrome(page).onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());

        // An upward swipe of 300 pixels on the page opens MyHistoryActivity.
        swipe(page, 400, 100);
        assertEquals(MyHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The back key: search field, drawer, home screen, fullscreen, page history, tab. */
    @Test
    public void backKeyTakesItsStepsInOrder() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger, not a keypad
        MyMainActivity main = AppStartTest.startApp();
        WebView page = openPage(main);
        shadowOf(page).pushEntryToHistory(LINK);
        View search = main.findViewById(R.id.search);
        search.requestFocus();
        pressBack(main); // hands the focus to the page, which Robolectric's WebView cannot take
        assertEquals(LINK, page.getUrl());
        search.clearFocus();
        // The tab drawer opened from its icon is the next thing the back key closes.
        main.findViewById(R.id.notificationTabIcon).performClick();
        pressBack(main);
        assertEquals(View.GONE, main.findViewById(R.id.rightDrawerLayout2).getVisibility());
        // From the home screen, back returns to the page view without moving in page history.
        main.showMainScreen();
        pressBack(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ui_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainscreenui).getVisibility());
        assertEquals(LINK, page.getUrl());

        View video = new FrameLayout(main);
        // Fullscreen is left before any history step, even though the page could still go back.
        chrome(page).onShowCustomView(video, () -> { });
        pressBack(main);
        assertNull(video.getParent());
        assertEquals(LINK, page.getUrl());
        // Only now does back move in page history, from LINK to PAGE.
        pressBack(main);
        assertEquals(PAGE, page.getUrl());
        video = new FrameLayout(main);
        // With no history left, fullscreen is still left first and the tab stays open.
        chrome(page).onShowCustomView(video, () -> { });
        pressBack(main);
        assertNull(video.getParent());
        assertEquals(1, main.tabManager.size());
        // The last back closes the tab and shows the home screen.
        pressBack(main);
        assertEquals(0, main.tabManager.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainscreenui).getVisibility());
    }

    /** An address sent to the running browser opens in it. */
    @Test
    public void newIntentOpensItsAddress() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        // onNewIntent is called directly, and idle lets the load reach the current tab's WebView.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        idle();
        assertEquals(LINK, shadowOf(main.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    /** A new window without a message, a second fullscreen view, swipes that are not upward. */
    @Test
    public void refusesWhatThePageCannotHave() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        WebView page = openPage(main);
        // A null message gives no transport to answer through, so no tab is added.
        chrome(page).onCreateWindow(page, false, true, null);
        assertEquals(1, main.tabManager.size());

        View first = new FrameLayout(main);
        boolean[] secondHidden = {false};
        chrome(page).onShowCustomView(first, () -> { });
        // A second custom view while one is already shown is refused by calling its own hide
        // callback, and the first view stays attached.
        chrome(page).onShowCustomView(new FrameLayout(main), () -> secondHidden[0] = true);
        assertTrue(secondHidden[0]);
        assertNotNull(first.getParent());

        // A downward swipe and an upward one of only 3 pixels must not start any activity.
        swipe(page, 100, 400);
        swipe(page, 400, 397);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A second request answers the first with null; a cancel answers null; a late result is harmless. */
    @Test
    public void fileChooserAnswersEachRequestOnce() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        WebView page = openPage(main);
        int[] nulls = {0};
        // Each callback adds 1 for a null answer and 100 for a Uri, so the total shows how many
        // answers of each kind arrived.
        chrome(page).onShowFileChooser(page, uris -> nulls[0] += uris == null ? 1 : 100, null);
        chrome(page).onShowFileChooser(page, uris -> nulls[0] += uris == null ? 1 : 100, null);
        // The second request has already answered the first with null.
        assertEquals(1, nulls[0]);
        Intent first = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent second = shadowOf(main).getNextStartedActivityForResult().intent;
        // The cancel brings the total to 2 with a null answer, and the OK result that follows adds
        // nothing, so no Uri arrives late.
        shadowOf(main).receiveResult(first, Activity.RESULT_CANCELED, null);
        assertEquals(2, nulls[0]);
        shadowOf(main).receiveResult(second, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/2")));
        assertEquals(2, nulls[0]);

        // With a camera app the chooser also offers a picture, written to a file shared through the app's provider.
        // FileProvider keeps the storage root it read first, and each test has its own: it reads this one, and is
        // left to read the next test's.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Map<?, ?> roots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        roots.clear();
        // Registers a camera activity that answers ACTION_IMAGE_CAPTURE with the default category,
        // so the chooser is expected to offer a capture intent.
        ComponentName camera = new ComponentName("camera.test", "camera.test.Camera");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capture);
        chrome(page).onShowFileChooser(page, uris -> { }, null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The capture intent is the first of the chooser's EXTRA_INITIAL_INTENTS, and its
        // EXTRA_OUTPUT holds the Uri of the picture file.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        roots.clear();
        // The Uri's authority names the app's FileProvider.
        assertEquals("com.fentero.fastindianbrowser.provider", output.getAuthority());
    }
}
