/*
 * Holds the browser's open tabs in an ordered list plus a pointer to the current one, with list
 * access synchronized on the instance. The constructor fills the history database, event bus and
 * application fields through the app component, and newTab hands historyDatabase to each
 * BrowserTab. Adding, deleting and clearing tabs report the new count to the listener; switching
 * does not. Pause, resume, connectivity and destroy calls are fanned out to every tab in list
 * order.
 */
package com.fentero.fastindianbrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.fentero.app.MyBrowserApp;

import app.bridge.DataCallback;
import app.bridge.ResultCallback;
import app.browser.BrowserTab;
import app.history.HistoryDatabase;
import core.data.bus.EventBus;
import ui.AsyncTaskHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's list of open tabs and which one is current. The progress listener is told the
 * number of open tabs whenever it changes.
 */
public class InjectableApp {

    /**
     * Receives the number of open tabs.
     */
    public interface ProgressListener {
        void onProgress(int tabCount);
    }

    /**
     * Package-private so that AppMembersInjector in this package can assign them; they stay null
     * until injection has run.
     */
    HistoryDatabase historyDatabase;
    EventBus eventBus;
    Application application;

    private final List<BrowserTab> tabs = new ArrayList<>();
    /**
     * Either null or one of the listed tabs. Each removal path reassigns it, so it never points at
     * a removed tab.
     */
    private BrowserTab currentTab;
    private ProgressListener progressListener;

    public InjectableApp() {
        MyBrowserApp.getAppComponent().injectActivity(this);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void notifyTabCount() {
        // Nothing is reported while no listener is set, and a count missed then is not replayed
        // later.
        if (progressListener != null) {
            progressListener.onProgress(tabs.size());
        }
    }

    /**
     * Opens the page the intent asks for: its data, or the "bookmarksurl" extra that the
     * bookmarks screen puts. An intent with neither, or none, opens nothing.
     */
    public AsyncTaskHandle<Void> initializeTabs(final Activity activity, final Intent intent) {
        return AsyncTaskHandle.create(new ResultCallback<Void>() {
            @Override
            public void onResult(DataCallback<Void> callback) {
                // Intent data takes precedence; the extra is read only when getData is null.
                String url = null;
                if (intent != null) {
                    url = intent.getData() != null ? intent.getDataString() : intent.getStringExtra("bookmarksurl");
                }
                if (url != null) {
                    newTab(activity, url);
                }
                // onStart is called whether or not a tab was opened, so the caller always hears
                // completion.
                callback.onStart();
            }
        });
    }

    /**
     * The new tab goes last and becomes the current one: the tab strip inserts its row at the
     * current tab's position.
     */
    public synchronized BrowserTab newTab(Activity activity, String url) {
        BrowserTab tab = new BrowserTab(activity, url, historyDatabase);
        tabs.add(tab);
        currentTab = tab;
        notifyTabCount();
        return tab;
    }

    /**
     * Removes and destroys the tab at the position. Returns whether the current tab changed, in
     * which case the tab now at that place (or the last one) becomes current.
     */
    public synchronized boolean deleteTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return false;
        }
        BrowserTab tab = tabs.remove(position);
        // Checked before reassigning. With tabs [A,B,C] and B current, deleting 1 leaves [A,C] and
        // min(1,1) makes C current. With [A,B] and B current, deleting 1 gives min(1,0)=0, so A
        // becomes current.
        boolean wasCurrent = tab == currentTab;
        if (wasCurrent) {
            currentTab = tabs.isEmpty() ? null : tabs.get(Math.min(position, tabs.size() - 1));
        }
        // The tab is destroyed only after it is out of the list and currentTab no longer refers to
        // it.
        tab.destroy();
        notifyTabCount();
        return wasCurrent;
    }

    public synchronized BrowserTab switchToTab(int position) {
        // An out-of-range position leaves the current tab unchanged.
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        currentTab = tabs.get(position);
        return currentTab;
    }

    public synchronized BrowserTab getCurrentTab() {
        return currentTab;
    }

    public synchronized BrowserTab getTabAt(int position) {
        return position < 0 || position >= tabs.size() ? null : tabs.get(position);
    }

    public synchronized int positionOf(BrowserTab tab) {
        return tabs.indexOf(tab);
    }

    public synchronized int indexOfCurrentTab() {
        // -1 when there is no current tab, since indexOf(null) matches no entry in a list that
        // never holds null.
        return tabs.indexOf(currentTab);
    }

    public synchronized int lastTabIndex() {
        // -1 for an empty list.
        return tabs.size() - 1;
    }

    public synchronized int size() {
        return tabs.size();
    }

    public synchronized void notifyConnectionStatus(boolean isConnected) {
        for (BrowserTab tab : tabs) {
            tab.getWebView().setNetworkAvailable(isConnected);
        }
    }

    public synchronized void pauseAll() {
        for (BrowserTab tab : tabs) {
            tab.onPause();
        }
    }

    public synchronized void resumeAll(Context context) {
        for (BrowserTab tab : tabs) {
            tab.onResume();
            tab.resumeTimers();
        }
    }

    /**
     * Ends the browsing session: session cookies go.
     */
    public void clearSavedState() {
        // With a null callback the removal finishes asynchronously and no one is told when; the
        // tabs themselves are untouched.
        CookieManager.getInstance().removeSessionCookies(null);
    }

    public synchronized void closeAllTabs() {
        for (BrowserTab tab : tabs) {
            tab.destroy();
        }
        // Cleared after the loop, so the list is never modified while it is being iterated.
        tabs.clear();
        currentTab = null;
        notifyTabCount();
    }

    public void shutdown() {
        closeAllTabs();
    }
}
