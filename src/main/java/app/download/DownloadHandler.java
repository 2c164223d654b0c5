/*
 * Confirms and queues a page download: handleDownload picks a file name and shows a dialog, and
 * only its positive button calls enqueue, which builds a DownloadManager request and records the
 * id that DownloadState shares with the completion receiver.
 */
package app.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fentero.fastindianbrowser.R;

/**
 * Downloads a file a page offers through Android's DownloadManager, once the user agrees.
 */
public class DownloadHandler {

    /**
     * Shows the file name and size; on yes, queues the download into the public Downloads folder
     * with the page's user agent and cookies and keeps its id in DownloadState.lastDownloadId.
     */
    public static void handleDownload(final Activity activity, final String url, final String userAgent,
                                      String contentDisposition, final String mimetype, String sizeString) {
        // A non-blank name from Content-Disposition wins; a missing header, no name in it or a
        // blank name falls back to URLUtil.guessFileName, which works from the url and mime type.
        String headerName = contentDisposition != null ? ContentDispositionUtils.getFileNameFromHeader(contentDisposition) : null;
        final String fileName = headerName != null && headerName.trim().length() > 0
                ? headerName.trim()
                : URLUtil.guessFileName(url, contentDisposition, mimetype);

        new AlertDialog.Builder(activity)
                .setTitle(fileName)
                .setMessage(sizeString)
                .setPositiveButton(activity.getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enqueue(activity, url, userAgent, mimetype, fileName);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }

    private static void enqueue(Activity activity, String url, String userAgent, String mimetype, String fileName) {
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (IllegalArgumentException e) {
            // Only http and https addresses can be handed to DownloadManager.
            Toast.makeText(activity, activity.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            return;
        }
        request.setMimeType(mimetype);
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        // Copies the WebView's cookies for this url, so the system downloader sends the same
        // session cookies the page used.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        request.setTitle(fileName);
        // The system notification stays up during and after the download, so the user can open the
        // file from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Overwritten on every queue, so only the newest download matches the receiver.
        DownloadState.lastDownloadId = manager.enqueue(request);
    }
}
