package app.bridge;

/**
 * Start, stop, scroll and page-change events; all four must be implemented.
 */
public interface PageStateListener {
    void onTabAdded();

    void onScrolled(int i);

    void onTabsChanged();

    void onPageChanged(int i);
}
