/*
 * Captures the WebView's current rendering when the task is built, so it must be constructed on
 * the UI thread. It then writes a PNG, named with the current millisecond time, to public Pictures
 * in the background. Finally it toasts the path or a failure message on the main thread.
 */
package app.ui.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.WebView;

import ui.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture of the page shown in a WebView as a PNG in the public Pictures folder.
 */
public class DownloadTask extends AsyncTask<Void, Void, File> {
    private final Activity activity;
    private final Bitmap picture;

    /**
     * The page is drawn here, on the main thread; the file is written in the background.
     */
    public DownloadTask(Activity activity, WebView webView) {
        this.activity = activity;
        // Math.max(1, ...) keeps the bitmap at least 1x1, because createBitmap rejects a zero
        // width or height, which a view not yet laid out reports.
        picture = Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, webView.getHeight()), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(picture));
    }

    @Override
    protected File doInBackground(Void... voids) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "page_" + System.currentTimeMillis() + ".png");
        // A missing folder that cannot be created yields null, which leads to the failure message.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        AppUtils.showMessage(file != null ? "Saved to " + file.getAbsolutePath() : "The page picture could not be saved", activity);
    }
}
