/*
 * Application subclass that sets up process-wide services at startup. onCreate reads the app name,
 * wraps the default uncaught-exception handler, builds the injection component from an AppModule
 * and injects this instance, enables WebView debugging, and registers activity-destroy cleanup. It
 * then starts the runtime, the initializer and the downloader. The component, executors and flags
 * are static, so other classes reach them through getters once onCreate has run; before that
 * getAppComponent returns null.
 */
package com.fentero.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.webkit.WebView;
import android.widget.Toast;

import com.karumi.dexter.R;

import app.download.manager.DownloadApp;
import core.base.AppRuntime;
import core.base.BaseApplication;
import app.bridge.AppComponent;
import app.bridge.MemberInjector;
import core.browser.ui.LifecycleUtils;
import core.data.bus.EventBus;
import startup.lib.core.Initializer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MyBrowserApp extends BaseApplication {

    public static String appName;
    EventBus dataManager;

    /**
     * Read and then cleared by TabPresenter.closeTab; while it is true, a close neither treats the
     * tab as fullscreen nor selects the new current tab.
     */
    public static boolean suppressTabSwitch;

    /**
     * Backed by one worker thread, so tasks handed out through getIoExecutor run one at a time in
     * submission order.
     */
    private static final Executor ioExecutor = Executors.newSingleThreadExecutor();

    /**
     * Creates threads on demand and reuses idle ones, with no upper bound on their number.
     */
    private static final Executor cachedExecutor = Executors.newCachedThreadPool();




    /**
     * Assigned in onCreate and null until then.
     */
    private static MemberInjector appComponent;


    public static void copyToClipboard(Context context,String text) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // The text is stored under the clip label "URL".
        ClipData clip = ClipData.newPlainText("URL", text);
        clipboard.setPrimaryClip(clip);
    }

    public static MyBrowserApp from(Context context) {
        // The cast works only when the context's application context is this class; otherwise it
        // throws ClassCastException.
        return (MyBrowserApp) context.getApplicationContext();
    }

    public static MemberInjector getAppComponent() {
        return appComponent;
    }

    public static Executor getIoExecutor() {
        return ioExecutor;
    }

    /**
     * Shows a long toast and shows it again on each one-second tick of a 3000 ms timer, then
     * cancels it when the timer finishes.
     */
    public void showToast(Context context, String text) {

        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);

        CountDownTimer toastCountDown;
        toastCountDown = new CountDownTimer(3000, 1000 /*Tick duration*/) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }
            public void onFinish() {
                toast.cancel();
            }
        };
        toast.show();
        toastCountDown.start();
    }

    public static Executor getCachedExecutor() {
        return cachedExecutor;
    }

    public static boolean isDebug () {
        // Returns true unconditionally, so the WebView debugging branch in onCreate runs on every
        // device at API 19 or above.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appName = getString(R.string.app_name);

        // Delegate to the previous handler, or exit when there is none
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if(defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
                else {
                    // Exit status 2 is used only when no handler was installed before this one.
                    System.exit(2);
                }
            }
        });

        // The component must be built and stored before any TabPresenter is created, because
        // TabPresenter's constructor calls getAppComponent.
        AppComponent.AppComponentBuilder builder = AppComponent.builder();
        builder.appModule(new AppModule(this));
        appComponent = builder.build();
        appComponent.injectBrowserApp(this);

        // KITKAT is API 19, the first level that has setWebContentsDebuggingEnabled.
        if (isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        registerActivityLifecycleCallbacks(new LifecycleUtils.ActivityCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs for each activity of this app as it is destroyed.
                LifecycleUtils.releaseActivity(activity, MyBrowserApp.this);
            }
        });

        AppRuntime.init(getApplicationContext());
        Initializer.init(this);
        new DownloadApp().initDownloader(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppRuntime.shutdown();
    }

}
