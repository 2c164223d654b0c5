/*
 * Handles a WebView download request by first asking the shared PermissionManager for external
 * storage read and write permissions on the given activity. When the permission callback reports a
 * grant, it formats the size and passes the URL, user agent, disposition and MIME type on to
 * DownloadHandler; on a denial nothing further happens. The constructor hands the listener to the
 * app component before storing the activity, which then serves as both the permission host and the
 * formatting context.
 */
package app.download;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.format.Formatter;
import android.webkit.DownloadListener;

import com.fentero.app.MyBrowserApp;
import com.fentero.permissions.PermissionCallback;
import com.fentero.permissions.PermissionManager;

public class DownloadStartListener implements DownloadListener {

    public final Activity activity;

    public DownloadStartListener(Activity activity) {
        MyBrowserApp.getAppComponent().injectDialog(this);
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {

        PermissionManager.getInstance()
                .requestPermissions(
                        activity,
                        new String[] {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                // A length of zero or less shows as "Unknown size"; any positive
                                // byte count becomes a readable size string through Formatter.
                                String sizeString = contentLength > 0 ? Formatter.formatFileSize(activity, contentLength) : "Unknown size";
                                DownloadHandler.handleDownload(activity, url, userAgent, contentDisposition, mimetype, sizeString);
                            }
                            @Override
                            public void onDenied(String permissionName) {
                                // If permission is denied, nothing happens.
                            }
                        });


    }
}
