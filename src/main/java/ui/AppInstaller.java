/*
 * Intent launchers: Play Store pages, with a web fallback, and the system speech recognizer.
 */
package ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;

/**
 * Sends the user to the store or to a system screen.
 */
public final class AppInstaller {

    /**
     * The store page of the package, on the web when no store app is there.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // The market: scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException and the https page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void rateApp(Activity activity) {
        openPlayStore(activity, activity.getPackageName());
    }

    /**
     * The system speech prompt; its result comes back to onActivityResult with requestCode.
     */
    public static void showInstallPrompt(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // With no speech app on the device, a toast replaces the prompt and no result comes
            // back.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            AppUtils.showMessage("Speech input is not available", activity);
        }
    }
}
