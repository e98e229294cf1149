/*
 * Binds message catalog entries to list rows. Each row shows a title, an icon chosen by the
 * entry's type code and an unread-count badge. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every bind sets the shown fields again. getItem returns null and getItemId
 * returns the position, so callers must read entries from their own list.
 */
package net.fennelor.app.onejob.massage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.massage.bean.MessageBean;
import net.fennelor.app.onejob.util.Loger;

/**
 * 消息目录列表的Adapter
 */
public class MsgCatalogAdapter extends BaseAdapter {
    private Loger loger = Loger.getLoger(MsgCatalogAdapter.class);
    private List<MessageBean.DataBean.ItemsBean> msgList;
    private Context context;


    /**
     * Keeps the caller's list reference; a null list gives a count of zero.
     */
    public MsgCatalogAdapter(Context context, List<MessageBean.DataBean.ItemsBean> msgList) {
        this.context = context;
        this.msgList = msgList;

    }

    @Override
    public int getCount() {
        return msgList == null ? 0 : msgList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and caches its three child views only for new rows; recycled rows reuse
        // the holder from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.msg_catalog_item,null);
            holder.news_tv= (TextView) convertView.findViewById(R.id.tv_news);
            holder.btn_news= (Button) convertView.findViewById(R.id.btn_news_num);
            holder.news_imv= (ImageView) convertView.findViewById(R.id.iv_news_title);

            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        final MessageBean.DataBean.ItemsBean msgbean=msgList.get(position);
        holder.news_tv.setText(msgbean.getTitle());

        // The type codes QZ, SJ, ZX, XT, PL and YZ each pick one icon. The type must be non-null.
        String type=msgbean.getType();

        Log.i("123", "-------->" + msgList.toString());

        if(type.equals("QZ")){
            holder.news_imv.setImageResource(R.drawable.requset_2x);

        }else if(type.equals("SJ")){
            holder.news_imv.setImageResource(R.drawable.square2x);

        }else if(type.equals("ZX")){
            holder.news_imv.setImageResource(R.drawable.one_advice2x);

        }else if(type.equals("XT")){
            holder.news_imv.setImageResource(R.drawable.system_inform2x);

        }else if(type.equals("PL")){
            holder.news_imv.setImageResource(R.drawable.icon_plmine2x);
        }else if(type.equals("YZ")){
            holder.news_imv.setImageResource(R.drawable.icon_yzmessage2x);
        }
        // Badge rule: 0 hides the badge, 1 to 99 shows the number, and any other value shows 99+,
        // so both 150 and -3 read 99+.
        if(msgbean.getNews()==0){
        	loger.i("-----------------99999999");
            holder.btn_news.setVisibility(View.GONE);
        }else{
        	loger.i("----------------------8888888888888");
            // 复用的视图可能之前被隐藏
            holder.btn_news.setVisibility(View.VISIBLE);
            if(msgbean.getNews()>0&&msgbean.getNews()<=99){
                loger.i(""+msgbean.getNews());
                holder.btn_news.setText(msgbean.getNews()+"");
            }else{
                holder.btn_news.setText("99+");
            }
        }
        return convertView;
    }
    /**
     * Holds the row's views so that getView skips findViewById when a row is reused.
     */
    class ViewHolder{
        public Button btn_news;
        private TextView news_tv;
        private ImageView news_imv;

    }
}
