/*
 * Stateless static helpers used across the screens. They cover dp-to-pixel conversion from the
 * system display density, URL display text, toasts and quiet closing. They also create a
 * timestamped camera file in public Pictures and build a download help dialog wired to a
 * ClickHandler.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.bridge.ClickHandler;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: units, URL text, messages and files.
 */
public final class AppUtils {

    /**
     * Pages of these hosts are handed to the external downloader app.
     */
    public static final String[] facebookHosts = {"facebook.com", "instagram.com"};

    public static int dpToPx(float dp) {
        // Uses the system Resources, so no Context is needed; at density 2.0, 24dp gives 48px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int defaultIconSize() {
        return dpToPx(24F);
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is accepted and close errors are swallowed, so this can sit in finally blocks.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The host of the url without a leading "www.", or the url itself when it has no host.
     */
    public static String getDomain(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return url == null ? "" : url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * The url as it is shown in lists: without its scheme, a leading "www." and a trailing slash.
     */
    public static String formatUrl(String url) {
        String text = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("^www\\.", "");
        return text.endsWith("/") ? text.substring(0, text.length() - 1) : text;
    }

    public static String formatUrlHtml(String url) {
        return TextUtils.htmlEncode(url);
    }

    public static String getFileNameFromUrl(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        return path == null ? "" : path;
    }

    public static String makeBookmarkKey(String url, String title) {
        // Title and URL joined by a newline, so the same URL under two titles gives two different
        // keys.
        return title + "\n" + url;
    }

    /**
     * An intent asking the browser to close, sent with the "exit" extra.
     */
    public static boolean isExitIntent(Intent intent) {
        // A null intent, or one without the extra, is not an exit request.
        return intent != null && intent.getBooleanExtra("exit", false);
    }

    /**
     * A new empty picture file for the camera, in the public Pictures folder.
     */
    public static File createImageFile() throws IOException {
        // The stamp has one-second resolution, but createTempFile adds its own random part, so two
        // calls in the same second still get distinct names.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // The file already exists on disk, empty, when this returns.
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * Explains how to download. The help button opens helpUrl; urlPending tells the user that the
     * page's address is being looked at.
     */
    public static void showHelpDialog(final Context context, final ClickHandler handler, final String helpUrl,
            int titleRes, int okRes, boolean urlPending) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes);
        builder.setMessage(urlPending
                ? "No video was found on this page yet. Play the video, then tap download again."
                : "Open a page with a video and play it. The download button turns red when a video is found.");
        // OK runs only handler.onClick.
        builder.setPositiveButton(okRes, (dialog, which) -> handler.onClick());
        builder.setNeutralButton("Help", (dialog, which) -> {
            // Help calls handler.run first, then opens helpUrl in whatever app handles
            // ACTION_VIEW.
            handler.run();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl)));
        });
        builder.show();
    }
}
