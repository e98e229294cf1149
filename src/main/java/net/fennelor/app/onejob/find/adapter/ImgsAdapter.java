/*
 * Binds each map in listdata to a recycled row through a view holder. Name and count text are set
 * directly. The cover is first reset to a placeholder and then loaded through PicUtil. Rows are
 * reused while loads may still be running, so each holder remembers the cover path it was last
 * bound to, and a finished load is applied only if that path still matches.
 */
package net.fennelor.app.onejob.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.util.ImgCallBack;
import net.fennelor.app.onejob.util.PicUtil;

/**
 * The album list: cover ("imgpath", absent for an empty album), name ("filename") and image
 * count ("filecount", e.g. "12张").
 */
public class ImgsAdapter extends BaseAdapter {

    /**
     * The adapter reads this list but never changes it. Changes made by the caller show only after
     * notifyDataSetChanged.
     */
    private List<HashMap<String, String>> listdata;
    private LayoutInflater inflater;
    private PicUtil picUtil;

    public ImgsAdapter(Context context, List<HashMap<String, String>> listdata) {
        this.listdata = listdata;
        this.inflater = LayoutInflater.from(context);
        this.picUtil = new PicUtil(context);
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alblum_list, parent, false);
            holder = new Holder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_alblum_cover);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_alblum_filename);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_alblum_filecount);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HashMap<String, String> map = listdata.get(position);
        holder.tvName.setText(map.get("filename"));
        holder.tvCount.setText(map.get("filecount"));
        final String cover = map.get("imgpath");
        holder.cover = cover;
        // The reset comes before loading so a recycled row never shows the previous album's cover,
        // either while the new cover loads or at all when this album has none.
        holder.ivCover.setImageResource(R.drawable.bg_img);
        if (cover != null) {
            picUtil.imgExcute(holder.ivCover, new ImgCallBack() {
                @Override
                public void resultImgCall(ImageView iv, Bitmap bitmap) {
                    // Drops the bitmap if the row was rebound in the meantime. For example, a row
                    // that was loading cover A and was then reused for B ignores A's result.
                    if (cover.equals(holder.cover)) {
                        iv.setImageBitmap(bitmap);
                    }
                }
            }, cover);
        }
        return convertView;
    }

    class Holder {
        ImageView ivCover;
        TextView tvName;
        TextView tvCount;
        /**
         * The path this row is currently bound to. It is null for an album without a cover, so no
         * late load can match it.
         */
        String cover;
    }
}
