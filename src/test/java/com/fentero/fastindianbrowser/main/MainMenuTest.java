/*
 * Opens the main menu popup of MyMainActivity under Robolectric and picks its items by id. For
 * each item it checks the effect on the page, the clipboard, bookmarks, started activities, saved
 * pictures or the tab list. menu clicks the menu icon and digs the ListView out of the latest
 * popup window, pick clicks the row whose MenuItem has the wanted id, and choose chains the two.
 * pictures polls the public Pictures folder because the screen capture is written in the
 * background.
 */
package com.fentero.fastindianbrowser.main;

import static com.fentero.fastindianbrowser.main.NavigationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import app.history.Bookmark;
import com.fentero.fastindianbrowser.MyBookmarksActivity;
import com.fentero.fastindianbrowser.MyDownloadActivity;
import com.fentero.fastindianbrowser.MySettingsActivity;
import com.fentero.fastindianbrowser.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main menu's items, each chosen from the shown menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Searches the view tree depth first and returns the view itself if it is a ListView,
     * otherwise the first ListView among its descendants, or null when there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Opens the menu from its icon and taps the item. */
    static void choose(MyMainActivity main, int itemId) {
        pick(menu(main), itemId);
    }

    static ListView menu(MyMainActivity main) {
        main.findViewById(R.id.mainMenuIcon333).performClick();
        idle();
        // The menu is shown in a popup window, so its list is looked up from that window's content
        // view and not from the activity layout.
        return listIn(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
    }

    static void pick(ListView list, int itemId) {
        for (int i = 0; i < list.getCount(); i++) {
            // Rows hold MenuItem objects, and matching by item id keeps the tests independent of
            // the menu's order; if no row matches, the test fails with the id.
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    static String started(MyMainActivity main) {
        // getNextStartedActivity consumes the intent it returns, so successive calls read the
        // activities started by successive choices in order.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** The files in the Pictures folder, once the background save had time to write one. */
    static File[] pictures() throws InterruptedException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Waits up to 50 rounds of 100 ms, about 5 s, until the folder exists, holds a file and
        // its first file is not empty, running main-looper tasks between the sleeps.
        for (int i = 0; i < 50 && (folder.listFiles() == null || folder.listFiles().length == 0
                || folder.listFiles()[0].length() == 0); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
        // listFiles returns null when the folder is missing, and that case becomes an empty array.
        return folder.listFiles() == null ? new File[0] : folder.listFiles();
    }

    @Test
    public void eachItemEndsInItsResult() throws Exception {
        // Screen capture is expected to save only on mounted storage;
        // pagePictureNeedsWritableStorage covers the read-only case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyMainActivity main = AppStartTest.startApp();
        WebView page = openPage(main);
        chrome(page).onReceivedTitle(page, "Home");
        // Adds LINK after PAGE in the WebView's history, so back and forward have an entry to move
        // to.
        shadowOf(page).pushEntryToHistory(LINK);
        choose(main, R.id.backpage);
        assertEquals(PAGE, page.getUrl());
        choose(main, R.id.forpage);
        assertEquals(LINK, page.getUrl());

        choose(main, R.id.copymain);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(main, R.id.shareMain);
        // Sharing goes through a chooser, and the SEND intent sits in the chooser's EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the page title, a newline, then the address.
        assertEquals("Home\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        choose(main, R.id.bookmarkadd);
        Bookmark bookmark = Bookmark.listAll(Bookmark.class).get(0);
        // The bookmark is expected to store the address as its label and the page title as its
        // folder.
        assertEquals(LINK, bookmark.getLabel());
        assertEquals("Home", bookmark.getFolder());
        choose(main, R.id.capture_screen);
        File[] pictures = pictures();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".png"));

        choose(main, R.id.bookmarksopen);
        assertEquals(MyBookmarksActivity.class.getName(), started(main));
        choose(main, R.id.downlaodmanager);
        assertEquals(MyDownloadActivity.class.getName(), started(main));
        choose(main, R.id.settings);
        assertEquals(MySettingsActivity.class.getName(), started(main));
        choose(main, R.id.translate);
        assertEquals("https://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&sl=auto&sp=nmt3&tl=en&u="
                + Uri.encode(LINK), shadowOf(page).getLastLoadedUrl());
        // Exit from the menu is expected to close every tab and finish the activity.
        choose(main, R.id.exit_menu2);
        assertEquals(0, main.tabManager.size());
        assertTrue(main.isFinishing());
    }

    /** The page closes its window while the menu is open: translate and share do nothing, add bookmark asks to wait. */
    @Test
    public void itemsChosenAfterThePageClosedItsWindow() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        // Each round opens a fresh page and keeps the menu list it got before the page closes its
        // window, so the pick comes when there is no tab left.
        for (int item : new int[]{R.id.translate, R.id.shareMain, R.id.bookmarkadd}) {
            WebView page = openPage(main);
            ListView list = menu(main);
            chrome(page).onCloseWindow(page);
            idle();
            pick(list, item);
            assertEquals(0, main.tabManager.size());
        }
        // Only the latest toast is checked, and it comes from add bookmark, the last item of the
        // loop.
        assertEquals(main.getString(R.string.wait_until_page_loads), ShadowToast.getTextOfLatestToast());
    }

    /** The page picture is taken only when storage can be written. */
    @Test
    public void pagePictureNeedsWritableStorage() throws Exception {
        // With read-only storage, pictures runs all 50 of its rounds and finds no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        MyMainActivity main = AppStartTest.startApp();
        openPage(main);
        choose(main, R.id.capture_screen);
        assertEquals(0, pictures().length);
    }
}
