/*
 * Helpers for the Application's activity lifecycle handling: clearing the browser screen's static
 * instance field, and an adapter class for lifecycle callbacks.
 */
package core.browser.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fentero.fastindianbrowser.main.MainBrowserActivity;

/**
 * Activity lifecycle helpers for the Application.
 */
public final class LifecycleUtils {

    /**
     * Drops the static reference the browser screen keeps to its newest instance once that
     * instance is destroyed.
     */
    public static void releaseActivity(Activity activity, Application application) {
        // Identity comparison: if a newer instance has already replaced the field, destroying an
        // older activity leaves the field in place.
        if (MainBrowserActivity.instance == activity) {
            MainBrowserActivity.instance = null;
        }
    }

    /**
     * ActivityLifecycleCallbacks with empty methods, so callers override only what they need.
     */
    public abstract static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
