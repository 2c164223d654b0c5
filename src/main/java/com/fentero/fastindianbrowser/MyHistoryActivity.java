package com.fentero.fastindianbrowser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.fentero.fastindianbrowser.main.MainBaseActivity;

import app.bridge.TaskExecutor;
import app.history.HistoryDatabase;
import app.history.HistoryEntry;
import app.suggest.HistoryAdapter;
import ui.AppUtils;

import java.util.List;

/**
 * Reuses the bookmarks layout to list entries from HistoryDatabase, with the same copy and delete
 * dialogs.
 */
public class MyHistoryActivity extends MainBaseActivity implements HistoryAdapter.OnHistoryClickListener {
    TextView emptyText;
    TextView titleText;
    RelativeLayout emptyView;
    ListView listView;
    HistoryDatabase historyDb;
    public ClipboardManager clipboardManager;
    public ClipData clipData;
    List<HistoryEntry> historyItems;

    private void bindViews() {
        emptyText = (TextView) findViewById(R.id.fragmentEmptyText);
        titleText = findViewById(R.id.backButtonText);
        emptyView = findViewById(R.id.fragmentEmptyView);
        listView = findViewById(R.id.listViewFragment);

    }


    public void openItem(int position) {
    }


    public void shareItem(int position) {
    }


    /**
     * Indexes follow R.array.camera_choice as in the bookmarks screen: 0 open, 1 share, 2 copy
     * URL, 3 delete.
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
        setContentView(R.layout.bookmarks);
        ButterKnife.bind(this, MyHistoryActivity.this);
        bindViews();
        titleText.setText("History");
        emptyText.setText("No History Saved Yet");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Each execute call reloads all history and sets a new adapter. Because it touches
        // listView, it must run on the main thread.
        historyDb = new HistoryDatabase(this, new TaskExecutor() {
            @Override
            public void execute(Runnable runnable) {
                try {
                    // If loading throws, historyItems keeps its previous value, which is null on
                    // the first call.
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
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // The database is closed once and the field cleared before super.onDestroy runs.
        if (historyDb != null) {
            historyDb.close();
            historyDb = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete-all is offered only when at least one entry is loaded. Returning true for every
        // item means super never receives menu selections.
        if (item.getItemId() == R.id.delete_all) {
            if (historyItems != null && historyItems.size() > 0) {
                showDeleteDialog(-1);
            }
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {

    }


    /**
     * A position of -1 means all history; any other value is passed to deleteBookmark as a
     * position in historyItems.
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

    }

    public void deleteAllHistory() {
    }
}
