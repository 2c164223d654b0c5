/*
 * Drives the bookmarks feature under Robolectric: a bookmark added from the main screen's menu is
 * listed, shared, copied and opened, and rows are deleted one at a time and all at once, down to
 * the empty state. The static helpers are shared with HistoryTest, which imports several of them,
 * so a change to their steps affects both screens' tests. Every UI step ends by idling the main
 * looper, so that posted work and dialogs exist before the next lookup. Bookmarks saved directly
 * with save() are read by the screen and counted through SugarRecord, so both sides use one store.
 */
package com.fentero.fastindianbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import app.browser.BrowserTab;
import app.history.Bookmark;
import com.orm.SugarRecord;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Bookmarks added from the main menu and the bookmarks screen. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /**
     * Compared exactly by the share and copy checks here and in HistoryTest.
     */
    static final String URL = "http://example.com/page";

    static void idle() {
        // Advances the looper clock by a second, so delayed posts up to then run too;
        // SettingsTest's idle runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the page in a new tab and plays its finished load. */
    static BrowserTab visit(MyMainActivity main, String url) {
        main.loadUrl(url, true);
        BrowserTab tab = main.tabManager.getCurrentTab();
        // Robolectric's WebView loads nothing, so the finished-load callback is called by hand;
        // the app then handles the page as if it had loaded, which HistoryTest relies on to find
        // it listed.
        shadowOf(tab.getWebView()).getWebViewClient().onPageFinished(tab.getWebView(), url);
        idle();
        return tab;
    }

    static void pickPopup(int id) {
        // Reads the popup the shadow application saw last, so the menu icon must have been clicked
        // just before.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matches by menu id rather than position; if no id matches, nothing is clicked and a
            // later assertion fails instead.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) menu.performItemClick(null, i, 0);
        }
        idle();
    }

    /** Opens the row's options and picks 0 open, 1 share, 2 copy or 3 delete (then yes). */
    static void choose(ListView list, int row, int item) {
        // Row indexes count laid-out children of the list, not adapter positions, so the row must
        // be visible.
        list.getChildAt(row).findViewById(R.id.iv_studio_settings).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        idle();
        // Delete asks again in a second dialog, so item 3 also presses its positive button.
        if (item == 3) yes();
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String link(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.link2)).getText().toString();
    }

    /** Shares through the row's options and returns the shared text. */
    static String share(Activity screen, ListView list) {
        choose(list, 0, 1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started activity is a chooser, so the shared text is read from the send intent
        // wrapped in its EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static String clip() {
        ClipboardManager cm = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // Takes the first item of the primary clip; a copy must have happened first.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Starts the main screen from the intent a list screen sent and returns what its tab loads. */
    static String opened(Activity screen) {
        // Feeds the intent the list screen sent to a fresh main activity, the way Android would
        // start it.
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        // The list screen finishes as it hands over, rather than staying under the main screen.
        assertTrue(screen.isFinishing());
        return shadowOf(main.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void bookmarkAddedFromMenuIsListedSharedCopiedAndOpened() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        visit(main, URL);
        // The popup closes after a pick, so the icon is clicked again before the second pick.
        main.findViewById(R.id.mainMenuIcon333).performClick();
        idle();
        pickPopup(R.id.bookmarkadd);
        main.findViewById(R.id.mainMenuIcon333).performClick();
        idle();
        pickPopup(R.id.bookmarksopen);
        // nextStarted idles until the main screen has started the bookmarks screen and returns
        // that intent.
        MyBookmarksActivity screen = Robolectric.buildActivity(MyBookmarksActivity.class, AppStartTest.nextStarted(main)).setup().get();
        idle();
        ListView list = screen.findViewById(R.id.listViewFragment);
        // Only the bookmark added from the menu exists, since each test starts with an empty
        // store.
        assertEquals(1, list.getChildCount());
        assertTrue(link(list, 0), link(list, 0).contains("example.com"));
        assertTrue(share(screen, list).endsWith("\n" + URL));
        choose(list, 0, 2);
        assertEquals(URL, clip());
        // A click on the row itself is the second way of opening, besides option 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(URL, opened(screen));
    }

    static ListView screenWith(String... urls) {
        for (String url : urls) new Bookmark(url, "t " + url, url, 0).save();
        // Built without an intent, after the saves, so its first load lists them.
        MyBookmarksActivity screen = Robolectric.buildActivity(MyBookmarksActivity.class).setup().get();
        idle();
        return screen.findViewById(R.id.listViewFragment);
    }

    @Test
    public void rowsDeleteOneAtATimeThenAllAtOnceUpToTheEmptyState() {
        ListView list = screenWith("http://a.test/", "http://b.test/", "http://c.test/", "http://d.test/");
        choose(list, 0, 3);
        // Both deletes take row 0: a, b, c, d becomes b, c, d, then c, d.
        choose(list, 0, 3);
        assertEquals(2, list.getChildCount());
        assertEquals("c.test", link(list, 0));
        assertEquals(2, SugarRecord.count(Bookmark.class));
        // The screen's delete button removes every bookmark once confirmed.
        list.getRootView().findViewById(R.id.delete).performClick();
        idle();
        yes();
        assertEquals(0, SugarRecord.count(Bookmark.class));
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.fragmentEmptyView).getVisibility());
    }

    /** A row bound again for a bookmark without a label keeps nothing of the bookmark it showed. */
    @Test
    public void recycledRowOfAnUnlabelledBookmarkShowsNoneOfTheRowBefore() {
        new Bookmark("http://a.test/", "A", "http://a.test/", 0).save();
        // Saved second so that the unlabelled bookmark is at position 1.
        new Bookmark(null, "N", "http://n.test/", 0).save();
        ListView list = screenWith();
        // Binds position 1 into the view that showed position 0, as the list does when it recycles
        // a row, so link(list, 0) reads that same view.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals("", link(list, 0));
        assertEquals(null, ((ImageView) row.findViewById(R.id.iconsBookmarks2)).getDrawable());
    }

    @Test
    public void emptyScreenShowsItsMessageAndOffersNoDeleteAll() {
        ListView list = screenWith();
        View root = list.getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragmentEmptyView).getVisibility());
        assertEquals("No Bookmark Saved Yet", ((TextView) root.findViewById(R.id.fragmentEmptyText)).getText().toString());
        // With nothing stored, delete-all opens no dialog at all.
        root.findViewById(R.id.delete).performClick();
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
