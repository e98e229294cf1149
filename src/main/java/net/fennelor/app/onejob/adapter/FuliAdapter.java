/*
 * Each cell inflates fuli_item once. Its icon and text views are kept in a ViewHolder stored as
 * the view's tag, so a recycled cell skips findViewById. The list is held by reference, and a null
 * list gives an empty grid.
 */
package net.fennelor.app.onejob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.bean.FuliItem;

/**
 * Welfare grid of the job detail page: one cell per welfare tag, its icon above its text.
 */
public class FuliAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied, so changes to it show after notifyDataSetChanged.
     */
    private List<FuliItem> list;

    private Context mContext;

    public FuliAdapter(List<FuliItem> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public FuliItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed with attachToRoot false so fuli_item's layout params apply,
            // while the grid attaches the cell itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fuli_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_fuli);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fuli);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FuliItem item = list.get(position);
        // getDrawable returns an Integer; the image is set only when an id is present.
        if (item.getDrawable() != null) {
            holder.icon.setImageResource(item.getDrawable());
        }
        holder.name.setText(item.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
