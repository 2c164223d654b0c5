/*
 * Drives a page download from the WebView's download listener through the storage permission
 * request, the confirmation dialog and the system DownloadManager. It then checks the queued
 * request and the completion toast. Permissions start denied so that the request path runs; the
 * test then grants them and replays the result the system would deliver.
 */
package app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.*;
import android.os.Looper;
import android.util.Pair;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** A file a page offers, through the permission, DownloadHandler and Android's DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
    private static final String FILE = "http://downloads.test/files/get?id=7";
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void pageFileIsQueuedAfterThePermissionAndItsCompletionIsToasted() throws Exception {
        MyMainActivity main = AppStartTest.startApp();
        main.loadUrl("http://downloads.test/docs", true);
        WebView web = main.tabManager.getCurrentTab().getWebView();
        // Denied first, so the download must ask for both permissions before it goes any further.
        shadowOf(main.getApplication()).denyPermissions(STORAGE);
        // The arguments are the file URL, the user agent, the Content-Disposition header, the MIME
        // type and the length in bytes.
        shadowOf(web).getDownloadListener().onDownloadStart(FILE, "TestAgent", "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
        assertArrayEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        // Request code 1 with two zeros, which is PERMISSION_GRANTED for both permissions.
        main.onRequestPermissionsResult(1, STORAGE, new int[2]);
        // Idling runs the posted work that shows the confirmation dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // DownloadState keeps the id that DownloadManager returned for the latest enqueue.
        long id = DownloadState.lastDownloadId;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
        assertEquals(FILE, request.getUri().toString());
        // The title and the saved file name come from the Content-Disposition filename, not from
        // the URL.
        assertEquals("report.pdf", request.getTitle().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/report.pdf"));
        // The page's user agent is sent along with the request.
        assertTrue(request.getRequestHeaders().contains(new Pair<>("User-Agent", "TestAgent")));

        // A completion broadcast for another id must not produce a toast.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // Only this download's own id produces the completion toast.
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
    }
}
