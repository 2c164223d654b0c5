package app.bridge;

/**
 * Tab list events: a tab added, removed or changed, and the whole list changed; all four must be
 * implemented.
 */
public interface PageStateListener {
    void onTabAdded();

    void onTabRemoved(int i);

    void onTabsChanged();

    void onPageChanged(int i);
}
