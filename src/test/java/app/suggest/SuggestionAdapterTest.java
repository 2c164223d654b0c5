/*
 * Tests SuggestionAdapter's merging of suggestion lists and its cache cleanup. mergeSuggestions is
 * called with its first argument null, the second used as history and the third as a search
 * source. A null argument keeps the list that slot already holds, history rows come first, and the
 * total is capped at ten. shown polls and idles until the expected count appears. clearOldCache
 * works off the test thread and must remove only .sgg files in the cache directory that are older
 * than a day.
 */
package app.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fentero.fastindianbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.history.HistoryEntry;

@RunWith(RobolectricTestRunner.class)
public class SuggestionAdapterTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Entries prefix1 to prefixN use the same string for url and title, so shown can identify each
     * row by its url.
     */
    static List<HistoryEntry> entries(String prefix, int count, int type) {
        List<HistoryEntry> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) list.add(new HistoryEntry(prefix + i, prefix + i, type));
        return list;
    }

    /** The merge runs on a task thread and reaches the adapter on the main thread. */
    static String shown(SuggestionAdapter adapter, int count) throws Exception {
        // Polls at most 100 times, 20 ms apart, about two seconds. If the count never arrives, the
        // rows shown at that point make the assertion fail with the actual content.
        for (int i = 0; i < 100 && adapter.getCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) rows.append(((HistoryEntry) adapter.getItem(i)).getUrl()).append(' ');
        return rows.toString().trim();
    }

    @Test
    public void historyComesFirstTenAtMostAndEachSourceReplacesOnlyItsOwnList() throws Exception {
        SuggestionAdapter adapter = new SuggestionAdapter(app, false);
        adapter.mergeSuggestions(null, entries("h", 5, R.drawable.ic_history), entries("w", 8, R.drawable.ic_search));
        // Five history and eight search entries make 13, cut to ten: all five history entries,
        // then w1 to w5.
        assertEquals("h1 h2 h3 h4 h5 w1 w2 w3 w4 w5", shown(adapter, 10));

        adapter.mergeSuggestions(null, null, entries("v", 2, R.drawable.ic_search));
        // Null history keeps h1 to h5, and v1 and v2 replace the eight w entries, giving seven
        // rows.
        assertEquals("h1 h2 h3 h4 h5 v1 v2", shown(adapter, 7));
        adapter.mergeSuggestions(null, entries("g", 1, R.drawable.ic_history), null);
        // g1 replaces the five h entries while the null search argument keeps v1 and v2, giving
        // three rows.
        assertEquals("g1 v1 v2", shown(adapter, 3));
    }

    @Test
    public void oldCacheClearingDeletesOnlySuggestionFilesOlderThanADay() throws Exception {
        File old = new File(app.getCacheDir(), "1.sgg");
        File fresh = new File(app.getCacheDir(), "2.sgg");
        File other = new File(app.getCacheDir(), "3.txt");
        for (File f : new File[]{old, fresh, other}) {
            assertTrue(f.createNewFile());
            // fresh is set an hour old, and old and other two days old. Only old both ends in .sgg
            // and is over a day old.
            f.setLastModified(System.currentTimeMillis() - (f == fresh ? 3600_000L : 2 * 86400_000L));
        }
        new SuggestionAdapter(app, false).clearOldCache();
        // Waits up to about two seconds for the deletion that runs off the test thread.
        for (int i = 0; i < 100 && old.exists(); i++) Thread.sleep(20);
        assertTrue(!old.exists() && fresh.exists() && other.exists());
    }
}
