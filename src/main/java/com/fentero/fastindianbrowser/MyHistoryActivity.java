/*
 * Lists browsing history from a HistoryDatabase, using the bookmarks layout relabelled as History.
 * The list is filled only through the executor handed to the database: after each task the
 * database runs, all entries are reloaded and a new adapter is set on the main thread. Rows open a
 * menu to open, share, copy or delete. Deletes change both the database and the in-memory
 * historyItems list, and refresh then redraws from that list. The database is closed and dropped
 * in onDestroy.
 */
package com.fentero.fastindianbrowser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.fentero.fastindianbrowser.main.MainBaseActivity;
import com.fentero.fastindianbrowser.main.MyMainActivity;

import app.bridge.TaskExecutor;
import app.history.HistoryDatabase;
import app.history.HistoryEntry;
import app.suggest.HistoryAdapter;
import ui.AppUtils;

import java.util.List;

public class MyHistoryActivity extends MainBaseActivity implements HistoryAdapter.OnHistoryClickListener {
    TextView emptyText;
    TextView titleText;
    RelativeLayout emptyView;
    ListView listView;
    HistoryDatabase historyDb;
    public ClipboardManager clipboardManager;
    public ClipData clipData;
    /**
     * Null until the loader first runs; positions from the adapter index this list.
     */
    List<HistoryEntry> historyItems;

    /**
     * These ids belong to the shared bookmarks layout set in onCreate.
     */
    private void bindViews() {
        emptyText = (TextView) findViewById(R.id.fragmentEmptyText);
        titleText = findViewById(R.id.backButtonText);
        emptyView = findViewById(R.id.fragmentEmptyView);
        listView = findViewById(R.id.listViewFragment);

    }


    /**
     * The url is sent as the "bookmarksurl" extra, as the bookmarks screen sends its links, and
     * this activity finishes so it does not stay under the main activity.
     */
    public void openItem(int position) {
        String link = historyItems.get(position).getUrl();
        if (link != null) {
            Intent i = new Intent(MyHistoryActivity.this, MyMainActivity.class);
            i.putExtra("bookmarksurl", link);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }


    /**
     * Shares the entry as plain text, with the title as EXTRA_TITLE and a body of the title, a
     * newline, then the url; a failure to start the chooser is printed and ignored.
     */
    public void shareItem(int position) {
        String link = historyItems.get(position).getUrl();
        String title = historyItems.get(position).getTitle();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Menu indices follow R.array.camera_choice: 0 open, 1 share, 2 copy the url to the clipboard,
     * 3 confirm delete.
     */
    @Override
    public void onItemClick(int position, String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyHistoryActivity.this);
        alertDialog.setTitle(historyItems.get(position).getTitle());
        alertDialog.setItems(R.array.camera_choice, (dialog, item) -> {
            switch (item) {
                case 0:
                    openItem(position);
                    break;
                case 1:
                    shareItem(position);
                    break;
                case 2:
                    clipData = ClipData.newPlainText("input", historyItems.get(position).getUrl());
                    clipboardManager.setPrimaryClip(clipData);
                    AppUtils.showMessage(getString(R.string.copied), MyHistoryActivity.this);
                    break;
                case 3:
                    showDeleteDialog(position);
                    break;


            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bookmarks layout is reused; the title and empty texts set below turn it into the
        // history screen.
        setContentView(R.layout.bookmarks);
        ButterKnife.bind(this, MyHistoryActivity.this);
        bindViews();
        titleText.setText("History");
        emptyText.setText("No History Saved Yet");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Each execute call runs the database's task, then reloads all history and sets a new
        // adapter. Because it touches listView, it must run on the main thread.
        TaskExecutor loader = new TaskExecutor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
                try {
                    // If the reload throws, historyItems keeps its previous list.
                    historyItems = historyDb.getAllHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HistoryAdapter mAdapter = new HistoryAdapter(MyHistoryActivity.this, historyItems);
                mAdapter.setListener(MyHistoryActivity.this);
                listView.setAdapter(mAdapter);
                listView.setEmptyView(emptyView);
                mAdapter.notifyDataSetChanged();
                refresh();
            }
        };
        // The database calls back on its opening thread, so the loader is moved to the main one.
        historyDb = new HistoryDatabase(this, runnable -> runOnUiThread(() -> loader.execute(runnable)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the delete-all item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.delete, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // Closed before super.onDestroy and then nulled, so a second call skips it.
        if (historyDb != null) {
            historyDb.close();
            historyDb = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete-all asks for confirmation only when at least one entry is loaded; -1 selects that
        // path.
        if (item.getItemId() == R.id.delete_all) {
            if (historyItems != null && historyItems.size() > 0) {
                showDeleteDialog(-1);
            }
        }

        // Every item is reported as handled, so none reaches the superclass.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the loader has set an adapter, this does nothing.
        refresh();
    }

    /**
     * Redraws the rows from historyItems once the loader has set an adapter; the adapter holds
     * that same list.
     */
    public void refresh() {
        if (listView.getAdapter() != null) {
            ((HistoryAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }


    /**
     * A position of -1 deletes all history; any other value is a position in historyItems, and
     * only that entry is deleted.
     */
    public void showDeleteDialog(int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.delet_item));
        alertDialog.setMessage(getString((position == -1) ? R.string.dlt_all_warn : R.string.dlt_warn));
        alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            if (position != -1)
                deleteBookmark(position);
            else
                deleteAllHistory();
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        alertDialog.show();
    }

    public void deleteBookmark(int position) {
        // The row leaves the list and the screen first, then its url leaves the database.
        HistoryEntry entry = historyItems.remove(position);
        refresh();
        // The database delete is keyed by the entry's url, not by its position.
        historyDb.deleteHistoryItem(entry.getUrl());
        Toast.makeText(MyHistoryActivity.this, "History item deleted", Toast.LENGTH_SHORT).show();
    }

    public void deleteAllHistory() {
        // The list is cleared in place, so the adapter that holds it shows no rows after refresh.
        historyDb.clearHistory();
        historyItems.clear();
        refresh();
        Toast.makeText(MyHistoryActivity.this, "All history deleted", Toast.LENGTH_SHORT).show();
    }
}
