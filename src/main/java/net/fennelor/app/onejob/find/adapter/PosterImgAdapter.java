/*
 * Shows a list of image URL strings as square grid cells, sized so that three cells plus a 22dp
 * margin fill the screen width. Each cell is loaded through the shared ImageLoader with a
 * background stub, memory and disk caching, and a 200x200 target size. The finished bitmap is set
 * on the cell's ImageView from the loading listener. Row views are recycled through a Holder
 * stored as the view's tag.
 */
package net.fennelor.app.onejob.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.util.DisplayUtil;

public class PosterImgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds the caller's list of image URLs as given; getCount and getView read it directly.
     */
    private List<String> list = null;
    private ImageLoader mImageLoader;
    Context context;
    private DisplayImageOptions options;
    ImageSize imageSize;

    public PosterImgAdapter(Context mContext, List<String> list) {
        inflater = LayoutInflater.from(mContext);
        ImageLoader.getInstance();
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_img)
                .showImageForEmptyUri(R.drawable.bg_img).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        context = mContext;
        this.list = list;
        // Target size for decoding, so the loader scales each image down to about this size
        // instead of keeping it at full resolution.
        imageSize = new ImageSize(200,200);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_poster_img, null);


            // The side is (screen width - dip2px(22)) / 3 with integer division. If getWidth
            // returns 1080 and dip2px returns 66, each cell is (1080 - 66) / 3 = 338 px square.
            convertView.setLayoutParams(new AbsListView.LayoutParams((DisplayUtil
                    .getWidth(context) - DisplayUtil.dip2px(context, 22)) / 3,
                    (DisplayUtil.getWidth(context) - DisplayUtil.dip2px(
                            context, 22)) / 3));
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_item_poster);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // The same square params are set again on recycled views, so every bound cell gets the
            // current size.
            convertView.setLayoutParams(new AbsListView.LayoutParams((DisplayUtil
                    .getWidth(context) - DisplayUtil.dip2px(context, 22)) / 3,
                    (DisplayUtil.getWidth(context) - DisplayUtil.dip2px(
                            context, 22)) / 3));
        }

        // CENTER_CROP fills the square and crops whatever extends past it, so images of any ratio
        // keep their proportions.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Final copy so the anonymous listener can use the holder, because holder is assigned in
        // two branches and so is not effectively final.
        final Holder holderRef = holder;
        // Bound to the ImageView: a recycled cell shows the stub while loading, and a load still
        // pending for its earlier position is cancelled instead of landing in it.
        mImageLoader.displayImage(list.get(position),new ImageViewAware(holder.imageView),options,imageSize,new ImageLoadingListener(){
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Puts the decoded bitmap into the cell's ImageView once the load finishes.
                holderRef.imageView.setImageBitmap(bitmap);
                // Row bytes times height gives the bitmap's pixel memory. A 200x200 RGB_565 bitmap
                // has 400 bytes per row, so 80000 bytes.
                int bytes = bitmap.getRowBytes()*(bitmap.getHeight());
                Log.e("cc",""+bytes);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, null);

        return convertView;
    }

    class Holder {
        ImageView imageView;
    }
}
