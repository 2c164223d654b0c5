/*
 * Tests the download list screen against a LocalServer: a failing and an unreachable download,
 * removing a running download, the stored source list and the size text. Items reach the list
 * through AppListLauncher. open() then builds the list activity from the intent the launcher
 * started and runs the download service by hand, since Robolectric doesn't start services itself.
 */
package app.download.ui;

import static app.download.LocalServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.widget.ListView;

import com.fentero.fastindianbrowser.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import app.download.LocalServer;
import app.download.data.FileInfo;
import app.download.manager.*;
import app.download.model.DownloadItem;
import app.ui.files.FileNameProvider;
import download.manager.arc.DownloadManager.ui.activity.AppListActivity;
import download.manager.arc.DownloadManager.util.DownloadUtils;

/** The download list's rules: errors, removal, the stored list and the size text. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private final String folder = FileNameProvider.getInstance(app).getDownloadFolder();
    /**
     * Counts requests to /broken, which is the number of tries the downloader makes.
     */
    private final AtomicInteger errors = new AtomicInteger();
    /**
     * Holds back the second half of /slow until the test releases it.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private LocalServer server;
    private ListView rows;

    @Before
    public void serve() throws Exception {
        server = new LocalServer();
        server.on("/broken", exchange -> {
            errors.incrementAndGet();
            send(exchange, 500, "text/plain", "down".getBytes());
        });
        server.on("/slow", exchange -> {
            // Announces 2000 bytes but sends 1000 first, so the download stays in Downloading
            // while the handler waits.
            exchange.sendResponseHeaders(200, 2000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                // Waits at most 20 s, so a test that never releases the latch can't block the
                // handler for ever.
                rest.await(20, TimeUnit.SECONDS);
                out.write(new byte[1000]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @After
    public void stop() {
        // Releases any /slow handler that is still waiting before the server stops.
        rest.countDown();
        server.stop();
    }

    /** A server error (after three tries) and a refused connection both end in "Download Error". */
    @Test
    public void serverErrorAndFailedConnectionEndInDownloadError() throws Exception {
        // Launched with false and its started activity discarded; the item still appears in the
        // list, and the test starts it later from its row's download icon.
        AppListLauncher.launch(caller, new FileInfo(server.url("/broken"), "mp4", folder, "broken", ""), false);
        shadowOf(caller).getNextStartedActivity();
        // A loopback port expected to refuse the connection; open lists this item last and runs
        // its download.
        open(new FileInfo("http://127.0.0.1:1/gone.mp4", "mp4", folder, "gone", ""));
        int last = rows.getCount() - 1;
        // The broken item sits just above the last row. Its download icon starts it, and
        // runService runs the new service intent.
        row(rows, last - 1).findViewById(R.id.item_img_download).performClick();
        runService();
        until(() -> "Download Error".equals(status(rows, last)) && "Download Error".equals(status(rows, last - 1)));
        // Three requests show that the server error was tried three times in all.
        assertEquals(3, errors.get());
    }

    /** Remove is refused while the download runs and done once it has ended, in the list and the store. */
    @Test
    public void runningDownloadIsKeptUntilItEnds() throws Exception {
        String id = server.url("/slow");
        open(new FileInfo(id, "bin", folder, "slow", ""));
        int count = rows.getCount();
        // The row stays in Downloading while /slow waits on the latch.
        until(() -> "Downloading".equals(status(rows, count - 1)));
        row(rows, count - 1).findViewById(R.id.item_rem).performClick();
        // Remove is refused with a toast while the download runs, and the row stays in the list.
        assertEquals("Download Process Running...", ShadowToast.getTextOfLatestToast());
        assertEquals(count, rows.getCount());
        rest.countDown();
        until(() -> "Complete".equals(status(rows, count - 1)));
        // The finished row's open icon shows the file through the app's provider.
        ShadowEnvironment.setExternalStorageDirectory(new File(folder).getParentFile().getParentFile().toPath());
        row(rows, count - 1).findViewById(R.id.item_img_download).performClick();
        Uri file = shadowOf((Activity) rows.getContext()).getNextStartedActivity().getData();
        try (Cursor shown = app.getContentResolver().query(file, null, null, null, null)) {
            shown.moveToFirst();
            // The provider names the file from the item's name and extension and reports the full
            // 2000 bytes.
            assertEquals("slow.bin", shown.getString(shown.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(2000, shown.getLong(shown.getColumnIndex(OpenableColumns.SIZE)));
        }
        row(rows, count - 1).findViewById(R.id.item_rem).performClick();
        // Once the download has finished, remove works; until waits for the row to disappear.
        until(() -> rows.getCount() == count - 1);
        // The item is also gone from the manager, which held the server URL in the icon URL field.
        for (DownloadItem item : DownloadSourceManager.getInstance().getItems(app)) {
            assertNotEquals(id, item.getIconUrl());
        }
        // The stored list under "key_dwn_source" no longer mentions it either.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("key_dwn_source", "").contains(id));
    }

    /** A second item with the same id is dropped: the first one's name stays. */
    @Test
    public void sourceListKeepsTheFirstItemOfAnId() {
        DownloadSourceManager source = DownloadSourceManager.getInstance();
        int before = source.getItems(app).size();
        // The same id "dup" is added twice; getUrl returns the stored name, which stays "first".
        source.addItem(new FileInfo("dup", "mp4", folder, "first", ""), app);
        source.addItem(new FileInfo("dup", "mp4", folder, "second", ""), app);
        List<DownloadItem> items = source.getItems(app);
        assertEquals(before + 1, items.size());
        assertEquals("first", items.get(before).getUrl());
        // removeItem finds the item by its id, bringing the list back to its original size.
        source.removeItem(app, "dup");
        assertEquals(before, source.getItems(app).size());
    }

    @Test
    public void sizeTextIsInMegabytes() {
        // Sizes are divided by 1048576 and shown to two decimals: 1258291 bytes is 1.20MB and
        // 3565158 bytes is 3.40MB.
        assertEquals("1.20MB/3.40MB", DownloadUtils.getDownloadPerSize(1258291, 3565158));
        // A total of -1 leaves the total out, so 524288 bytes alone shows as 0.50MB.
        assertEquals("0.50MB", DownloadUtils.getDownloadPerSize(524288, -1));
    }

    private void open(FileInfo item) {
        // Launched with true, the item's download starts once runService runs the service intent.
        AppListLauncher.launch(caller, item, true);
        // The list activity is built from the intent the launcher started, as the system would do.
        rows = Robolectric.buildActivity(AppListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get().findViewById(R.id.listView);
        runService();
    }

}
