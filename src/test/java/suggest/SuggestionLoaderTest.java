/*
 * Seeds the app's suggestion cache with files of suggestion XML and reads back what
 * SuggestionProvider.fetchSuggestions reports for the GOOGLE engine. cacheFor must produce the
 * file name the provider looks up. fetch returns the titles collected by the result listener, so
 * results have to be delivered before setResultListener returns, or the list comes back empty.
 */
package suggest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fentero.fastindianbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import app.history.HistoryEntry;

/** The web suggestions for a query come from its cached response: fresh, or any age offline. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionLoaderTest {
    final Application app = RuntimeEnvironment.getApplication();

    File cacheFor(String encodedQuery) {
        // The name is the hash code of the suggestion URL prefix from resources, plus en&q= and
        // the encoded query, with the .sgg extension.
        return new File(app.getCacheDir(), (app.getString(R.string.suggestion) + "en&q=" + encodedQuery).hashCode() + ".sgg");
    }

    List<String> fetch(String query) {
        final List<String> got = new ArrayList<>();
        SuggestionProvider.fetchSuggestions(query, app, SuggestionProvider.Engine.GOOGLE).setResultListener(list -> {
            for (HistoryEntry entry : list) {
                // Each entry must carry the search icon as its type.
                assertEquals(R.drawable.ic_search, entry.getType());
                got.add(entry.getTitle());
            }
        });
        return got;
    }

    static void write(File file, String xml) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write("<toplevel>" + xml + "</toplevel>");
        }
    }

    @Test
    public void freshCacheGivesAtMostTenAndABrokenResponseWhatCameBeforeTheFault() throws Exception {
        StringBuilder xml = new StringBuilder();
        // Entries s0 to s13 are written, 14 in all; only the first ten, ending with s9, are
        // expected back.
        for (int i = 0; i < 14; i++) xml.append("<suggestion data=\"s").append(i).append("\"/>");
        write(cacheFor("red+fox"), xml.toString());
        List<String> got = fetch("red fox");
        assertEquals(10, got.size());
        assertEquals("s9", got.get(9));

        // Parsing stops at the unfinished tag, but the two suggestions before it are kept.
        write(cacheFor("owl"), "<suggestion data=\"owl a\"/><suggestion data=\"owl b\"/><broken");
        assertEquals(List.of("owl a", "owl b"), fetch("owl"));
    }

    @Test
    public void offlineAnOldCacheIsStillUsedAndNoCacheGivesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network marks the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        File old = cacheFor("cat");
        write(old, "<suggestion data=\"cat food\"/>");
        // Three days old; offline, the file is still read despite its age.
        old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        assertEquals(List.of("cat food"), fetch("cat"));
        assertEquals(List.of(), fetch("dog"));
    }
}
