package net.fennelor.app.onejob.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.R;

/**
 * Rows of the dictionary pickers: one name per row, in list order. A null list shows no rows.
 */
public class MySelectorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DataDictBean> list;

    public MySelectorAdapter(Context context, List<DataDictBean> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selector, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.selector_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
    }
}
