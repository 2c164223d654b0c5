/*
 * Concrete browser screen that fills in the MainBrowserActivity hooks. Received titles go to
 * checkNotEmpty, and the cleanup task sets cookie acceptance from the browser settings. Showing
 * the screen makes the main screen layout visible and hides the UI layout. Pausing clears the tab
 * session, and an exit intent closes the app.
 */
package com.fentero.fastindianbrowser.main;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.bridge.DataCallback;
import app.bridge.ResultCallback;
import ui.AppUtils;
import ui.AsyncTaskHandle;
import ui.BrowserSettings;

public class MyMainActivity extends MainBrowserActivity
{

    @Override
    public void onReceivedTitle(String title, String url) {
        checkNotEmpty(title, url);
    }

    @Override
    public AsyncTaskHandle<Void> createCleanupTask() {
        return AsyncTaskHandle.create(new ResultCallback<Void>() {
            @Override
            public void onResult(DataCallback<Void> callback) {
                final CookieManager cookieManager = CookieManager.getInstance();
                // Below Lollipop the CookieSyncManager is created first, because those versions
                // need it before cookies can be synced; newer versions skip this.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    CookieSyncManager.createInstance(MyMainActivity.this);
                cookieManager.setAcceptCookie(BrowserSettings.isCookiesEnabled(MyMainActivity.this));
                // The callback is signalled only after cookie acceptance has been set from the
                // user's setting.
                callback.onStart();
            }
        });
    }

    @Override
    public void onShow() {
        mainScreenLayout.setVisibility(View.VISIBLE);
        uiLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An exit intent ends the app and is not passed to the superclass; every other intent has
        // its URL handled before the platform sees it.
        if (AppUtils.isExitIntent(intent)) {
            exitApp();
        } else {
            handleNewIntentUrl(intent);
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tab session is cleared after the platform pause has run, so it is cleared on every
        // pause, including before the screen is stopped.
        clearTabSession();
    }

}
