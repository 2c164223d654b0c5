/*
 * Shows downloaded audio entries in a RecyclerView and sends each row's overflow menu actions to
 * the hosting AudioDownloadsFragment. onCreateViewHolder inflates item_audio_list and the holder
 * finds the row views. onBindViewHolder fills the text from the BrowserEntry at that position and
 * links the more button to showPopupMenu. The delete, rename and share items call the fragment's
 * confirmDelete, showRenameDialog and shareAudio, and the adapter never changes the list itself.
 */
package app.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.mediagallery.AudioDownloadsFragment;

import com.fentero.DataModel.BrowserEntry;
import com.fentero.fastindianbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {
    /**
     * The constructor replaces this with the caller's list by reference, so changes the caller
     * makes to that list appear once the adapter is notified.
     */
    List<BrowserEntry> items = new ArrayList<>();
    Context context;
    AudioDownloadsFragment host;
    /**
     * Every holder constructor writes its item view here, so this field holds the most recently
     * created row.
     */
    View rootView;

    public AudioListAdapter(AudioDownloadsFragment fragment, List<BrowserEntry> downloadFileList) {
        items = downloadFileList;
        // Read once from the fragment here, then reused for inflating rows and building popup
        // menus.
        this.context = fragment.getContext();
        host = fragment;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_audio_list, parent, false);
        return new AudioViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds a new popup on each tap, anchored at the row's more button. Delete and rename receive
     * the entry captured at bind time, while share reads the URL and id from items at position.
     */
    private void showPopupMenu(BrowserEntry entry, final int position, AudioViewHolder holder){
        PopupMenu popup = new PopupMenu(context, holder.moreButton);
        popup.inflate(R.menu.optionmain);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for delete, rename and share to mark them handled, and false for
                // any other item id.
                switch (item.getItemId()) {
                    case R.id.delete:
                        host.confirmDelete(context, entry, position);
                        return true;
                    case R.id.rename:
                        host.showRenameDialog(context, entry, holder.nameText);
                        return true;
                    case R.id.share:
                        host.shareAudio(context, items.get(position).getUrl(), items.get(position).getId());
                        return true;
                }
                return false;
            }
        });
        popup.show();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        // The click listener captures entry, position and holder, so the menu acts on exactly what
        // was bound here.
        final BrowserEntry entry = items.get(position);
        // The name line shows getUrl() and the size line shows getTitle().
        holder.nameText.setText(entry.getUrl());
        holder.sizeText.setText(entry.getTitle());
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(entry, position, holder);
            }
        });
    }

    /**
     * An inner class, so its constructor can write the adapter's rootView field.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout moreButton;
        TextView sizeText;


        public AudioViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.name_song);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            ImageView thumbnail = itemView.findViewById(R.id.thumpnail_video);
            moreButton = (LinearLayout) itemView.findViewById(R.id.more);
        }
    }
}
