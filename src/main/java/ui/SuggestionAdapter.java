/*
 * Supplies list views whose count, layout and contents all come from an ItemBinder, while item and
 * id are just the position. getView inflates the binder's layout when there is no recycled view,
 * then lets bindView fill it.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SuggestionAdapter extends BaseAdapter {
    ItemBinder binder;
    private final LayoutInflater inflater;
    Context context;

    public SuggestionAdapter(final Context context, final ItemBinder binder){
        this.context = context;
        this.binder = binder;
        inflater = LayoutInflater.from(context);
    }

    public interface ItemBinder{
        void bindView(View view, int position);
        int getCount();
        int getLayoutId();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (binder != null) {
            count = binder.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers get an index, not the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(binder.getLayoutId(), null);
        } else {
            // get holder back
            ViewHolder mHolder = (ViewHolder) view.getTag();
        }
        if (binder != null){
            // Runs for both new and recycled views, so bindView must set every field it shows.
            binder.bindView(view, position);
        }
        return view;
    }
    static class ViewHolder {
    }
}
