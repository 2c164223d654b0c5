package app.bridge;

import android.view.View;

/**
 * Tab and page events from the browser UI; every method must be implemented.
 */
public interface TabActionListener {
    void onShowTabs();

    void onSelectTab(int i);

    void onCloseAllTabs();

    void updateUrl(String url, boolean startActivity);

    void setForwardButtonEnabled(boolean equals);

    void onBrowserMenuProgress(int i);

    void onHide();

    void onShow();

    void onProgress(int progress);

    void onTabRemoved(int positionIndex);

    void onRefresh();

    void setTabView(View view);
}
