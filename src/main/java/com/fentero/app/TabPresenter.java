/*
 * Mediates between a tab-hosting activity and its tab manager. The activity must implement both
 * TabActionListener and BrowserViewCallback; it supplies the InjectableApp whose tabs this class
 * adds, closes, switches and restores, and each change is reported back through the listener.
 * selectTab tracks currentTab as the foreground tab, moving the previous one out of the foreground
 * or tearing it down. The app component must already exist, since the constructor injects
 * dataManager before anything else.
 */
package com.fentero.app;

import android.app.Activity;
import android.content.Intent;

import com.fentero.fastindianbrowser.InjectableApp;

import app.bridge.BrowserViewCallback;
import app.bridge.TabActionListener;
import app.browser.BrowserTab;
import ui.AsyncTaskHandle;
import core.browser.ui.TaskCallback;
import ui.executor.ExecutorProvider;
import app.util.FileRenamer;
import core.data.bus.EventBus;

public class TabPresenter {


    /**
     * The tab last passed to selectTab; after a close made while suppressTabSwitch is set, it can
     * differ from the manager's current tab.
     */
    private BrowserTab currentTab;
    /**
     * When true, closing a fullscreen tab whose needsReload is TRUE calls view.onShow and then
     * clears this flag.
     */
    public boolean pendingReload;

    public final TabActionListener view;
    public final InjectableApp tabModel;

    EventBus dataManager;

    public TabPresenter(TabActionListener browserActivity) {
        MyBrowserApp.getAppComponent().injectAppService(this);
        // Casts the listener, so an activity that lacks BrowserViewCallback fails here with
        // ClassCastException.
        tabModel = ((BrowserViewCallback) browserActivity).getTabManager();
        this.view = browserActivity;
        // Forwards tab-count changes from the manager to the view until destroy removes the
        // listener.
        tabModel.setProgressListener(new InjectableApp.ProgressListener() {
            @Override
            public void onProgress(int tabCount) {
                view.onTabCountChanged(tabCount);
            }
        });
    }

    /**
     * Selects a tab, pausing the previously selected tab and showing the given one.
     *
     * @param tab the tab to select, or null if no tabs remaining
     */
    private void selectTab(BrowserTab tab) {
        if (tab == null) {
            view.removeTabView();
            if (currentTab != null) {
                currentTab.onPause();
                currentTab.destroy();
            }

        } else if (tab.getWebView() == null) {
            // A tab without a WebView is handled like no tab: the view is cleared and the old tab
            // paused and destroyed, yet currentTab still becomes this tab.
            view.removeTabView();
            if (currentTab != null) {
                currentTab.onPause();
                currentTab.destroy();
            }

        } else {
            // The previous tab only leaves the foreground here; it is neither paused nor
            // destroyed.
            if (currentTab != null) {
                currentTab.setForeground(false);
            }

            tab.onResume();
            tab.resumeTimers();
            tab.setForeground(true);
            view.onBrowserMenuProgress(tab.getProgress());
            view.setForwardButtonEnabled(tab.canGoForward());

            FileRenamer.enabled = false;
            view.updateUrl(tab.getUrl(), true);
            view.setTabView(tab.getWebView());

            // A negative position skips the onSelectTab callback.
            if (tabModel.positionOf(tab) >= 0) {
                view.onSelectTab(tabModel.positionOf(tab));
            }

        }
        currentTab = tab;
    }

