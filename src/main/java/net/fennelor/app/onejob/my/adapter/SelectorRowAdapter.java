package net.fennelor.app.onejob.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;

/**
 * Rows of the resume pickers: one label per row (item_selector), in list order. The list is read
 * live, so it may be filled after the adapter is built; a null list shows no rows.
 */
abstract class SelectorRowAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> list;

    SelectorRowAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** The text a row shows for its item. */
    abstract String label(T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selector, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.selector_item_tv)).setText(label(list.get(position)));
        return convertView;
    }
}
