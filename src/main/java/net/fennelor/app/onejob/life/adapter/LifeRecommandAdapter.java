/*
 * Backs a grid of recommended services, with one cell per list item in list order. getView
 * recycles cells through a ViewHolder kept in the view's tag. It hands image loading to Universal
 * Image Loader, using options built once in the constructor. The list is held by reference, and a
 * null list yields an empty grid.
 */
package net.fennelor.app.onejob.life.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.life.item.LifeRecommandItme;

/**
 * Grid of recommended services: each cell shows the image imgDir + id + ".jpg", the title and
 * the subtitle. Position N is item N of the given list.
 */
public class LifeRecommandAdapter extends BaseAdapter {

    private Context context;
    private List<LifeRecommandItme.LifeRecommand> items;
    private String imgDir;
    private DisplayImageOptions options;

    public LifeRecommandAdapter(Context context, List<LifeRecommandItme.LifeRecommand> items, String imgDir) {
        this.context = context;
        this.items = items;
        this.imgDir = imgDir;
        // These options are shared by every cell. bg_img stands in while loading, for an empty URI
        // and on failure. Results are cached in memory and on disk and decoded as RGB_565, which
        // uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_img)
                .showImageForEmptyUri(R.drawable.bg_img)
                .showImageOnFail(R.drawable.bg_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes a non-null list and a position below its size.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell inflates the layout once and stores its three views in a holder; a recycled
        // cell reuses that holder and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_life_recommand, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_life_recommand);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_life_recommand_title);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_life_recommand_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LifeRecommandItme.LifeRecommand item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvSubTitle.setText(item.getSubTitle());
        // With imgDir "img/" and id "12" this loads "img/12.jpg"; a null id gives "img/null.jpg".
        ImageLoader.getInstance().displayImage(imgDir + item.getId() + ".jpg", holder.ivImage, options, null);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvSubTitle;
    }
}
