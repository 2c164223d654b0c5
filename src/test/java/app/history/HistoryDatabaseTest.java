/*
 * Drives a HistoryDatabase built on the Robolectric application. Seven visits and one revisit are
 * recorded, then searches and reads, one of them after close, are checked. A revisit must update
 * its existing row, not add one. A search must match titles that contain a quote, list the newest
 * first and return at most five rows.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history rules the suggestions and the history screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    @Test
    public void revisitUpdatesItsRowAndSearchTakesQuotesNewestFirstFiveAtMost() throws Exception {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 7; i++) {
            db.visitHistoryItem("http://s.test/" + i, "o'k " + i);
            // Idling the main looper and sleeping a few milliseconds give each visit its own later
            // time, so newest-first order is well defined.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(5);
        }
        db.visitHistoryItem("http://s.test/0", "o'k again");
        assertEquals(7, db.getAllHistory().size());
        List<HistoryEntry> found = db.searchHistory("o'k");
        assertEquals(5, found.size());
        // The revisit of /0 is now the newest, followed by /6, /5, /4 and /3; /2 and /1 fall
        // outside the five.
        assertEquals("o'k again", found.get(0).getTitle());
        assertEquals("http://s.test/6", found.get(1).getUrl());
        assertEquals(0, db.searchHistory("nothing").size());
        db.close();
        // Reading after close still works and still finds all seven rows.
        assertEquals(7, db.getAllHistory().size());
    }
}
