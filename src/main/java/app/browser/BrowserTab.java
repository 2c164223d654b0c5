/*
 * Wraps one WebView as a browser tab: the constructor configures it from stored preferences, and
 * two inner clients turn the WebView's page and chrome events into calls on the activity's
 * BrowserViewCallback. Progress, title, the foreground and fullscreen flags and the thumbnail are
 * fields written by those callbacks and read through the getters. Address bar, forward button and
 * progress bar updates go out only while the tab is in the foreground, but tab-row refreshes,
 * history records and page-start notices go out for every tab. destroy must be the last call.
 */
package app.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.BrowserViewCallback;
import app.download.DownloadStartListener;
import app.history.HistoryDatabase;
import app.suggest.ui.ScrollTouchListener;
import com.fentero.fastindianbrowser.base.PreferenceHelper;
import core.data.bus.EventBus;
import ui.BrowserSettings;

/**
 * One open page: owns its WebView and reports the page's events to the hosting activity through
 * BrowserViewCallback. Each finished page is recorded in the history database.
 */
public class BrowserTab {
    /**
     * Replaces the WebView's own agent when the DESKTOP preference is on, together with wide
     * viewport and overview mode so pages lay out at desktop width.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    EventBus eventBus;
    private final BrowserViewCallback host;
    private final HistoryDatabase historyDatabase;
    private final WebView webView;
    private String title = "";
    /**
     * Starts at 100 so a tab that never loaded reports no reload; onPageStarted drops it to 0,
     * onProgressChanged moves it up and onPageFinished sets 100.
     */
    private int progress = 100;
    private boolean foreground;
    private boolean fullscreenShown;
    private Bitmap thumbnail;

    /**
     * The activity must implement BrowserViewCallback. An empty url opens a blank tab.
     */
    public BrowserTab(Activity activity, String url, HistoryDatabase historyDatabase) {
        // The cast throws ClassCastException for an activity without BrowserViewCallback, so the
        // mistake shows at construction rather than at the first page event.
        this.host = (BrowserViewCallback) activity;
        this.historyDatabase = historyDatabase;
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With automatic window opening this lets window.open reach onCreateWindow below, which
        // passes the request to the host.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (PreferenceHelper.readBoolean(activity, "DESKTOP", false)) {
            settings.setUserAgentString(DESKTOP_USER_AGENT);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        // Images default to on; when off, both automatic loading and network image fetching are
        // turned off.
        boolean images = PreferenceHelper.readBoolean(activity, "SWITCH_IMAGES", true);
        settings.setLoadsImagesAutomatically(images);
        settings.setBlockNetworkImage(!images);
        // CookieManager is shared by the whole app, so each new tab reapplies the current cookie
        // preference to every tab.
        CookieManager.getInstance().setAcceptCookie(BrowserSettings.isCookiesEnabled(activity));
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        webView.setDownloadListener(new DownloadStartListener(activity));
        webView.setOnTouchListener(new ScrollTouchListener(activity));
        if (url != null && !url.isEmpty()) {
            loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        String url = webView.getUrl();
        return url == null ? "" : url;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isFullscreenShown() {
        return fullscreenShown;
    }

    /**
     * A page that had not finished loading is loaded again when it comes back.
     */
    public Boolean needsReload() {
        // True from onPageStarted until onPageFinished or a progress of 100, so a tab paused
        // mid-load reports it.
        return progress < 100;
    }

    public boolean isShown() {
        return webView.isShown();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goBack() {
        webView.goBack();
    }

    public void goForward() {
        webView.goForward();
    }

    public void requestPageFocus() {
        webView.requestFocus();
    }

    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    /**
     * Detaching before destroy keeps no layout holding a destroyed view; afterwards every method
     * here still calls into the destroyed WebView, so the tab must be dropped.
     */
    public void destroy() {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * Draws the current frame into a new RGB_565 bitmap at two bytes per pixel, so 1080x1920 takes
     * about 4 MB; with no size yet, the previous thumbnail stays.
     */
    private void captureThumbnail() {
        if (webView.getWidth() > 0 && webView.getHeight() > 0) {
            thumbnail = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
            webView.draw(new Canvas(thumbnail));
        }
    }

    private class TabWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress = 0;
            if (foreground) {
                host.updateUrl(url, false);
            }
            // title is still the previous page's here; the new one comes later through
            // onReceivedTitle or onPageFinished.
            host.onPageStarted(url, title);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress = 100;
            // A null or empty title from the WebView keeps the title received earlier, so history
            // gets the best title known.
            if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                title = view.getTitle();
            }
            historyDatabase.visitHistoryItem(url, title);
            captureThumbnail();
            // The tab strip's row shows the title and preview: the host refreshes it.
            host.onTabUpdated(BrowserTab.this);
            // The url goes out with true after loading, where onPageStarted sends false.
            if (foreground) {
                host.updateUrl(url, true);
                host.setForwardButtonEnabled(view.canGoForward());
                host.onBrowserMenuProgress(progress);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Uri.getHost returns null for addresses without a host, such as data: urls; the host
            // then gets an empty string.
            String resourceHost = Uri.parse(url).getHost();
            host.onLoadResource(url, title, resourceHost == null ? "" : resourceHost);
        }
    }

    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            if (foreground) {
                host.onBrowserMenuProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            title = newTitle == null ? "" : newTitle;
            host.onReceivedTitle(title, getUrl());
            host.onTabUpdated(BrowserTab.this);
            if (foreground) {
                host.updateUrl(getUrl(), true);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            host.onTabUpdated(BrowserTab.this);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            fullscreenShown = true;
            host.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullscreenShown = false;
            host.onExitFullscreen();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Returning true commits the host to sending resultMsg with a new WebView attached;
            // otherwise the page's new window never loads.
            host.onCreateWindow(resultMsg);
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            host.onCloseTab(BrowserTab.this);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true hands filePathCallback to the host, which must eventually call
            // onReceiveValue on it, with null when the user cancels.
            host.onFileChooser(filePathCallback);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The host is only told about the prompt; the default handling still decides its
            // result.
            host.onJsPrompt(url, message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
