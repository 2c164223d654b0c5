/*
 * Declares what the browser view layer can ask of its host: page and loading state, switching and
 * closing tabs, fullscreen custom views, file choosing, searching and exiting. Every method
 * returns void except getSearchEngineUrl and getTabManager.
 */
package app.bridge;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.browser.BrowserTab;
import com.fentero.fastindianbrowser.InjectableApp;

/**
 * Bridge from the web view layer to the hosting UI: chrome client events, menu actions and
 * navigation requests. getTabManager exposes the hosting InjectableApp.
 */
public interface BrowserViewCallback {
    String getSearchEngineUrl();

    void onShowBrowserUi();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onTabUpdated(BrowserTab tab);

    void onReceivedTitle(String title, String url);

    void onSwitchToTab(int position);

    void onStopOrReload();

    void onFileChooser(ValueCallback<Uri[]> callback);

    InjectableApp getTabManager();

    /**
     * Closing has two overloads, one by list position and one by tab object, and implementers must
     * handle both.
     */
    void onCloseTab(int position);

    void onJsPrompt(String url, String message);

    void onCloseTab(BrowserTab tab);

    void onSearchQuery(String query);

    void setForwardButtonEnabled(boolean enabled);

    void updateUrl(String url, boolean showTitle);

    void onBrowserMenuProgress(int progress);

    void onHistory();

    void onExit();

    void onLoadResource(String url, String title, String host);

    void onSearch(String searchTerm, String engine);

    void handleSpeechResult(String text);

    void onResumeTabs();

    void setLoading(boolean loading);

    void onPageStarted(String url, String title);

    void onOpenInNewTab(String url, boolean closeCurrentTab);

    void onExitFullscreen();

    /**
     * Same as onShowCustomView, but it also carries the orientation requested for the custom view.
     */
    void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

    void onCreateWindow(Message resultMsg);

    void showMainScreen();

    void onStopLoading();

    void onCloseAllTabs();
}
