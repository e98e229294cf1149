/*
 * Shows a list of posts as rows of item_poserter_detail, each with its outline text, the poster's
 * nickname, the time and a rounded avatar loaded by URL from the poster's user id. Row views are
 * recycled, with their child views cached in a ViewHoder kept as the view's tag. A tap on the
 * avatar calls jupmpToUserCenter, and a tap on the content calls replyThisPeople. Both methods
 * have empty bodies in this class, so any action comes from an override.
 */
package net.fennelor.app.onejob.find.adapter;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.widget.NoScrollGridView;

public class PosterDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list without copying it, so later
     * changes to that list show up after the adapter is refreshed.
     */
    private List<PosterItem.PostItemBean> list = new LinkedList<PosterItem.PostItemBean>();
    private ImageLoader mImageLoader;
    // 头像的加载
    private DisplayImageOptions roundOption;
    Context context;
    public static final int TYPE_MY = 2001;
    public static final int TYPE_NOMAL = 2002;
    String picDir;
    public int type;
    private DisplayImageOptions options;

    /**
     * Receives the user id of the row whose avatar was tapped.
     */
    public void jupmpToUserCenter(String userid) {
    }

    /**
     * Receives the nickname and user id of the row whose content was tapped.
     */
    public void replyThisPeople(String nick, String id) {

    }

    public PosterDetailAdapter(Activity mContext, List<PosterItem.PostItemBean> list, String picDir) {
        inflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        roundOption = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_mine_default_headimg)
                .showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360)).build();
        this.type = type;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        context = mContext;
        this.list = list;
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
        ViewHoder holder;
        // Inflation and the four findViewById lookups run only for a new row view; a recycled view
        // brings its holder back through getTag.
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = inflater.inflate(R.layout.item_poserter_detail, null);
            holder.ivHead = (ImageView) convertView
                    .findViewById(R.id.iv_find_poster_headimg);
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.tv_find_poster_content);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_find_poster_time);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_find_poser_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }
        holder.tvContent.setText(list.get(position).getOutline());
        holder.tvName.setText(list.get(position).getUserNick());
        // Avatar URL is imgSrc + userImgDir + user id + ".jpg", so user id "42" gives an address
        // ending in "42.jpg".
        mImageLoader
                .displayImage(
                        ApiConstant.imgSrc + ApiConstant.userImgDir
                                + (list.get(position).getUserId()) + ".jpg",
                        holder.ivHead, roundOption);

        // Listeners are set again on every bind and replace the ones from the row's earlier
        // position, so a tap always reads the entry at the current position.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jupmpToUserCenter(list.get(position).getUserId());
            }
        });
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyThisPeople(list.get(position).getUserNick(), list.get(
                        position).getUserId());
            }
        });
        holder.tvTime.setText(list.get(position).getTime());
        return convertView;
    }


    /**
     * getView fills only ivHead, tvContent, tvTime and tvName; the other fields stay null.
     */
    public class ViewHoder {
        ImageView ivHead;
        ImageView ivDelete;
        TextView tvContent;
        TextView tvTime;
        TextView tvName;
        NoScrollGridView gridView;
        TextView tvCommite;
        TextView tvZan;
        ImageView SigImage;
    }

}
