/*
 * Renders a feed of posts, each with the author's avatar, text, time, reply and like counts, and
 * zero, one or several pictures. getView binds every row from the PostItemBean at its position and
 * rebuilds all click listeners each time, because views are recycled. Picture URLs are derived
 * from the post id and its pics count: several pictures go into a nested grid of small versions,
 * while a single picture gets a fixed-size full image. Likes and deletes are handed to Zan and
 * showDelete, which have empty bodies here, and the type chosen at construction decides whether
 * the delete arrow shows.
 */
package net.fennelor.app.onejob.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.find.ui.PersonalCenterActivity;
import net.fennelor.app.onejob.find.ui.PosterDetailActivity;
import net.fennelor.app.onejob.util.DisplayUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;
import net.fennelor.app.onejob.widget.NoScrollGridView;

public class PosterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PosterItem.PostItemBean> list = new ArrayList<>();
    private DisplayImageOptions options;
    /**
     * Any type other than TYPE_NOMAL, including TYPE_MY, shows the delete control on every row.
     */
    public static final int TYPE_MY = 2001;
    public static final int TYPE_NOMAL = 2002;
    Context context;
    public int type;
    private ImageLoader mImageLoader;
    private DisplayImageOptions roundOption;
    String picDir;

    public PosterAdapter(Activity context,
                         List<PosterItem.PostItemBean> list, int type) {
        inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        // Avatar options: the default head image stands in while loading and when the URL is
        // empty.
        roundOption = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_mine_default_headimg)
                .showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .build();//
        this.type = type;
        // Post picture options: bg_img covers loading, an empty URL and a failed load, so a
        // missing picture still leaves a placeholder in the row.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_img)//
                .showImageForEmptyUri(R.drawable.bg_img)
                .showImageOnFail(R.drawable.bg_img)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .build();//
        this.context = context;
        this.list = list;
        this.picDir = picDir;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHoder viewHoder;
        // A final copy of the holder so the like listener below can capture it.
        final ViewHoder hoder;
        if (view == null) {
            viewHoder = new ViewHoder();
            view = inflater.inflate(R.layout.item_find_poster, null);
            viewHoder.gridView = (NoScrollGridView) view.findViewById(R.id.grid_find_poster);
            viewHoder.ivHead = (ImageView) view.findViewById(R.id.iv_find_poster_headimg);
            viewHoder.SigImage = (ImageView) view.findViewById(R.id.iv_find_poster_singleimg);
            viewHoder.tvContent = (TextView) view.findViewById(R.id.tv_find_poster_content);
            viewHoder.tvCommite = (TextView) view.findViewById(R.id.tv_find_poster_pinglun);
            viewHoder.tvZan = (TextView) view.findViewById(R.id.tv_find_poster_zan);
            viewHoder.tvTime = (TextView) view.findViewById(R.id.tv_find_poster_time);
            viewHoder.tvName = (TextView) view.findViewById(R.id.tv_find_poser_name);
            viewHoder.ivDelete = (ImageView) view.findViewById(R.id.iv_poster_down);
            view.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) view.getTag();
        }
        viewHoder.tvCommite.setText(list.get(i).getReplays() + "");
        viewHoder.tvZan.setText(list.get(i).getThumbs() + "");
        hoder = viewHoder;
        // The listener reads position i from this bind, so a recycled row always acts on the post
        // it currently shows.
        viewHoder.tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Zan(list.get(i).getId(), hoder.tvZan, i);
            }
        });


        // isStarred 1 selects the highlighted like icon; any other value shows the plain one.
        if (list.get(i).getIsStarred() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zan_select);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHoder.tvZan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHoder.tvZan.setCompoundDrawables(drawable, null, null, null);

        }

        viewHoder.tvContent.setText(list.get(i).getOutline());
        viewHoder.tvName.setText(list.get(i).getUserNick());


        // The avatar URL is imgSrc + userImgDir + author id + ".jpg".
        ImageLoader.getInstance().displayImage(ApiConstant.imgSrc+ApiConstant.userImgDir+list.get(i).getUserId()
                +".jpg",viewHoder.ivHead,roundOption);
        viewHoder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击自己的头像时通知切换到“我的”页面，否则打开对方的个人中心
                if (list.get(i).getUserId().equals(UserInfoSpUtils.getAccountId(context))){
                    MessageTranslate msg = new MessageTranslate();
                    msg.setType(MessageTranslate.JUMP_TO_MY);
                    EventBus.getDefault().post(msg);
                }else {
                    Intent intent = new Intent(context,PersonalCenterActivity.class);
                    intent.putExtra("userId",list.get(i).getUserId());
                    context.startActivity(intent);
                }

            }
        });

        viewHoder.tvTime.setText(list.get(i).getTime());

        if (type == TYPE_NOMAL)
            viewHoder.ivDelete.setVisibility(View.GONE);
        else
            viewHoder.ivDelete.setVisibility(View.VISIBLE);


        viewHoder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDelete receives both the row position and the post id.
                showDelete(i, list.get(i).getId());
            }
        });


        // For id "p7" with pics 3 this builds small_p7-1.jpg, small_p7-2.jpg and small_p7-3.jpg
        // under POSTER_DIR; numbering starts at 1.
        if (list.get(i).getPics() > 1) {
            viewHoder.gridView.setVisibility(View.VISIBLE);
            viewHoder.SigImage.setVisibility(View.GONE);
            final List<String> listImgs = new ArrayList<>();

            for (int k = 1; k <= list.get(i).getPics(); k++) {
                listImgs.add(ApiConstant.imgSrc + ApiConstant.POSTER_DIR + "small_" + list.get(i).getId() + "-" + k + ".jpg");
            }

            // A ColorDrawable of 0 is fully transparent, so the grid draws no press highlight.
            viewHoder.gridView.setSelector(new ColorDrawable(0));
            // A new PosterImgAdapter is created on each bind because the nested grid may now show
            // a different post after recycling.
            viewHoder.gridView.setAdapter(new PosterImgAdapter(context, listImgs));

            // A tap on any picture opens the post's detail page rather than that single picture.
            viewHoder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    openDeatil(list.get(i).getId());
                }
            });

        } else if (list.get(i).getPics() == 1) {
            // One picture is shown at 140 by 180 dp with a 10 dp left margin, converted to pixels
            // for the current screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 140), DisplayUtil.dip2px(context, 180));
            params.leftMargin = DisplayUtil.dip2px(context, 10);
            viewHoder.SigImage.setLayoutParams(params);
            // The single picture uses the full-size name without the small_ prefix, for example
            // p7-1.jpg.
            mImageLoader.displayImage(ApiConstant.imgSrc + ApiConstant.POSTER_DIR + list.get(i).getId() + "-1.jpg", viewHoder.SigImage, options);

            viewHoder.gridView.setVisibility(View.GONE);
            viewHoder.SigImage.setVisibility(View.VISIBLE);
            viewHoder.SigImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDeatil(list.get(i).getId());
                }
            });
        } else {
            // Zero pictures, or any count below zero, hides both picture views.
            viewHoder.gridView.setVisibility(View.GONE);
            viewHoder.SigImage.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 删除
     *
     * @param position 位置
     * @param id       帖子id
     */
    public void showDelete(final int position, String id) {

    }

    /**
     * Empty body here; it receives the post id, the like label to update and the row position.
     */
    public void Zan(String id, TextView textView, int positon) {

    }

    /**
     * Keeps the row's views so a recycled row skips findViewById.
     */
    public class ViewHoder {
        TextView tvContent;
        ImageView ivHead;
        TextView tvTime;
        TextView tvCommite;
        TextView tvName;
        TextView tvZan;
        ImageView ivDelete;
        ImageView SigImage;
        NoScrollGridView gridView;
    }


    /**
     * Opens PosterDetailActivity with the post id in the "id" extra; both the picture grid and the
     * single picture call this.
     */
    public void openDeatil(String id) {
        Intent intent = new Intent(context, PosterDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

}
