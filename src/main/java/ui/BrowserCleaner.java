/*
 * Static helpers that each erase one kind of browsing data: the WebView cache, history, form data,
 * cookies and web storage.
 */
package ui;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import app.history.HistoryDatabase;


/**
 * Wipes what browsing leaves behind.
 */
public final class BrowserCleaner {

    public static void clearCache(Context context) {
        // A new WebView is created only to reach the shared cache; passing true also deletes the
        // cache files on disk.
        new WebView(context).clearCache(true);
    }

    /**
     * Empties the history table; the database may already be closed and dropped (null).
     */
    public static void clearHistory(Context context, HistoryDatabase historyDatabase) {
        if (historyDatabase != null) {
            historyDatabase.clearHistory();
        }
    }

    public static void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearCookies() {
        // With a null callback nothing is told when the removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void clearWebStorage(Context context) {
        WebStorage.getInstance().deleteAllData();
    }
}
