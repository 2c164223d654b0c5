/*
 * Pins HistoryEntry's value rules. Natural order compares title first and url second. Entries
 * built by the constructor, which takes url, title and type, or by setters are equal and hash
 * alike, and type takes part in equality.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class HistoryEntryTest {

    @Test
    public void entriesSortByTitleThenUrl() {
        HistoryEntry a = new HistoryEntry("z", "a", 0);
        HistoryEntry bByB = new HistoryEntry("b", "b", 0);
        HistoryEntry bByA = new HistoryEntry("a", "b", 0);
        List<HistoryEntry> list = Arrays.asList(bByB, a, bByA);
        // A null comparator sorts by natural order. The titles a, b, b put entry a first, and the
        // tie between the b titles is broken by url a before url b.
        list.sort(null);
        assertEquals(Arrays.asList(a, bByA, bByB), list);
    }

    @Test
    public void equalEntriesHashAlikeAndTypeTellsThemApart() {
        HistoryEntry built = new HistoryEntry();
        built.setUrl("u");
        built.setTitle("t");
        built.setType(1);
        HistoryEntry entry = new HistoryEntry("u", "t", 1);
        assertEquals(entry, built);
        assertEquals(entry.hashCode(), built.hashCode());
        assertNotEquals(entry, new HistoryEntry("u", "t", 2));
    }
}
