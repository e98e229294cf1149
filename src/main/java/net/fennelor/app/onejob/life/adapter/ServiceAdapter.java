/*
 * Feeds a list of service items into a list view, one row per item showing its title, subtitle and
 * a picture. The picture URL is built from ApiConstant's image base and service directory plus the
 * item id and ".jpg", and Universal Image Loader fetches it with options built once in the
 * constructor. setListItem swaps the backing list; the view refreshes only after the adapter is
 * notified of the change.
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

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.life.item.LifeAllItem;

public class ServiceAdapter extends BaseAdapter {

    private Context context;
    private List<LifeAllItem> listItem = new ArrayList<>();
    private DisplayImageOptions options;
    private String title;

    public ServiceAdapter(Context context, List<LifeAllItem> listItem) {
        this.context = context;
        this.listItem = listItem;
        this.title = title;
        // Shows the same bg_img drawable while loading, for an empty URL and on failure; caches in
        // memory and on disk, and decodes as RGB_565, which takes two bytes per pixel instead of
        // four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_img)
                .showImageForEmptyUri(R.drawable.bg_img)
                .showImageOnFail(R.drawable.bg_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public List<LifeAllItem> getListItem() {
        return listItem;
    }

    public void setListItem(List<LifeAllItem> listItem) {
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        // The list must not be null, since the count reads its size directly.
        return listItem.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, with its texts and image reset below; a new row is
        // inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_class, null);
        }
        TextView tvTitel = (TextView) convertView.findViewById(R.id.title);
        tvTitel.setText(listItem.get(position).getTitle());

        TextView tvSubtitle = (TextView) convertView.findViewById(R.id.subtitle);
        tvSubtitle.setText(listItem.get(position).getSubTitle());

        ImageView ivService = (ImageView) convertView.findViewById(R.id.iv_serviece);

        // For an item with id 12 the URL is imgSrc + serviceImgDir + "12.jpg".
        ImageLoader.getInstance().displayImage(ApiConstant.imgSrc + ApiConstant.serviceImgDir + listItem.get(position).getId() + ".jpg",
                ivService, options, null);
        return convertView;
    }
}
