/*
 * Exercises browsing history: a page whose load finished is recorded, an upward fling on the page
 * opens the history screen, and that screen copies, shares, opens and deletes rows, singly or all
 * from its menu. The row and option helpers are borrowed from BookmarksTest, because both list
 * screens use the same row ids and the same order of options. The history screen loads its list in
 * the background, so open waits for an adapter before any row is touched.
 */
package com.fentero.fastindianbrowser;

import static com.fentero.fastindianbrowser.BookmarksTest.choose;
import static com.fentero.fastindianbrowser.BookmarksTest.idle;
import static com.fentero.fastindianbrowser.BookmarksTest.link;
import static com.fentero.fastindianbrowser.BookmarksTest.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import app.history.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finished pages recorded, the history screen and the upward fling that opens it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Starts the screen and waits until its background load has set an adapter. */
    static ListView open(Intent intent) throws InterruptedException {
        // The intent may be null, as when a test opens the screen directly.
        MyHistoryActivity screen = Robolectric.buildActivity(MyHistoryActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listViewFragment);
        // Up to 100 rounds of a 50 ms sleep and an idle, about 5 s; the idle applies what the
        // background load posts back, and if no adapter is set by then assertNotNull fails.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(list.getAdapter());
        return list;
    }

    @Test
    public void finishedPageIsListedAfterAnUpwardFlingAndCopiedSharedOpened() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        WebView page = visit(main, BookmarksTest.URL).getWebView();
        // All three events share down time t: down at y 700, move to 400 after 10 ms, up at 100
        // after 20 ms, a fast upward fling.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 700, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
        // nextStarted idles until the fling has started an activity.
        Intent next = AppStartTest.nextStarted(main);
        assertEquals(MyHistoryActivity.class.getName(), next.getComponent().getClassName());
        ListView list = open(next);
        // The list's context is the activity that inflated it.
        MyHistoryActivity screen = (MyHistoryActivity) list.getContext();
        assertEquals(1, list.getChildCount());
        assertEquals("example.com/page", link(list, 0));
        assertTrue(BookmarksTest.share(screen, list).endsWith("\n" + BookmarksTest.URL));
        choose(list, 0, 2);
        assertEquals(BookmarksTest.URL, BookmarksTest.clip());
        // Here option 0 opens the page, where BookmarksTest clicks the row.
        choose(list, 0, 0);
        assertEquals(BookmarksTest.URL, BookmarksTest.opened(screen));
    }

    @Test
    public void rowsDeleteOneThenAllFromTheMenuDownToTheEmptyState() throws Exception {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        // Recorded straight in the database before the screen opens, so its first load lists all
        // three.
        for (String url : new String[] {"http://a.test/", "http://b.test/", "http://c.test/"}) db.visitHistoryItem(url, url);
        ListView list = open(null);
        MyHistoryActivity screen = (MyHistoryActivity) list.getContext();
        // Deletes row 1, after which the old third row, c.test, moves up to index 1.
        choose(list, 1, 3);
        assertEquals(2, list.getChildCount());
        assertEquals("c.test", link(list, 1));
        // ".test" matches all three hosts, so a size of 2 shows the row was removed from storage,
        // not only from the list.
        assertEquals(2, db.searchHistory(".test").size());
        // Delete-all is an options menu item here, where bookmarks use a button on the screen.
        shadowOf(screen).clickMenuItem(R.id.delete_all);
        idle();
        BookmarksTest.yes();
        assertEquals(0, db.searchHistory(".test").size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragmentEmptyView).getVisibility());
    }

    @Test
    public void emptyHistoryShowsItsMessageAndItsMenuAsksNothing() throws Exception {
        MyHistoryActivity screen = (MyHistoryActivity) open(null).getContext();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragmentEmptyView).getVisibility());
        assertEquals("No History Saved Yet", screen.emptyText.getText().toString());
        // With nothing stored, the menu item opens no confirmation dialog.
        shadowOf(screen).clickMenuItem(R.id.delete_all);
        idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
