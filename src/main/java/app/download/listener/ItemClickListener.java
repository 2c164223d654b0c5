/*
 * Callback for a click on a list row, given the clicked view, its position and the item.
 */
package app.download.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, int pos, T item);
}