    /**
     * Does nothing when the manager has no tab at the position.
     */
    public void closeTab(int position) {
        BrowserTab tab = tabModel.getTabAt(position);
        if (tab != null) {
            boolean wasFullscreen;
            // While suppressTabSwitch is set, the closed tab counts as not fullscreen and the new
            // current tab is not selected; the flag is cleared by this close, current tab or not.
            if (MyBrowserApp.suppressTabSwitch) {
                wasFullscreen = false;
            } else {
                wasFullscreen = tab.isFullscreenShown();
            }
            // Boolean.TRUE.equals makes a null needsReload count as false, so a reload needs
            // pendingReload, a fullscreen tab and an explicit TRUE.
            boolean shouldReload = pendingReload && wasFullscreen && Boolean.TRUE.equals(tab.needsReload());
            BrowserTab oldCurrentTab = tabModel.getCurrentTab();
            if (tabModel.size() <= 1 && oldCurrentTab != null && oldCurrentTab.getUrl().equals(Boolean.TRUE)) {
                view.onShow();
            } else {
                // A fullscreen tab's view is removed from the screen before the tab is deleted.
                if (wasFullscreen) {
                    view.removeTabView();
                }
                // The next tab is selected only when the manager reports a deletion and the flag
                // is clear.
                if (tabModel.deleteTab(position)) {
                    if (!MyBrowserApp.suppressTabSwitch) {
                        onTabChanged(tabModel.indexOfCurrentTab());
                    }
                }
                MyBrowserApp.suppressTabSwitch = false;
                BrowserTab newTab = tabModel.getCurrentTab();

                view.onTabRemoved(position);

                if (newTab == null) {
                    view.onAllTabsClosed();
                } else {
                    // When the current tab changed, the old one is paused and the new index
                    // reported; with the flag set, this is the only update the new tab receives.
                    if (newTab != oldCurrentTab) {
                        if (oldCurrentTab != null)
                            oldCurrentTab.onPause();
                        view.onSelectTab(tabModel.indexOfCurrentTab());
                    }

                    if (shouldReload) {
                        pendingReload = false;
                        view.onShow();
                    }

                    // Only reached when a tab remains; onAllTabsClosed covers the empty case
                    // instead.
                    view.onTabCountChanged(tabModel.size());
                }
            }
        }
    }

    /**
     * Does nothing when there is no current tab.
     */
    public void loadUrl(String url) {
        BrowserTab tab = tabModel.getCurrentTab();
        if (tab != null) {
            tab.loadUrl(url);
        }
    }

    /**
     * Synchronized with onTabChanged. The first tab is resumed even when show is false; with show
     * true, the newest tab at lastTabIndex becomes current and is selected. Always returns true.
     */
    public synchronized boolean addTab(String url, boolean show) {
        BrowserTab tab = tabModel.newTab((Activity) view, url);
        if (tabModel.size()  == 1) {
            tab.onResume();
        }

        view.onTabAdded();

        if (show) {
            selectTab(tabModel.switchToTab(tabModel.lastTabIndex()));
        }
        view.onTabCountChanged(tabModel.size());

        return true;
    }

    public void pauseTabs() {
        tabModel.pauseAll();
    }

    public void resumeTabs() {
        tabModel.getCurrentTab();
    }

    public void handleIntent(Intent intent) {

        // Restoring tabs runs as an asynchronous task, and the view is updated only after it
        // completes.
        AsyncTaskHandle<Void> restoreTask = tabModel.initializeTabs((Activity) view, intent);
        // Delivers onComplete on the main executor, where the view callbacks are made.
        restoreTask.callbackOn(ExecutorProvider.getMainExecutor());
        restoreTask.setResultListener(new TaskCallback<Void>() {
            @Override
            public void onComplete () {
                view.onTabsRestored();
                view.onTabCountChanged(tabModel.size());
                // When no tabs were restored, onTabChanged ignores any index because the size is
                // zero.
                onTabChanged(tabModel.lastTabIndex());
            }
        });

    }

    public void destroy() {
        // Passing null clears the tab view and pauses and destroys the current tab before the
        // listener is detached and the manager shut down.
        selectTab(null);
        tabModel.setProgressListener(null);
        tabModel.shutdown();
    }

    public void scrollToTab(BrowserTab tab) {

        view.onSelectTab(tabModel.positionOf(tab));

    }

    public synchronized void onTabChanged(int position) {

        // Example: with 3 tabs, positions 0 to 2 are selected, while 3 or -1 return silently.
        if (position < 0 || position >= tabModel.size()) return;

        selectTab(tabModel.switchToTab(position));
    }

}
