// Stand-in for the speech library net.gotev.speech (not served here): sends the user
// to the store page of a speech recognition app.
package net.gotev.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class SpeechUtil {

    private static final String SPEECH_APP_PACKAGE = "com.google.android.googlequicksearchbox";

    public static void redirectUserToGoogleAppOnPlayStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + SPEECH_APP_PACKAGE)));
        } catch (ActivityNotFoundException noStoreApp) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + SPEECH_APP_PACKAGE)));
        }
    }
}
