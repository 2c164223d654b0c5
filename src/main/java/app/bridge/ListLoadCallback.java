/*
 * Receives a loaded list of history entries through its single method.
 */
package app.bridge;

import app.history.HistoryEntry;

import java.util.List;

public interface ListLoadCallback {
    void onListLoaded(List<HistoryEntry> list);
}
