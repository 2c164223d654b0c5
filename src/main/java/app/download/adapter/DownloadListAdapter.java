/*
 * Backs a ListView with a list of DownloadItem rows, inflating each row once and keeping its child
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. getView fills
 * a row from its item and wires the action and remove icons to one ItemClickListener, which gets
 * the clicked view, the position and the item. setItems replaces the whole list, and callers must
 * call notifyDataSetChanged themselves to redraw it.
 */
package app.download.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentero.fastindianbrowser.R;

import app.download.listener.ItemClickListener;
import app.download.model.DownloadItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    /**
     * The adapter's own list. setItems copies references into it, so adding to or removing from
     * the caller's list has no effect here until setItems is called again.
     */
    private List<DownloadItem> items = new ArrayList<>();
    /**
     * Gets the action and remove clicks. It may be null, and then those clicks do nothing.
     */
    public ItemClickListener<DownloadItem> listener;
    @Override
    public int getCount () {
        return items.size ();
    }

    /**
     * Holds one row's child views. It is built once for each inflated row and reused through the
     * view tag.
     */
    public static final class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public Button downloadButton;
        public TextView sizeText;
        public ProgressBar progressBar;
        public TextView statusText;
        public ImageView actionIcon;
        public ImageView removeIcon;

        public ViewHolder(final View view) {
            this.icon = view.findViewById(R.id.ivIcon);
            this.nameText = view.findViewById(R.id.tvName);
            this.actionIcon = view.findViewById(R.id.item_img_download);
            this.downloadButton = view.findViewById(R.id.btnDownload);
            this.sizeText = view.findViewById(R.id.tvDownloadPerSize);
            this.removeIcon = view.findViewById(R.id.item_rem);
            this.statusText = view.findViewById(R.id.tvStatus);
            this.progressBar = view.findViewById(R.id.progressBar);

        }
    }

    @Override
    public DownloadItem getItem (int position) {
        return items.get (position);
    }

    @Override
    public long getItemId (int position) {
        // The position is also used as the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView (final int position, View view, ViewGroup parent) {
        final DownloadListAdapter.ViewHolder holder;
        // A null view means there is no row to recycle, so a new row and its holder are made.
        // Otherwise the holder attached when the row was inflated is reused.
        if (view == null) {
            view = LayoutInflater
                    .from (parent.getContext ())
                    .inflate (R.layout.downloading_item, parent, false);
            holder = new DownloadListAdapter.ViewHolder (view);

            view.setTag (holder);
        } else holder = (DownloadListAdapter.ViewHolder) view.getTag ();

        // Every field below is set on each call, because a recycled row still shows the values of
        // the item it showed before.
        final DownloadItem item = items.get (position);
        holder.nameText.setText (item.getUrl ());
        // Joins the name and the status text, e.g. "a" and "b" give "a / b".
        holder.sizeText.setText (item.getName () + " / " + item.getStatusText ());
        holder.statusText.setText (item.getStatusDescription ());
        holder.progressBar.setProgress (item.getProgress ());
        holder.downloadButton.setText (item.getActionLabel ());

        // With an empty summary no icon is loaded, and the one a recycled row showed is cleared.
        if (item.getSummary ().length () != 0)
            Glide.with (parent.getContext ())
                    .load(item.getSummary ())
                    .into (holder.icon);
        else
            Glide.with (parent.getContext ()).clear (holder.icon);
        // The listeners are set again on each bind, so they capture this call's position and item
        // rather than those of the row's earlier item.
        holder.actionIcon.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                if (listener != null) {
                    listener.onItemClick (v, position, item);
                }
            }
        });
        // The state is changed before the listener runs, so the listener sees state 8 and handles
        // this click apart from an action click.
        holder.removeIcon.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                if (listener != null) {
                    // state 8 marks the item for removal
                    item.setState (8);
                    listener.onItemClick (v, position, item);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        return view;
    }

    /**
     * Clears the list and then copies into it. The view is not refreshed here.
     */
    public void setItems (List<DownloadItem> list) {
        this.items.clear ();
        this.items.addAll (list);
    }

    public void setListener (ItemClickListener<DownloadItem> listener) {
        this.listener = listener;
    }


}
