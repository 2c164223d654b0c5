/*
 * Reads and writes boolean preferences through PreferenceHelper: one flag per search engine plus
 * switches for video detection, incognito mode and cookies. Each reader passes its own default,
 * which applies until setBoolean first writes that key.
 */
package ui;

import android.content.Context;

import com.fentero.fastindianbrowser.base.PreferenceHelper;

/**
 * The settings the browser reads, stored in the default shared preferences. The search engine is
 * one flag per engine, FAB_VALUE_ONE to FAB_VALUE_SEVEN in the settings order; Google's is set
 * until another engine is chosen.
 */
public final class BrowserSettings {

    /**
     * Writes any key. Nothing here clears the other engine flags, so choosing an engine means
     * writing each of them; otherwise several readers can return true.
     */
    public static void setBoolean(String key, boolean value, Context context) {
        PreferenceHelper.putBoolean(context, key, value);
    }

    public static boolean isGoogleSelected(Context context) {
        // Defaults to true, unlike the other engine flags, so on a fresh install the first engine
        // counts as selected.
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_ONE", true);
    }

    public static boolean isYahooSelected(Context context) {
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_TWO", false);
    }

    public static boolean isBingSelected(Context context) {
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_THREE", false);
    }

    public static boolean isDuckDuckGoSelected(Context context) {
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_FOUR", false);
    }

    public static boolean isAskSelected(Context context) {
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_FIVE", false);
    }

    public static boolean isBaiduSelected(Context context) {
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_SIX", false);
    }

    public static boolean isYandexSelected(Context context) {
        return PreferenceHelper.readBoolean(context, "FAB_VALUE_SEVEN", false);
    }

    /**
     * The settings screen's download switch: video detection on pages.
     */
    public static boolean isVideoDetectionEnabled(Context context) {
        return PreferenceHelper.readBoolean(context, "SWITCH_DOWNLOAD", true);
    }

    public static boolean isIncognitoMode(Context context) {
        // Off until the key is written true.
        return PreferenceHelper.readBoolean(context, "INCOGNITO", false);
    }

    public static boolean isCookiesEnabled(Context context) {
        // Cookies count as allowed until the key is written false.
        return PreferenceHelper.readBoolean(context, "COOKIES", true);
    }
}
