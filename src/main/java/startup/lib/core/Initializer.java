package startup.lib.core;

import android.app.Application;

import j.a.a.e_2;

/**
 * Starts the libraries the app needs before its first screen: the speech recognizer.
 */
public final class Initializer {

    public static void init(Application application) {
        e_2.init(application);
    }
}
