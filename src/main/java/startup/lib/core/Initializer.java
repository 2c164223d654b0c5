/*
 * Startup hook that initializes the Speech library with the application before speech recognition
 * is used.
 */
package startup.lib.core;

import android.app.Application;

import net.gotev.speech.Speech;

/**
 * Starts the libraries the app needs before its first screen: the speech recognizer.
 */
public final class Initializer {

    public static void init(Application application) {
        Speech.init(application);
    }
}
