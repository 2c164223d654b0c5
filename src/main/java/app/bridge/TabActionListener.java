/*
 * Receives tab-list and toolbar updates: selection, restore, close, count, URL, forward button,
 * progress and tab view attach or detach. Every method must be implemented.
 */
package app.bridge;

import android.view.View;

public interface TabActionListener {
    void onAllTabsClosed();

    void onSelectTab(int position);

    void onTabsRestored();

    void updateUrl(String url, boolean showTitle);

    void setForwardButtonEnabled(boolean enabled);

    void onBrowserMenuProgress(int progress);

    void removeTabView();

    void onShow();

    void onTabCountChanged(int count);

    void onTabRemoved(int positionIndex);

    void onTabAdded();

    void setTabView(View view);
}
