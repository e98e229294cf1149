/*
 * Feeds a grid of chosen local images followed by an add button, up to a maximum count. getCount
 * and getView follow one rule: while fewer than imgMaxNum paths are held, one extra cell after the
 * last image shows the add drawable, and once the list holds exactly imgMaxNum every cell is an
 * image. Taps on an image, its delete mark or the add cell go to gotoDetails, delete and addPic,
 * which have empty bodies here, so a subclass overriding them supplies the action.
 */
package net.fennelor.app.onejob.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.fennelor.app.onejob.R;

public class MomentImgAdapter extends BaseAdapter {
    private ArrayList<String> imgUrList;
    private int imgMaxNum;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private String addImgBtnUrl = "drawable://" + R.drawable.icon_choosealblum;

    /**
     * 构造方法
     *
     * @param imgUrList 图片链接的数组
     * @param imgMaxNum 允许的图片的最大数量
     * @param mContext  上下文
     */
    public MomentImgAdapter(ArrayList<String> imgUrList, int imgMaxNum, Context mContext) {
        // No list means no images yet: an empty one, so the add cell still draws.
        this.imgUrList = imgUrList == null ? new ArrayList<String>() : imgUrList;
        this.imgMaxNum = imgMaxNum;
        inflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving bitmap memory
        // for the thumbnails.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)//
                .build();
    }

    @Override
    public int getCount() {
        if (imgUrList == null) {
            return 1;
        } else {
            // With imgMaxNum 9, four paths give five cells (the fifth is the add button), while
            // nine paths give nine cells.
            if (imgUrList.size() == imgMaxNum) {
                return imgMaxNum;
            } else {
                // 末尾多出一个“添加图片”按钮
                return imgUrList.size() + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       final ViewHolder holder;
        final int pos = position;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_geo_imgs, parent, false);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
            holder.mDeleteView = (ImageView) convertView.findViewById(R.id.mDeleteView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Full list: every position is a photo with a visible delete mark.
        if (imgUrList.size() == imgMaxNum) {
            holder.mDeleteView.setVisibility(View.VISIBLE);
            // Listeners are set again on every bind because rows are recycled; pos fixes the index
            // of the item this row now shows.
            holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(pos);
                }
            });
            Log.e("zyf", "load imgUrl: " + imgUrList.get(position));
            mImageLoader.displayImage("file:///" + imgUrList.get(position), holder.mImageView, options);
        } else {
            // The cell just past the last photo is the add button, and its delete mark is hidden
            // because there is nothing to remove.
            if (position == imgUrList.size())
            {
                holder.mDeleteView.setVisibility(View.INVISIBLE);
                mImageLoader.displayImage(addImgBtnUrl, holder.mImageView, options);
            }
            else {
                holder.mDeleteView.setVisibility(View.VISIBLE);
                holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(pos);
                    }
                });
                Log.e("zyf", "load imgUrl: " + imgUrList.get(position));
                mImageLoader.displayImage("file:///" + imgUrList.get(position), holder.mImageView, options);
            }
        }
        // Uses the same size test as the display code above, so a tap on the add cell calls addPic
        // and a tap on a photo calls gotoDetails.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到图片详情，也就是大图查看画面
                if (imgUrList.size() == imgMaxNum) {
                    gotoDetails(pos);
                } else {
                    if (pos == imgUrList.size()) {
                        addPic();
                    } else {
                        gotoDetails(pos);
                    }
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the two image views so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView mImageView, mDeleteView;

    }

    /**
     * 跳转到图片详情
     *
     * @param position
     */
    public void gotoDetails(int position) {

    }

    /**
     * 删除
     *
     * @param position
     */
    public void delete(int position) {
    }

    /**
     * 增加图片
     */
    public void addPic() {

    }
}
