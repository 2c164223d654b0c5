/*
 * Static wrappers that read and write boolean, long and string values in the context's default
 * shared preferences, one key per call. Readers return the given default when the key is absent,
 * and a key stored with another type makes the reader throw ClassCastException. Writers use
 * apply(), so the in-memory store changes at once and the disk write happens in the background.
 */
package com.fentero.fastindianbrowser.base;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

}
