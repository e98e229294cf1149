/*
 * Shows a list of users for a follow or fan screen, each row with a nickname, a round avatar and a
 * follow button whose label and icon come from the user's follow-state string. Tapping the button
 * flips that state in the shared FollowItem model, redraws the button at once and asks the hosting
 * activity, through QuitAndAddFlow, to follow or unfollow the user by id. Because the model itself
 * is mutated, a row rebound later on scroll shows the new state. The type passed in changes only
 * one button label.
 */
package net.fennelor.app.onejob.my.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.FollowItem;
import net.fennelor.app.onejob.my.ui.QuitAndAddFlow;

/**
 * 关注，粉丝
 */
public class MyFollowAdapter extends BaseAdapter {

    //关注
    public final static int TYPE_GUANZHU = 2001;
    //粉丝
    public final static int TYPE_FENSI = 2002;
    /**
     * Model whose data items back every row. getCount and getView require
     * item.getData().getItems() to be non-null, and clicks write follow states back into it.
     */
    FollowItem item;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    private Activity mContext;
    private DisplayImageOptions options; // 头像加载配置项
    private QuitAndAddFlow quitAndAddFlow;
    /**
     * TYPE_GUANZHU or TYPE_FENSI; read only when un-following a mutual follow, to choose between
     * two labels.
     */
    private int type;

    public MyFollowAdapter(Activity context, FollowItem item, int type) {
        this.inflater = LayoutInflater.from(context);
        this.item = item;
        // Avatars show the default head image while loading or when the URL is empty. They decode
        // as RGB_565, which uses two bytes per pixel instead of four for ARGB_8888. They are drawn
        // with corner radius 360, so any avatar up to 720 px across appears as a circle.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_mine_default_headimg)    //加载中的默认图片
                .showImageForEmptyUri(R.mipmap.icon_mine_default_headimg) //图片地址为null的默认图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360)).build();
        mContext = context;
        this.type = type;
        // The constructing activity itself; this cast throws ClassCastException unless the
        // activity implements QuitAndAddFlow.
        quitAndAddFlow = (QuitAndAddFlow) context;
    }

    @Override
    public int getCount() {
        return item.getData().getItems().size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate once and cache the three child views in the tag; recycled rows reuse them.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_follow, viewGroup, false);
            holder = new ViewHolder();
            holder.ivHeadImg = (ImageView) convertView.findViewById(R.id.iv_follow_item_headimg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_follow_item_name);
            holder.tvGuanZhu = (TextView) convertView.findViewById(R.id.tv_follow_item_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(item.getData().getItems().get(position).getUserNick());

        // Avatar URL is imgSrc + userImgDir + user id + ".jpg"; for example, id 7 gives imgSrc +
        // userImgDir + "7.jpg".
        String headImgUrl = ApiConstant.imgSrc + ApiConstant.userImgDir
                + item.getData().getItems().get(position).getUserId() + ".jpg";
        ImageLoader.getInstance().displayImage(headImgUrl, holder.ivHeadImg, options);
        // Display mapping of the follow state: "->" shows followed, "<-" and "-" show a
        // follow-back label, and "<->" shows mutual follow. Anything else, including an empty or
        // null state, shows add-follow. Each drawable gets setBounds first because
        // setCompoundDrawables draws it at the bounds it already has.
        if ("->".equals(item.getData().getItems().get(position).getFllow())) {
            holder.tvGuanZhu.setText("已关注");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_yiguanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
        } else if ("<-".equals(item.getData().getItems().get(position).getFllow())) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvGuanZhu.setText("关注Ta");
            holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
        } else if ("<->".equals(item.getData().getItems().get(position).getFllow())) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvGuanZhu.setText("互相关注");
            holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
        } else if ("-".equals(item.getData().getItems().get(position).getFllow())) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvGuanZhu.setText("关注ta");
            holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvGuanZhu.setText("加关注");
            holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
        }
        // A new listener is set on every bind, so the captured position matches the row currently
        // shown in a recycled view.
        holder.tvGuanZhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Transitions on tap: "<-" becomes "<->" and follows, "->" becomes "" and
                // unfollows, and "<->" becomes "<-" and unfollows. Any other state, including "-"
                // and "", becomes "->" and follows. For example, tapping a fan with "<-" shows
                // mutual follow, and tapping again returns it to "<-".
                if ("<-".equals(item.getData().getItems().get(position).getFllow())) {
                    item.getData().getItems().get(position).setFllow("<->");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvGuanZhu.setText("互相关注");
                    holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
                    quitAndAddFlow.addFlow(item.getData().getItems().get(position).getUserId());
                } else if ("->".equals(item.getData().getItems().get(position).getFllow())) {
                    // Cleared to the empty string, which the else branch of both the display
                    // mapping and this handler treats as not followed.
                    item.getData().getItems().get(position).setFllow("");
                    Toast.makeText(mContext, "你取消了对" + item.getData().getItems().get(position).getUserNick() + "的关注",
                            Toast.LENGTH_SHORT).show();

                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvGuanZhu.setText("加关注");
                    holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
                    quitAndAddFlow.quitFlow(item.getData().getItems().get(position).getUserId());
                } else if ("<->".equals(item.getData().getItems().get(position).getFllow())) {
                    item.getData().getItems().get(position).setFllow("<-");
                    Toast.makeText(mContext, "你取消了对" + item.getData().getItems().get(position).getUserNick() + "的关注",
                            Toast.LENGTH_SHORT).show();
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // Only here does type matter: on the follow list the un-followed row reads
                    // add-follow, and elsewhere it reads follow-back.
                    if (type == TYPE_GUANZHU) {
                        holder.tvGuanZhu.setText("加关注");
                    } else {
                        holder.tvGuanZhu.setText("关注Ta");
                    }
                    holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
                    quitAndAddFlow.quitFlow(item.getData().getItems().get(position).getUserId());
                } else {
                    // Reached for "-", "", null or any unknown state; the model is set to one-way
                    // follow before the activity is asked to follow.
                    item.getData().getItems().get(position).setFllow("->");
                    holder.tvGuanZhu.setText("已关注");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_yiguanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tvGuanZhu.setCompoundDrawables(drawable, null, null, null);//只放左边
                    quitAndAddFlow.addFlow(item.getData().getItems().get(position).getUserId());
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvGuanZhu;
        ImageView ivHeadImg;
    }
}
