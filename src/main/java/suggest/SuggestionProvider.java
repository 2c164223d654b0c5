package suggest;

import android.content.Context;

import app.bridge.DataCallback;
import app.bridge.ListLoadCallback;
import app.bridge.ResultCallback;
import app.history.HistoryEntry;

import com.fentero.app.MyBrowserApp;

import ui.AsyncTaskHandle;

import java.util.List;

/**
 * The central point from where searchSuggestions are obtained.
 */
public class SuggestionProvider {
    public static volatile boolean loading;

    public enum Engine {
        GOOGLE
    }

    /**
     * Perform the actual search query request against the search engine
     *
     * @param query  The search query
     * @param context the context which is used to obtain the MyBrowserApp
     * @param engine The search engine to be used
     * @return       A handle that delivers the list of found HistoryEntries
     */
    public static AsyncTaskHandle<List<HistoryEntry>> fetchSuggestions(final String query , final Context context, final Engine engine) {
        final MyBrowserApp app = MyBrowserApp.from(context);
        return AsyncTaskHandle.create(new ResultCallback<List<HistoryEntry>>() {
            @Override
            public void onResult(final DataCallback<List<HistoryEntry>> callback) {
                // A single static flag shared by all fetches. It is true only while a loader runs,
                // and each fetch clears it when it ends, even if another is still running.
                loading = true;
                // An engine without a case here never calls the callback.
                switch (engine) {
                    case GOOGLE:
                        new XmlSuggestionLoader(query, app, new ListLoadCallback() {
                            @Override
                            public void onListLoaded(final List<HistoryEntry> list) {
                                callback.onSuccess(list);
                                callback.onStart();
                            }
                        }).load();
                        break;

                }
                loading = false;
            }
        });
    }

    public static boolean isLoading() {
        return loading;
    }
}
