/*
 * Backs an autocomplete dropdown with matches from local history and, when enabled, web search
 * suggestions. Typing runs SuggestionFilter.performFiltering, which starts a history lookup on the
 * IO executor and possibly a web lookup on the network executor. Each result is handed to
 * mergeSuggestions. mergeSuggestions stores the newest list of each source in historyResults and
 * webResults, interleaves up to ten entries, puts history first and passes them to setItems.
 * getCount, getItem and getView read the displayed list that setItems fills. historyDb must be set
 * before any history lookup runs.
 */
package app.suggest;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentero.app.MyBrowserApp;
import com.fentero.fastindianbrowser.R;

import app.bridge.DataCallback;
import app.bridge.ResultCallback;
import app.bridge.TaskExecutor;
import app.history.HistoryDatabase;
import app.history.HistoryEntry;
import suggest.SuggestionProvider;
import ui.AsyncTaskHandle;
import ui.ResultListener;
import ui.ThemeUtils;
import ui.executor.ExecutorProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/*
 * A BaseAdapter subclass for producing an autocomplete dropdown based
 * on browsing history and web search queries. 
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Holds a row's child views and is stored as the row's tag, so getView skips findViewById on
     * recycled rows.
     */
    private static class SuggestionViewHolder{
        final TextView titleView;
        final TextView urlView;
        final ImageView iconView;

        SuggestionViewHolder(View v){
            titleView = (TextView) v.findViewById(butterknife.R.id.title);
            urlView = (TextView) v.findViewById(R.id.url);
            iconView = (ImageView) v.findViewById(R.id.suggestionIcon);
        }
    }

    /**
     * Shared instance that mergeSuggestions sorts the merged results with.
     */
    public final Comparator<HistoryEntry> recentFirst = new RecentFirstComparator();

    private static class RecentFirstComparator implements Comparator<HistoryEntry>{

        @Override
        public int compare(HistoryEntry a, HistoryEntry b){
            // Entries of the same type compare equal, so the stable Collections.sort keeps their
            // arrival order; otherwise the one typed as history sorts first.
            return (a.getType() == b.getType()) ? 0 :
                    (a.getType() == R.drawable.ic_history) ? -1 : 1;
        }
    }

    private static class SuggestionFilter extends Filter {
        public final SuggestionAdapter adapter;

        SuggestionFilter(SuggestionAdapter adapter) {this.adapter = adapter;}
        /**
         * Picking a row puts its url, not its title, into the text field.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            HistoryEntry ht = (HistoryEntry) resultValue;
            return ht.getUrl();
        }

        /**
         * Android runs this on the filter's worker thread; it only starts the lookups and returns
         * at once. The query is lowercased in the default locale and trimmed, so " Foo " searches
         * for "foo"; a null or empty query clears both stored lists instead.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults f = new FilterResults();
            if(constraint != null && constraint.length() != 0) {
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).trim();

                // A web request starts only when SuggestionProvider.isLoading reports false; the
                // history lookup below runs either way.
                if(adapter.isWebSuggestEnabled() && !SuggestionProvider.isLoading() ) {
                    AsyncTaskHandle<List<HistoryEntry>> webResults = adapter.fetchWebSuggestions(constraint.toString());
                    webResults.executeOn(ExecutorProvider.getNetworkExecutor());
                    webResults.callbackOn(ExecutorProvider.getMainExecutor());

                    webResults.setResultListener(new ResultListener<List<HistoryEntry>>() {
                        @Override public void onSuccess(List<HistoryEntry> suggestions) {
                            // Null arguments tell mergeSuggestions to keep that source's stored
                            // list, so this replaces only the web results and reuses the latest
                            // history results.
                            adapter.mergeSuggestions(null, null, suggestions);
                        }
                    });

                }

                AsyncTaskHandle<List<HistoryEntry>> historyResults = adapter.fetchHistory(constraint.toString());
                historyResults.executeOn(ExecutorProvider.getIoExecutor());
                historyResults.callbackOn(ExecutorProvider.getMainExecutor());

                historyResults.setResultListener(new ResultListener<List<HistoryEntry>>() {
                    @Override public void onSuccess(List<HistoryEntry> suggestions) {
                        adapter.mergeSuggestions(null, suggestions, null);
                    }
                });
                f.count = 1; // Results are delivered asynchronously through mergeSuggestions().
            } else {
                adapter.clearSuggestionLists();
            }
            return f;
        }
        /**
         * With every argument null, this re-merges the stored lists without replacing either.
         */
        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The dropdown itself is updated within mergeSuggestions().
            adapter.mergeSuggestions(null, null, null);
        }
    }

    // Must be injected immediately upon instantiation.
    HistoryDatabase historyDb;
    /**
     * Entries currently shown; only setItems changes it, and getCount, getItem and getView read
     * it.
     */
    private final List<HistoryEntry> displayed = new ArrayList<>(10);
    /**
     * The two sources are kept apart so that whichever lookup finishes second is merged with the
     * other one's latest results.
     */
    public final List<HistoryEntry> historyResults = new ArrayList<>(10);
    /**
     * True means no web lookups; set from the constructor argument and read through
     * isWebSuggestEnabled.
     */
    private boolean webSuggestDisabled = true;
    /**
     * Replaced only when a non-null web list reaches mergeSuggestions.
     */
    public final List<HistoryEntry> webResults = new ArrayList<>(10);
    private final Context context;
    /**
     * One static executor shared by all adapters for the clear and merge tasks.
     */
    private final static TaskExecutor taskExecutor = ExecutorProvider.getTaskExecutor();

    private final Drawable searchIcon, historyIcon;

    /**
     * The icons are tinted once here and shared by every row that getView draws.
     */
    public SuggestionAdapter(Context context, boolean disableWebSuggest) {
        new ArrayList<>(10);
        MyBrowserApp.getAppComponent().inject(this);
        this.context = context;
        this.webSuggestDisabled = disableWebSuggest;
        this.searchIcon = ThemeUtils.getTintedDrawable(context, R.drawable.ic_search);
        this.historyIcon = ThemeUtils.getTintedDrawable(context, R.drawable.ic_history);
    }

    public void clearOldCache(){
        // Clean up any .sgg files that are more than 1 day old.
         ExecutorProvider.getIoExecutor().execute(new ClearCacheTask(MyBrowserApp.from(context)));
    }

    /**
     * Empties both stored lists on the task executor; the displayed rows stay until the next
     * setItems.
     */
    public void clearSuggestionLists(){
        // Clears the history and web suggestion lists.
         AsyncTaskHandle<Void> t = AsyncTaskHandle.create(new ResultCallback<Void>() {
            @Override public void onResult(DataCallback<Void> d) {
                historyResults.clear();
                webResults.clear();
                d.onStart();
            }
        });

        t.executeOn(taskExecutor);
        t.callbackOn(ExecutorProvider.getMainExecutor());
        t.start();
    }

    /**
     * A null argument keeps that source's stored list; topResults is not read.
     */
    public void mergeSuggestions(
            final List<HistoryEntry> topResults,
            final List<HistoryEntry> history,
            final List<HistoryEntry> web){
        AsyncTaskHandle<List<HistoryEntry>> t = AsyncTaskHandle.create(new ResultCallback<List<HistoryEntry>>() {
            @Override public void onResult(DataCallback<List<HistoryEntry>> callback) {
                List<HistoryEntry> results = new ArrayList<>(5);

                if(history != null) {
                    historyResults.clear();
                    historyResults.addAll(history);
                }
                if(web != null) {
                    webResults.clear();
                    webResults.addAll(web);
                }

                Iterator<HistoryEntry> hIt = historyResults.iterator();
                ListIterator<HistoryEntry> wIt = webResults.listIterator();

                // Takes one web entry, then one history entry, per pass until ten are collected or
                // both run out. Example: 3 web and 8 history entries give W1 H1 W2 H2 W3 H3 H4 H5
                // H6 H7, which the sort turns into H1 to H7 followed by W1 to W3.
                while(results.size() < 10 && (wIt.hasNext() || hIt.hasNext())){
                    if(wIt.hasNext() && results.size() < 10){
                        results.add(wIt.next());
                    }

                    if(hIt.hasNext() && results.size() < 10) {
                        results.add(hIt.next());
                    }
                }

                // Sorts the results so that the history results are first.
                Collections.sort(results, recentFirst);
                callback.onSuccess(results);
                callback.onStart();
            }
        });

        t.executeOn(taskExecutor);
        t.callbackOn(ExecutorProvider.getMainExecutor());

        // The merged list replaces the displayed rows through setItems.
        t.setResultListener(new ResultListener<List<HistoryEntry>>() {
            @Override
            public void onSuccess(List<HistoryEntry> result) {setItems(result);}
        });
    }

    /**
     * Wraps searchHistory, so it yields at most five matches, newest first; historyDb must be set
     * before this runs.
     */
    public AsyncTaskHandle<List<HistoryEntry>> fetchHistory(final String constraint){
        return AsyncTaskHandle.create(new ResultCallback<List<HistoryEntry>>() {
            @Override public void onResult(DataCallback<List<HistoryEntry>> callback) {
                callback.onSuccess(historyDb.searchHistory(constraint));
                callback.onStart();
            }
        });
    }

    public AsyncTaskHandle<List<HistoryEntry>> fetchWebSuggestions(String constraint){
        // Always uses SuggestionProvider's GOOGLE engine with the adapter's context.
        return SuggestionProvider.fetchSuggestions(constraint, context, SuggestionProvider.Engine.GOOGLE);
    }

    /**
     * notifyDataSetChanged makes the dropdown call getCount and getView again for the new list.
     */
    public synchronized void setItems(List<HistoryEntry> results) {
        displayed.clear();
        displayed.addAll(results);
        notifyDataSetChanged();
    }

    public boolean isWebSuggestEnabled(){return !webSuggestDisabled;}

    @Override
    public int getCount() {
        return displayed.size();
    }

    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        if(position < displayed.size() && position >= 0){
            return displayed.get(position);
        } else return null;
    }

    /**
     * Inflates a row only when no recycled view is given, otherwise reusing the holder stored in
     * its tag; any type other than history or search gets the search icon.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder v;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.two_line_autocomplete, parent, false);
            v = new SuggestionViewHolder(convertView);
            convertView.setTag(v);
        }
        else {
            v = (SuggestionViewHolder) convertView.getTag();
        }

        HistoryEntry ht = displayed.get(position);
        v.titleView.setText(ht.getTitle());
        v.urlView.setText(ht.getUrl());
        Drawable icon;
        switch(ht.getType()){
            case R.drawable.ic_history:
                icon = historyIcon;
                v.urlView.setVisibility(View.VISIBLE); // Show URL for history results.
                break;
            case R.drawable.ic_search:
                icon = searchIcon;
                v.urlView.setVisibility(View.GONE); // Don't show URL for search results.
                break;
            default:
                icon = searchIcon;
        }

        v.iconView.setImageDrawable(icon);
        return convertView;
    }

    private static class ClearCacheTask implements Runnable{
        final private Application app;
        ClearCacheTask(Application application){
            this.app = application;
        }
        @Override
        public void run() {
            // Delete any .sgg files in the cache directory that are more than a day old.
            File cacheDir = new File(app.getCacheDir().toString());
            File[] toDelete = cacheDir.listFiles(new ExpiredFileFilter());
            // The cutoff is now minus 24 hours: a .sgg file modified 25 hours ago is deleted, and
            // one modified 23 hours ago is kept.
            long yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
            for(File f : toDelete){
                if(yesterday > f.lastModified()) f.delete();
            }
        }

        /**
         * Matches by name suffix only; the age test happens in run.
         */
        private static class ExpiredFileFilter implements FilenameFilter{

            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".sgg");
            }
        }
    }

}
