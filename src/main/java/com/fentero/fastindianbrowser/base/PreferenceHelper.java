package com.fentero.fastindianbrowser.base;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Reads the default shared preferences, using the given string as the key and returning
     * defaultValue when it is absent.
     */
    public static boolean readBoolean(Context context, String url, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(url, defaultValue);
    }

}
