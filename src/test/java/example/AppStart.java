/*
 * Builds and sets up the splash activity, then polls for up to 100 rounds. Each round idles the
 * main looper and takes the next started intent from the newest activity or, failing that, from
 * the splash. Each intent found becomes a live activity of its named class, which is idled again
 * and saved as a numbered screenshot.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fentero.fastindianbrowser.main.MySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does (MyBrowserApp from the manifest, then the launcher
 * activity, with its permissions granted), follows each activity it starts, and saves a PNG of
 * every screen under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Granted before any activity starts, so the app's permission checks find these
        // permissions held from the first screen on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION");
        Activity activity = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Activity first = activity;
        int screen = 1;
        save(activity, screen++);
        // The loop always runs 100 rounds; rounds with nothing new sleep 100 ms, so a quiet app
        // ends it after about ten seconds.
        for (int wait = 0; wait < 100; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Intents started by the splash are picked up too, in case it starts another
                // activity after the first one has been followed.
                next = shadowOf(first).getNextStartedActivity();
            }
            if (next == null) {
                Thread.sleep(100);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built from the intent itself so the new activity sees its extras.
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, screen++);
            System.out.println("Started " + type.getSimpleName());
        }
    }

    private static void save(Activity activity, int screen) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window that has not been laid
        // out still gives a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example 1-MySplashActivity.png; the number keeps the screens in start order.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
