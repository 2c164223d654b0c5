/*
 * Fills a BaseAdapter list with bookmark rows using the view holder pattern. getView inflates
 * bookmarks_item only when no recycled view is offered, stores the four child views in a
 * BookmarkViewHolder set as the view's tag, and reads them back on later calls. A complete row
 * shows the formatted getLabel as its link, getFolder as its title, and a round TextDrawable built
 * from getUrl. Tapping the row's container notifies the listener set through setListener.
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

import app.history.Bookmark;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fentero.fastindianbrowser.R;

import java.util.ArrayList;
import java.util.List;

import ui.AppUtils;

public class BookmarkAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        public void onItemClick(int position, String url);
    }

    OnItemClickListener listener;
    /**
     * Never null, because the constructor turns a null argument into an empty list, so getCount
     * returns 0 rather than throwing.
     */
    List<Bookmark> items;
    /**
     * Shared across rows and holds only the drawable built last; each ImageView keeps its own
     * reference.
     */
    TextDrawable currentIcon;

    private LayoutInflater inflater;


    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        if (bookmarks == null)
            bookmarks = new ArrayList<>();
        items = bookmarks;
        inflater = LayoutInflater.from(context);

    }

    public void setListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position; getView reads
     * rows directly from items.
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
        BookmarkViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout_ attributes on the layout's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.bookmarks_item, null);

            holder = new BookmarkViewHolder();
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
            holder = (BookmarkViewHolder) convertView.getTag();
        }

        // If the label or folder is null, the row's text and icon are cleared, so a recycled view
        // shows nothing of the previous row.
        if (items.get(position).getLabel() != null && items.get(position).getFolder() != null) {
            holder.link.setText(AppUtils.formatUrl(items.get(position).getLabel()));
            holder.title.setText(items.get(position).getFolder());
            // buildRound takes text and a color. A nonzero getPosition() is used as the color, and
            // zero falls back to AppUtils.defaultIconSize(); for example, 7 is passed through
            // unchanged and 0 takes the default.
            if(items.get(position).getPosition() != 0 && items.get(position).getPosition() != 0) {
                currentIcon = TextDrawable.builder().buildRound(items.get(position).getUrl(), items.get(position).getPosition());
            } else {
                currentIcon = TextDrawable.builder().buildRound(items.get(position).getUrl(), AppUtils.defaultIconSize());
            }

            holder.icon.setImageDrawable(currentIcon);
        } else {
            holder.link.setText("");
            holder.title.setText("");
            holder.icon.setImageDrawable(null);
        }

        // Set again on every bind, so a recycled view reports the position it now shows. Taps do
        // nothing before setListener is called, and the url argument is always an empty string.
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
    private class BookmarkViewHolder {
        TextView title;
        TextView link;
        ImageView icon;
        LinearLayout container;
    }

}
