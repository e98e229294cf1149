/*
 * Binds a list of message items to list-view rows and reuses inflated rows through a tagged view
 * holder. Each row shows the item's title, an icon chosen from its type code, and a badge button
 * driven by its news count. getCount follows the list size and treats a null list as empty. The
 * list is kept by reference, so later changes to it need notifyDataSetChanged to show.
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

public class SqureAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean.DataBean.ItemsBean> msgList;
    private Loger loger=Loger.getLoger(MsgCatalogAdapter.class);
    public SqureAdapter(Context context, List<MessageBean.DataBean.ItemsBean> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    @Override
    public int getCount() {
        return msgList==null?0:msgList.size();
    }

    /**
     * Rows are not exposed as items: getItem gives null and getItemId gives 0 for every position.
     */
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

        ViewHolder vh=null;

        // A new row is inflated and its children are looked up once, then stored as its tag. A
        // recycled row reuses that holder, so every view set below must be set again for each
        // position.
        if(convertView==null){

            vh=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.msg_catalog_item,null);
            vh.news_tv=(TextView)convertView.findViewById(R.id.tv_news);
            vh.btn_news=(Button) convertView.findViewById(R.id.btn_news_num);
            vh.news_imv=(ImageView)convertView.findViewById(R.id.iv_news_title);
            convertView.setTag(vh);
        }else {

            vh=(ViewHolder)convertView.getTag();
        }

        MessageBean.DataBean.ItemsBean
                msgbean=msgList.get(position);
        vh.news_tv.setText(msgbean.getTitle());
        // The type must be non-null, since equals is called on it. Each of the six codes below
        // picks its own drawable.
        String type = msgbean.getType();

        Log.i("123","-------->"+msgList.toString());
        if (type.equals("QZ")) {

            vh.news_imv.setImageResource(R.drawable.requset_2x);
        }else if (type.equals("SJ")) {

            vh.news_imv.setImageResource(R.drawable.square2x);
        }else if (type.equals("ZX")) {

            vh.news_imv.setImageResource(R.drawable.one_advice2x);
        }else if (type.equals("XT")) {

            vh.news_imv.setImageResource(R.drawable.system_inform2x);
        }else if (type.equals("PL")) {

            vh.news_imv.setImageResource(R.drawable.icon_plmine2x);
        }else if (type.equals("YZ")) {

            vh.news_imv.setImageResource(R.drawable.icon_yzmessage2x);
        }

        // Badge rule: a count of 0 hides the button, 1 to 99 shows the number, and any other count
        // shows "99+". So 42 gives "42" and 150 gives "99+".
        if(msgbean.getNews() == 0){
            loger.i("-----------------99999999");
            vh.btn_news.setVisibility(View.GONE);

        }else {
            loger.i("----------------------8888888888888");
            // a recycled row may have hidden the badge
            vh.btn_news.setVisibility(View.VISIBLE);
            if(msgbean.getNews() > 0 && msgbean.getNews() <= 99){
                loger.i(msgbean.getNews()+"");
                vh.btn_news.setText(msgbean.getNews()+"");
            }else{
                vh.btn_news.setText("99+");
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated. It
     * travels with the row as its tag.
     */
    class ViewHolder{

        private TextView news_tv;
        public Button btn_news;
        private ImageView news_imv;

    }
}
