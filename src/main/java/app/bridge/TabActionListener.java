package app.bridge;

import android.view.View;

/**
 * Tab and page events from the browser UI; every method must be implemented.
 */
public interface TabActionListener {
    void onShowTabs();

    void onSelectTab(int position);

    void onCloseAllTabs();

    void updateUrl(String url, boolean showTitle);

    void setForwardButtonEnabled(boolean enabled);

    void onBrowserMenuProgress(int progress);

    void onHide();

    void onShow();

    void onProgress(int count);

    void onTabRemoved(int positionIndex);

    void onRefresh();

    void setTabView(View view);
}
