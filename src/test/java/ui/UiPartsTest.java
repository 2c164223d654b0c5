/*
 * Checks two small UI helpers of the ui package: the threads on which CallbackTask calls its
 * callback, and how a SuggestionAdapter takes its count, row layout and row content from an
 * ItemBinder. Background work is awaited by idling the main looper and sleeping in short rounds.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.fentero.fastindianbrowser.R;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callbackTaskStartsAndFinishesOnMainAndWorksInBackground() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        new CallbackTask(new CallbackTask.Callback() {
            void add(String event) {
                // Tags each event with the kind of thread it ran on, so the expected string fixes
                // both the order and the thread.
                events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
            }
            public void onStart() { add("start"); }
            public void onFinish() { add("finish"); }
            public void runInBackground() { add("background"); }
            public void onProgress(int percentage) { add("progress"); }
        }).execute();
        // Up to 100 rounds of 50 ms, about five seconds, ending as soon as three events have
        // arrived; no progress event is expected.
        for (int i = 0; i < 100 && events.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("[start@main, background@worker, finish@main]", events.toString());
    }

    @Test
    public void binderGivesTheRowsTheirCountLayoutAndContent() {
        String[] labels = {"720p", "360p"};
        SuggestionAdapter adapter = new SuggestionAdapter(context, new SuggestionAdapter.ItemBinder() {
            public void bindView(View view, int position) {
                ((TextView) view.findViewById(R.id.pop_menu_title)).setText(labels[position]);
            }
            public int getCount() { return labels.length; }
            public int getLayoutId() { return R.layout.layout_item_pop; }
        });
        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(context);
        // The first row is inflated from the binder's layout and bound for position 0.
        View row = adapter.getView(0, null, parent);
        assertEquals("720p", ((TextView) row.findViewById(R.id.pop_menu_title)).getText().toString());
        // A row passed in must be reused rather than inflated again, and rebound for position 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("360p", ((TextView) row.findViewById(R.id.pop_menu_title)).getText().toString());
        // A null binder gives an empty adapter.
        assertEquals(0, new SuggestionAdapter(context, null).getCount());
    }
}
