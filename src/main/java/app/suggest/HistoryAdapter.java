/*
 * Fills a BaseAdapter list with history rows and reuses the bookmarks_item layout. getView
 * inflates a row only when no recycled view is offered, stores its child views in a
 * HistoryViewHolder kept as the view's tag, and reads them back on reuse. A complete row shows the
 * formatted getUrl as its link, getTitle as its title, and a round TextDrawable built from
 * getIcon. Tapping the row's container notifies the listener set through setListener.
 */
package app.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.history.HistoryEntry;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fentero.fastindianbrowser.R;

import java.util.ArrayList;
import java.util.List;

import ui.AppUtils;

public class HistoryAdapter extends BaseAdapter {

    public interface OnHistoryClickListener {
        public void onItemClick(int position, String url);
    }

    OnHistoryClickListener listener;
    /**
     * Never null, because the constructor turns a null argument into an empty list, so an empty
     * history yields getCount 0.
     */
    List<HistoryEntry> items;
    /**
     * Shared across rows and holds only the drawable built last; each ImageView keeps its own
     * reference.
     */
    TextDrawable currentIcon;

    private LayoutInflater inflater;

    public HistoryAdapter(Context context, List<HistoryEntry> entries) {
        if (entries == null)
            entries = new ArrayList<>();
        items = entries;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnHistoryClickListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position; rows come
     * straight from items in getView.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout_ attributes on the layout's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.bookmarks_item, null);

            holder = new HistoryViewHolder();

            holder.link = (TextView) convertView
                    .findViewById(R.id.link2);
            holder.title = (TextView) convertView
                    .findViewById(R.id.title2);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iconsBookmarks2);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.iv_studio_settings);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // If the URL or title is null, the row's text and icon are cleared, so a recycled view
        // shows nothing of the previous row.
        if (items.get(position).getUrl() != null && items.get(position).getTitle() != null) {
            holder.link.setText(AppUtils.formatUrl(items.get(position).getUrl()));
            holder.title.setText(items.get(position).getTitle());
            // buildRound takes text and a color. A nonzero getIconColor() is used as the color,
            // and zero falls back to AppUtils.defaultIconSize(); for example, 12 is passed through
            // unchanged and 0 takes the default.
            if(items.get(position).getIconColor() != 0 && items.get(position).getIconColor() != 0) {
                currentIcon = TextDrawable.builder().buildRound(items.get(position).getIcon(), items.get(position).getIconColor());
            } else {
                currentIcon = TextDrawable.builder().buildRound(items.get(position).getIcon(), AppUtils.defaultIconSize());
            }

            holder.icon.setImageDrawable(currentIcon);
        } else {
            holder.link.setText("");
            holder.title.setText("");
            holder.icon.setImageDrawable(null);
        }

        // Set again on every bind, so a recycled row reports its current position. Taps do nothing
        // before setListener is called, and the url argument is always an empty string.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(position, "");
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the looked-up child views in the row's tag, so findViewById runs only once per
     * inflated view.
     */
    private class HistoryViewHolder {
        TextView title;
        TextView link;
        ImageView icon;
        LinearLayout container;
    }

}
