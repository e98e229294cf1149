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
 * Rows of the plain label pickers (years of work, salaries, heights): one label per row.
 */
public class MyjobYearAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> list;

    public MyjobYearAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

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
        TextView labelTv = (TextView) convertView.findViewById(R.id.selector_item_tv);
        labelTv.setText(list.get(position));
        return convertView;
    }
}
