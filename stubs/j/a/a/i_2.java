// Stand-in for the speech library the app calls under the generated names j.a.a.*: sends the user
// to the store page of a speech recognition app.
package j.a.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class i_2 {

    private static final String SPEECH_APP_PACKAGE = "com.google.android.googlequicksearchbox";

    public static void a(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + SPEECH_APP_PACKAGE)));
        } catch (ActivityNotFoundException noStoreApp) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + SPEECH_APP_PACKAGE)));
        }
    }
}
