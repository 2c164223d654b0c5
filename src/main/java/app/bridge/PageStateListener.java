package app.bridge;

/**
 * Start, stop, scroll and page-change events; all four must be implemented.
 */
public interface PageStateListener {
    void onStart2();

    void onScrolled(int i);

    void onStop2();

    void onPageChanged(int i);
}
