/*
 * Shows request messages as list rows: time, requester nickname, avatar, and a company name in
 * coloured HTML. Each row then shows either accept/refuse buttons or a result label, depending on
 * the request's accept state. getView binds every row through a cached ViewHolder. For pending
 * rows it attaches click listeners that look the item up again by position and pass its verify id,
 * the decision letter and the row's views to acceptBtn or refuseBtn. The row being bound passes
 * through the yzBean field, which every getView call overwrites.
 */
package net.fennelor.app.onejob.massage.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.bean.YzBean;
import net.fennelor.app.onejob.util.Loger;

/**
 * 类描述:校招消息
 */

public class YzAdapter extends BaseAdapter {

    /**
     * Logs the position of each row as it is bound.
     */
    private Loger loger = Loger.getLoger(YzAdapter.class);
    private List<YzBean.DataBean.ItemsBean> mList;
    private LayoutInflater mInflater;
    private YzBean.DataBean.ItemsBean.OutDataBean yzBean;
    private Context context;

    public YzAdapter(Context context, List<YzBean.DataBean.ItemsBean> mList) {
        this.mList = mList;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        ViewHolder viewHolder;

        // A new row inflates yz_list_item and resolves all nine child views once. Recycled rows
        // take the holder back from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.yz_list_item, null);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.yz_item_time);
            viewHolder.playernameTv = (TextView) convertView.findViewById(R.id
                    .yz_item_player_name);
            viewHolder.companyTv = (TextView) convertView.findViewById(R.id
                    .yz_item_callback_content);
            viewHolder.refuseBtn = (Button) convertView.findViewById(R.id.yz_refuse_btn);
            viewHolder.acceptBtn = (Button) convertView.findViewById(R.id.yz_accept_btn);
            viewHolder.btngroup = (LinearLayout) convertView.findViewById(R.id.yz_item_btngroup);
            viewHolder.textgroup = (RelativeLayout) convertView.findViewById(R.id.yz_text_group);
            viewHolder.playerIv = (ImageView) convertView.findViewById(R.id.yz_item_icon_player);
            viewHolder.yztext = (TextView) convertView.findViewById(R.id.yz_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // yzBean only ever holds the row currently being bound and is replaced on the next call.
        // That is why the click handlers below read mList by position and not this field.
        yzBean = mList.get(position).getOutData();
        viewHolder.timeTv.setText(mList.get(position).getTime());
        viewHolder.playernameTv.setText(yzBean.getFromUserNick());
        loger.i("-------------------" + position);

        // The company name goes inside a font tag, and Html.fromHtml turns the tag into a coloured
        // span. A company name X is shown as 请求加入 followed by X in #073190.
        String html = "请求加入<font color='#073190'>" + yzBean.getCompanyName() + "</font>";
        viewHolder.companyTv.setText(Html.fromHtml(html));
        Log.i("123", "yzadapter--------->" + yzBean.getAccept());
        /**
         * 加载图片
         */
        ImageLoader.getInstance().displayImage(ApiConstant.USER_PIC + yzBean.getFromUserId() +
                ".jpg", viewHolder.playerIv, AdapterImageUtil.getRoubdDisplayImageoptions());

        // Accept must be non-null. "W" shows the button group, while "Y" and "N" show the text
        // group with its label; each hides the other group, which a reused row may show.
        if (yzBean.getAccept().equals("W")) {
            //"W" "Y" 同意 "N" 不同意
            viewHolder.btngroup.setVisibility(View.VISIBLE);
            viewHolder.textgroup.setVisibility(View.GONE);
        } else if (yzBean.getAccept().equals("Y")) {
            viewHolder.btngroup.setVisibility(View.GONE);
            viewHolder.textgroup.setVisibility(View.VISIBLE);
            viewHolder.yztext.setText("已同意");
        } else if (yzBean.getAccept().equals("N")) {
            viewHolder.btngroup.setVisibility(View.GONE);
            viewHolder.textgroup.setVisibility(View.VISIBLE);
            viewHolder.yztext.setText("已拒绝");
        }
        /***
         * 点击事件
         */
        if (yzBean.getAccept().equals("W")) {
            // Anonymous listeners can capture only final locals, so the holder is copied into a
            // final variable. The position parameter is declared final for the same reason.
            final ViewHolder holder = viewHolder;
            viewHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read again when the click happens, so the handler uses whatever
                    // mList holds at that position then.
                    YzBean.DataBean.ItemsBean itemsBean = mList.get(position);
                    acceptBtn(itemsBean.getOutData().getVerifyId(), "Y", holder.acceptBtn,
                            holder.btngroup, holder.textgroup, holder.yztext);
                }
            });

            viewHolder.refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YzBean.DataBean.ItemsBean itemsBean = mList.get(position);
                    refuseBtn(itemsBean.getOutData().getVerifyId(), "N", holder.refuseBtn,
                            holder.btngroup, holder.textgroup, holder.yztext);
                }
            });
        }
        return convertView;
    }

    /**
     * The accept listener calls this with the item's verify id, "Y", the accept button, and the
     * row's button group, text group and label. These let it act on that exact row.
     */
    public void acceptBtn(String id, String accept, Button btn, LinearLayout btnGroup,
                          RelativeLayout textGroup, TextView acceptTv) {

    }

    /**
     * The refuse listener calls this with the same arguments as acceptBtn, except the letter is
     * "N" and the button is the refuse button.
     */
    public void refuseBtn(String id, String accept, Button btn, LinearLayout btnGroup,
                          RelativeLayout textGroup, TextView acceptTv) {

    }

    /**
     * Holds the row's views so binding and the click listeners reach them without further lookups.
     */
    class ViewHolder {
        private TextView timeTv;
        private TextView playernameTv;
        private TextView companyTv;
        private Button refuseBtn;
        private Button acceptBtn;
        private LinearLayout btngroup;
        private RelativeLayout textgroup;
        private ImageView playerIv;
        private TextView yztext;
    }

}
