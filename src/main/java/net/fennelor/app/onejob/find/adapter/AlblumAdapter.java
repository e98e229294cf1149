package net.fennelor.app.onejob.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.util.ImgCallBack;
import net.fennelor.app.onejob.util.PicUtil;

/**
 * The images of one album in a grid. Cell 0 is the camera cell (the host handles its tap through
 * the grid's item click); every other cell is an image with a check box, and a tap on it toggles
 * the box and reports to OnItemClickClass with the index into the album's paths.
 */
public class AlblumAdapter extends BaseAdapter {

    public interface OnItemClickClass {
        void OnItemClick(boolean isChecked, int Position, CheckBox checkBox);
    }

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private Context context;
    private List<String> paths;
    private OnItemClickClass onItemClickClass;
    private PicUtil picUtil;
    private LayoutInflater inflater;
    /** Indexes into paths whose box is checked. */
    private Set<Integer> checked = new HashSet<Integer>();

    public AlblumAdapter(Context context, List<String> paths, OnItemClickClass onItemClickClass) {
        this.context = context;
        this.paths = paths;
        this.onItemClickClass = onItemClickClass;
        this.picUtil = new PicUtil(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : paths.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_alblum_camera, parent, false);
            }
            return convertView;
        }
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alblum_img, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_alblum_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_alblum_img);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final int index = position - 1;
        final String path = paths.get(index);
        holder.path = path;
        holder.imageView.setImageResource(R.drawable.bg_img);
        picUtil.imgExcute(holder.imageView, new ImgCallBack() {
            @Override
            public void resultImgCall(ImageView iv, Bitmap bitmap) {
                // A recycled cell may show another image by now.
                if (path.equals(holder.path)) {
                    iv.setImageBitmap(bitmap);
                }
            }
        }, path);
        holder.checkBox.setChecked(checked.contains(index));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(index, holder.checkBox);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                report(index, holder.checkBox);
            }
        });
        return convertView;
    }

    /** Tells the host, which may uncheck the box again (over the limit); keeps the box's final state. */
    private void report(int index, CheckBox checkBox) {
        if (onItemClickClass != null) {
            onItemClickClass.OnItemClick(checkBox.isChecked(), index, checkBox);
        }
        if (checkBox.isChecked()) {
            checked.add(index);
        } else {
            checked.remove(index);
        }
    }

    class Holder {
        ImageView imageView;
        CheckBox checkBox;
        String path;
    }
}
