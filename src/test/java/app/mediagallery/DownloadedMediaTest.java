/*
 * Drives the downloaded media screen under Robolectric with real files in the folder that
 * FileRenamer.downloadPath names. Before each test the folder is emptied. The test then writes
 * small media files and sets their modification times and reported durations. MyDownloadActivity
 * is opened either through the main screen's downloads button or directly, and the test reads the
 * rows of the video or audio tab's RecyclerView. Row menus are opened through each row's more
 * button and their popup items clicked. Dialogs, toasts, files on disk and rows are then checked,
 * which is why the main looper is idled after every click.
 */
package app.mediagallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentero.fastindianbrowser.MyDownloadActivity;
import com.fentero.fastindianbrowser.R;
import com.fentero.fastindianbrowser.main.AppStartTest;
import com.fentero.fastindianbrowser.main.MyMainActivity;
import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.FileRenamer;

/** The downloaded media screen, its two tabs and the row menu's rename, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedMediaTest {
    /** The head of an MP4 file (ftyp box) and of an MP3 file (one MPEG-1 layer III frame header). */
    private static final byte[] MP4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'm', 'p', '4', '1'};
    private static final byte[] MP3 = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0, 0, 0, 0};
    private File folder;

    @Before
    public void emptyDownloadFolder() throws Exception {
        folder = new File(FileRenamer.downloadPath);
        // On a device the public Download folder lies under external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        // Deleting and recreating the folder before each test means only the files that test
        // writes show up as rows; mkdirs also creates any missing parent folders.
        FileUtils.deleteDirectory(folder);
        folder.mkdirs();
    }

    /** A small media file, modified at the given second, whose duration the media framework reports (none if negative). */
    private File media(String name, int second, long durationMillis) throws Exception {
        File file = new File(folder, name);
        // Names ending in .mp3 get the MP3 head and every other name, .avi, .mkv and .gif
        // included, gets the MP4 head; durations are registered separately below.
        FileUtils.writeByteArrayToFile(file, name.endsWith(".mp3") ? MP3 : MP4);
        // Times are a fixed base plus the given seconds, so a larger second is newer. For example,
        // c.mkv at 6, b.avi at 5 and a.mp4 at 3 list in that order.
        file.setLastModified(1_600_000_000_000L + second * 1000L);
        // Without a registered duration the row shows 00:00, as d.gif and h.mp3 do in the first
        // test.
        if (durationMillis >= 0) {
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMillis));
        }
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the activity directly with no intent extras and selects tab 0 (videos) or 1 (audio).
     * It idles so that the tab's fragment is attached before list looks for it.
     */
    private static MyDownloadActivity openDownloads(int tab) {
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return activity;
    }

    private static RecyclerView list(MyDownloadActivity activity, Class<? extends Fragment> tab) {
        // Looks for the fragment of the given class among those attached; the AssertionError means
        // that tab's fragment is not attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.recyclerview_wa_video);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** Each row as "name duration". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so in a scrolled list these are the rows on screen,
        // not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name_song)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_size)).getText());
        }
        return rows;
    }

    /** Opens the row's menu (its "more" button) and picks the item. */
    private static void pick(RecyclerView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.more).performClick();
        idle();
        // The more button opens a popup; its content is taken as a ListView whose adapter items
        // are MenuItems.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Every item with a matching id is clicked. If none matches, nothing is clicked and the
        // caller's later checks fail.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
                menu.performItemClick(null, i, 0);
            }
        }
        // Idling lets the dialog, toast or started activity that the click posted appear before
        // the caller checks for it.
        idle();
    }

    @Test
    public void mainScreenOpensBothTabsNewestFirstWithDurationsAndShares() throws Exception {
        // Seven media files and g.txt. The extension sorts each file into a tab: mp3 goes to
        // audio, and mp4, avi, mkv and gif go to video. The text file appears in neither tab.
        media("a.mp4", 3, 65_000);
        media("b.avi", 5, 1_000);
        media("c.mkv", 6, 3_725_000);
        media("e.mp3", 2, 5_000);
        media("f.mp3", 7, 61_000);
        media("d.gif", 1, -1);
        media("h.mp3", 1, -1);
        FileUtils.writeStringToFile(new File(folder, "g.txt"), "text", "UTF-8");
        MyMainActivity main = AppStartTest.startApp();

        // The downloads button starts an activity. The test reads the started intent, checks its
        // check extra is mainActivity, and builds the activity from that intent itself.
        main.findViewById(R.id.downloadsID).performClick();
        Intent intent = AppStartTest.nextStarted(main);
        assertEquals("mainActivity", intent.getStringExtra("check"));
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
        RecyclerView videos = list(downloads, VideoDownloadsFragment.class);
        // Newest first by second: c (6), b (5), a (3), d (1). Under an hour a duration shows as
        // mm:ss, and from an hour up as hh:mm:ss: 3,725,000 ms is 1 h 2 min 5 s, shown as
        // 01:02:05, and 65,000 ms shows as 01:05.
        assertEquals(Arrays.asList("c.mkv 01:02:05", "b.avi 00:01", "a.mp4 01:05", "d.gif 00:00"), rows(videos));
        ((TabLayout) downloads.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // Audio, newest first: f (7), e (2), h (1). The 61,000 ms shows as 01:01 and h's missing
        // duration as 00:00.
        assertEquals(Arrays.asList("f.mp3 01:01", "e.mp3 00:05", "h.mp3 00:00"), rows(list(downloads, AudioDownloadsFragment.class)));

        // Row 2 is a.mp4. Sharing starts a chooser whose EXTRA_INTENT holds the send intent, and
        // its stream is a content URI under the app's provider authority rather than a file path.
        pick(videos, 2, R.id.share);
        Intent send = shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fentero.fastindianbrowser.provider", uri.getAuthority());
        // Querying that URI through the content resolver yields the file's display name and its
        // size, which is the length of the MP4 head written for it.
        try (Cursor shared = downloads.getContentResolver().query(uri, null, null, null, null)) {
            shared.moveToFirst();
            assertEquals("a.mp4", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(MP4.length, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void renameRefusesEmptyAndLeadingSpaceNamesAndRenamesOnDisk() throws Exception {
        // clip.mp4 (second 1) is newer than taken.mp4 (second 0), so clip.mp4 stays in row 0 for
        // every attempt.
        File video = media("clip.mp4", 1, 1_000);
        File taken = media("taken.mp4", 0, 2_000);
        RecyclerView videos = list(openDownloads(0), VideoDownloadsFragment.class);
        // The name of another download is refused without a message, and that file stays.
        String[][] tries = {{"taken.mp4", null}, {"", "The file name cannot be empty"},
                {" new.mp4", "The file name cannot start with a space"}, {"new.mp4", "File renamed"}};
        // Each attempt reopens the rename dialog on row 0, types a name and presses OK. After each
        // one the row name, the latest toast and whether clip.mp4 still exists are checked.
        for (String[] attempt : tries) {
            pick(videos, 0, R.id.rename);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edt_rename)).setText(attempt[0]);
            dialog.findViewById(R.id.txt_ok).performClick();
            // The row is read before idling, so the accepted rename must update row 0 at once,
            // while the refused names leave clip.mp4 in place.
            assertEquals(attempt[0].equals("new.mp4") ? "new.mp4" : "clip.mp4", rows(videos).get(0).split(" ")[0]);
            idle();
            // The attempt with taken.mp4 expects a null toast. It comes first, so no toast from an
            // earlier attempt can hide whether one is shown.
            assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
            // clip.mp4 must vanish only after the accepted rename to new.mp4.
            assertEquals(attempt[0].equals("new.mp4"), !video.exists());
        }
        assertTrue(new File(folder, "new.mp4").exists() && taken.exists());
        assertEquals(Arrays.asList("new.mp4 00:01", "taken.mp4 00:02"), rows(videos));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndItsRow() throws Exception {
        // new.mp3 (second 2) is row 0 of the audio tab.
        File older = media("old.mp3", 1, 1_000);
        File newer = media("new.mp3", 2, 2_000);
        RecyclerView songs = list(openDownloads(1), AudioDownloadsFragment.class);

        // The first delete is cancelled with the negative button, so the file and both rows stay.
        pick(songs, 0, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(newer.exists());
        assertEquals(2, songs.getAdapter().getItemCount());

        // The second delete is confirmed. Only the chosen newer file leaves the disk, and the list
        // keeps the older one alone.
        pick(songs, 0, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(Arrays.asList("old.mp3 00:01"), rows(songs));
    }

    /** In a scrolled list the row chosen is the one deleted, on disk and on screen. */
    @Test
    public void deleteInAScrolledListTakesTheChosenRow() throws Exception {
        // Twelve videos and twelve songs with s0 the oldest. Newest first puts s0 at adapter
        // position 11, the end of each list.
        for (int i = 0; i < 12; i++) {
            media("s" + i + ".mp4", i, 1_000);
            media("s" + i + ".mp3", i, 1_000);
        }
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = list(openDownloads(tab), tab == 0 ? VideoDownloadsFragment.class : AudioDownloadsFragment.class);
            list.scrollToPosition(11);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The row is picked by its index among the children on screen, not by its adapter
            // position. The delete must therefore resolve the clicked view to s0.
            int last = list.getChildCount() - 1;
            String oldest = tab == 0 ? "s0.mp4" : "s0.mp3";
            assertEquals(oldest + " 00:01", rows(list).get(last));
            pick(list, last, R.id.delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(new File(folder, oldest).exists());
            // Eleven items remain in the adapter, and no row on screen is s0 any more.
            assertEquals(11, list.getAdapter().getItemCount());
            assertFalse(rows(list).contains(oldest + " 00:01"));
        }
    }
}
