package net.fennelor.app.onejob.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.my.bean.HopeJobState;

/**
 * Rows of HopeStateActivity: one job-seeking state per row. The list is read live, so it may be
 * filled after the adapter is built.
 */
public class HopeJobStateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HopeJobState> list;

    public HopeJobStateAdapter(Context context, List<HopeJobState> list) {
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
        TextView stateTv = (TextView) convertView.findViewById(R.id.selector_item_tv);
        stateTv.setText(list.get(position).getState());
        return convertView;
    }
}
