/*
 * Drives the home search bar, a tab's address bar, search suggestions and the tab strip of
 * MyMainActivity through Robolectric. It checks the loaded URL, the bar icons, the popup lists,
 * the tab count and the row highlight. Its idle lets 400 ms of main-looper time pass, unlike
 * NavigationTest's, so delayed posts also run. Tabs are built by chaining homeSearch and
 * pageLoaded. strip lays out the tab RecyclerView at a fixed size so its rows get bound, and
 * popupList searches every window root so that lists shown in popup windows are found.
 */
package com.fentero.fastindianbrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentero.fastindianbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import app.browser.BrowserTab;

/** The two search bars, suggestions and tabs, run through the app. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTabsTest {
    /**
     * The URL prefix that a typed search is expected to load under; the words follow with spaces
     * as plus signs.
     */
    static final String GOOGLE = "https://www.google.com/search?q=";

    static void idle() {
        // Advances the main-looper clock by 400 ms, so tasks posted with a delay up to then run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Types into the home search bar and sends the keyboard's Go action. */
    static BrowserTab homeSearch(MyMainActivity a, String text) {
        AutoCompleteTextView bar = a.findViewById(R.id.searchBar2);
        bar.setText(text);
        // Calls the editor action directly, as the keyboard's Go would, and returns the current
        // tab, which is null when no tab opened.
        bar.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return a.tabManager.getCurrentTab();
    }

    static String loaded(BrowserTab tab) {
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    /** Plays the page's side: the page has a size (it is drawn), finishes, gets its title. */
    static void pageLoaded(BrowserTab tab, String url, String title) {
        WebView view = tab.getWebView();
        view.layout(0, 0, 300, 400);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        idle();
    }

    static void tapEndIcon(TextView field) {
        // An UP event two pixels inside the right edge at y 5 lands on the end icon, which the
        // field takes as a tap on that icon.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
        idle();
    }

    static int endIcon(TextView field) {
        // Index 2 of getCompoundDrawables is the end drawable, and the shadow reports the resource
        // id it was made from.
        return shadowOf(field.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** The list shown in a popup window over the activity (dropdown or menu). */
    static ListView popupList() {
        // Popups live in windows of their own, so the private list of root views kept by
        // WindowManagerGlobal is read by reflection.
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        // Roots are searched newest first, so the most recently shown popup is found.
        for (int i = roots.size() - 1; i >= 0; i--) {
            ListView list = find(roots.get(i), ListView.class);
            if (list != null) return list;
        }
        return null;
    }

    static <T> T find(View v, Class<T> type) {
        // Searches depth first like listIn, but for any type, and returns null when nothing
        // matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the tab strip and returns its row at each position. */
    static View[] strip(MyMainActivity a) {
        a.findViewById(R.id.notificationTabIcon2).performClick();
        idle();
        RecyclerView list = a.findViewById(R.id.tabs_list);
        // An exact measure and layout at 1200 by 300 binds the rows, so
        // findViewHolderForAdapterPosition can return each of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 300);
        View[] rows = new View[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.findViewHolderForAdapterPosition(i).itemView;
        }
        return rows;
    }

    /** The highlight a tab row's background settles on: 0 plain, 255 full. */
    static int highlight(View row) {
        TransitionDrawable background = (TransitionDrawable) row.getBackground();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The first draw starts the transition, idle lets its time pass, and the second draw
        // brings the alpha up to date before the private field is read.
        background.draw(canvas);
        idle();
        background.draw(canvas);
        return ReflectionHelpers.getField(background, "mAlpha");
    }

    static String rowTitle(View[] strip, int i) {
        return ((TextView) strip[i].findViewById(R.id.textTab_tab)).getText().toString();
    }

    @Test
    public void homeSearchBarOpensATabOnTheEngineOrShowsTheEmptyMessage() throws Exception {
        MyMainActivity a = AppStartTest.startApp();
        // An empty query opens no tab, so the current tab is null, and the search_empty toast is
        // shown.
        assertEquals(null, homeSearch(a, ""));
        assertEquals(a.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());

        BrowserTab tab = homeSearch(a, "cat videos");
        // The words go to the search engine with the space encoded as a plus sign, the page view
        // is shown, and the tab's WebView sits in content_frame.
        assertEquals(GOOGLE + "cat+videos", loaded(tab));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ui_layout).getVisibility());
        assertTrue(((ViewGroup) a.findViewById(R.id.content_frame)).indexOfChild(tab.getWebView()) >= 0);

        a.showMainScreen();
        AutoCompleteTextView bar = a.findViewById(R.id.searchBar2);
        bar.requestFocus();
        // Focusing the home bar hides the upper part of the home screen, and losing focus shows it
        // again.
        assertEquals(View.GONE, a.findViewById(R.id.searchMainUpperLayout).getVisibility());
        bar.clearFocus();
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchMainUpperLayout).getVisibility());
        bar.setText("example.org");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(2, a.tabManager.size());
        assertEquals("http://example.org", loaded(a.tabManager.getCurrentTab()));
    }

    @Test
    public void addressBarShowsTheAddressSearchesInTheTabAndStopsOrReloads() throws Exception {
        MyMainActivity a = AppStartTest.startApp();
        BrowserTab tab = homeSearch(a, "example.com/page");
        WebView view = tab.getWebView();
        TextView address = a.findViewById(R.id.search);

        shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com/page", null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        // While the page is loading, the end icon is cancel_refresh and tapping it does not
        // reload; after the load it becomes refresh_page_icon and one tap reloads once.
        assertEquals(R.drawable.cancel_refresh, endIcon(address));
        tapEndIcon(address);
        assertEquals(0, shadowOf(view).getReloadInvocations());
        pageLoaded(tab, "http://example.com/page", "Page");
        assertEquals(R.drawable.refresh_page_icon, endIcon(address));
        tapEndIcon(address);
        assertEquals(1, shadowOf(view).getReloadInvocations());

        address.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        address.requestFocus();
        // Touching and then focusing the bar shows the full address of the page.
        assertEquals("http://example.com/page", address.getText().toString());
        address.setText("dogs");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        // A search from the address bar loads in the same tab, so the tab count stays at 1.
        assertEquals(GOOGLE + "dogs", loaded(tab));
        assertEquals(1, a.tabManager.size());
        address.requestFocus();
        address.setText("cats");
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(GOOGLE + "cats", loaded(tab));

        // An action that is not listed: with no key event it is left to the field; with the Enter
        // key's own event it searches.
        address.onEditorAction(EditorInfo.IME_NULL);
        address.setText("fish");
        // The listener is called itself, because onEditorAction on the view passes no key event.
        shadowOf(address).getOnEditorActionListener().onEditorAction(address, EditorInfo.IME_NULL,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals(GOOGLE + "fish", loaded(tab));
    }

    @Test
    public void suggestionsMergeVisitedPagesAndCachedWebSuggestionsAndPickingOneLoadsIt() throws Exception {
        MyMainActivity a = AppStartTest.startApp();
        pageLoaded(homeSearch(a, "example.com/cats"), "http://example.com/cats", "Cats");
        // Builds the suggestion request for the query cat; a file named from its hashCode in the
        // cache folder gives the app two web suggestions, cat food and cat videos, before any
        // request is made.
        String url = a.getString(R.string.suggestion) + "en&q=" + URLEncoder.encode("cat", "ISO-8859-1");
        try (FileWriter out = new FileWriter(new File(a.getCacheDir(), url.hashCode() + ".sgg"))) {
            out.write("<toplevel><CompleteSuggestion><suggestion data=\"cat food\"/></CompleteSuggestion>"
                    + "<CompleteSuggestion><suggestion data=\"cat videos\"/></CompleteSuggestion></toplevel>");
        }
        a.showMainScreen();
        // Android shows the resumed activity's window and gives it the focus; the dropdown needs both.
        Object window = a.getWindow().getDecorView().getViewRootImpl();
        // These two calls make the window visible and focused, as Android would on resume.
        ReflectionHelpers.callInstanceMethod(window, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ReflectionHelpers.callInstanceMethod(window, "windowFocusChanged", ClassParameter.from(boolean.class, true));
        AutoCompleteTextView bar = a.findViewById(R.id.searchBar2);
        bar.requestFocus();
        bar.setText("Cat");
        ListView list = null;
        // The list fills in later, so the loop sleeps and idles up to 50 times, about 2.5 s, until
        // the popup holds 3 rows.
        for (int i = 0; i < 50 && (list == null || list.getCount() < 3); i++) {
            Thread.sleep(50);
            idle();
            list = popupList();
        }
        assertNotNull(list);
        assertEquals(3, list.getCount());
        // The visited page comes first, followed by the web suggestions in the order of the file.
        assertEquals("http://example.com/cats", ((TextView) list.getChildAt(0).findViewById(R.id.url)).getText().toString());
        assertEquals("cat food", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Picking the third row, cat videos, opens a new tab on that search.
        list.performItemClick(list.getChildAt(2), 2, 0);
        idle();
        assertEquals(2, a.tabManager.size());
        assertEquals(GOOGLE + "cat+videos", loaded(a.tabManager.getCurrentTab()));
    }

    @Test
    public void tabsAreCountedShownSelectedClosedAndClosedAll() throws Exception {
        MyMainActivity a = AppStartTest.startApp();
        BrowserTab first = homeSearch(a, "a.com");
        pageLoaded(first, "http://a.com/", "A");
        // Each further tab is made by opening the strip and tapping new tab, which shows the home
        // screen, then searching from there.
        for (String name : new String[]{"B", "C"}) {
            strip(a);
            a.findViewById(R.id.new_tab_button).performClick();
            idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.mainscreenui).getVisibility());
            pageLoaded(homeSearch(a, name.toLowerCase() + ".com"), "http://" + name + ".com/", name);
        }
        assertEquals("3", ((TextView) a.findViewById(R.id.notif_count_text)).getText().toString());

        View[] strip = strip(a);
        // Tapping a row makes that tab current and puts its WebView back in content_frame.
        strip[0].performClick();
        idle();
        assertEquals(first, a.tabManager.getCurrentTab());
        assertTrue(((ViewGroup) a.findViewById(R.id.content_frame)).indexOfChild(first.getWebView()) >= 0);
        a.findViewById(R.id.new_tab_button).performClick();
        pageLoaded(homeSearch(a, "d.com"), "http://d.com/", "D");
        strip = strip(a);
        assertEquals(4, strip.length);
        for (int i = 0; i < 4; i++) {
            // Rows keep the order in which tabs were opened, even though D was opened while A was
            // current.
            assertEquals("ABCD".substring(i, i + 1), rowTitle(strip, i));
        }
        assertNotNull(((ImageView) strip[3].findViewById(R.id.faviconTab_tab)).getDrawable());
        // Done twice, so the highlight is checked after repeated rebinds as well.
        for (int refresh = 0; refresh < 2; refresh++) {
            // Back to the screen every row is bound again: only the current tab's is highlighted.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
            strip = strip(a);
            assertEquals(0, highlight(strip[0]));
            assertEquals(255, highlight(strip[3]));
        }

        // Deleting row 1, tab B, leaves three tabs, moves C up to row 1 and updates the counter.
        strip[1].findViewById(R.id.deleteAction_tab).performClick();
        idle();
        strip = strip(a);
        assertEquals(3, a.tabManager.size());
        assertEquals("C", rowTitle(strip, 1));
        assertEquals("3", ((TextView) a.findViewById(R.id.notif_count_text)).getText().toString());

        a.findViewById(R.id.menu_tab_button).performClick();
        idle();
        ListView menu = popupList();
        // The tab menu has two items: the first closes all tabs, shows the home screen and hides
        // the tab icon; the second finishes the activity.
        assertEquals(2, menu.getCount());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle();
        assertEquals(0, a.tabManager.size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainscreenui).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.notificationTabIcon2).getVisibility());

        a.findViewById(R.id.menu_tab_button).performClick();
        idle();
        menu = popupList();
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        assertTrue(a.isFinishing());
    }
}
