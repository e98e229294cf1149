/*
 * Binds a list of job sign-up records to list rows. Each row shows the sign-up date, job name,
 * company name, a code, a company picture loaded by URL, and a status label whose text and color
 * come from the record's process code. Rows use the view-holder pattern, so a recycled row view
 * keeps its cached child views and getView only rewrites their contents.
 */
package net.fennelor.app.onejob.my.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.adapter.AdapterImageUtil;
import net.fennelor.app.onejob.my.bean.MyBmjiluBean;
import net.fennelor.app.onejob.util.Loger;

public class MyBmjiluAdapter extends BaseAdapter {

    private Loger loger = Loger.getLoger(MyBmjiluAdapter.class);
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing records; may be null, which getCount reports as an empty list.
     */
    private List<MyBmjiluBean.DataBean.ItemsBean> mList;

    public MyBmjiluAdapter(Context context, List<MyBmjiluBean.DataBean.ItemsBean> mList) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; getView reads mList by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // First use of a row view: inflate it once and cache its children in a holder stored as
        // the view's tag, so later recycles skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout_ attributes on the item layout's root are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.mybmrecord_list_item, null);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.bmrecord_item_time);
            viewHolder.stateTv = (TextView) convertView.findViewById(R.id.bmrecord_item_state_tv);
            viewHolder.postTv = (TextView) convertView.findViewById(R.id.bmrecord_item_post_tv);
            viewHolder.companyTv = (TextView) convertView.findViewById(R.id.bmrecord_item_conpany_tv);
            viewHolder.companyIv = (ImageView) convertView.findViewById(R.id.bmrecord_item_iv);
            viewHolder.codeTv = (TextView) convertView.findViewById(R.id.bmrecord_item_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // mList is non-null here because getCount returned more than this position.
        MyBmjiluBean.DataBean.ItemsBean bmBean = mList.get(position);

        viewHolder.timeTv.setText("报名日期:" + bmBean.getTime());
        viewHolder.postTv.setText(bmBean.getJobName());
        viewHolder.companyTv.setText(bmBean.getCompanyName());
        viewHolder.codeTv.setText(bmBean.getCode());

        // 加载公司图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Picture URL is the COMPANY_PIC prefix plus the company id and ".jpg"; for example, id 42
        // gives the prefix plus "42.jpg". The shared image loader fills the ImageView
        // asynchronously.
        imageLoader.displayImage(ApiConstant.COMPANY_PIC + bmBean.getCompanyId() + ".jpg", viewHolder.companyIv,
                AdapterImageUtil.getDisplayImageoptions());

        // Maps the process code to a label and an opaque ARGB text color; for example, "TG" gives
        // green 0xff59b627 and "WTG" gives red 0xffee3939. getProcess() must be non-null because
        // equals is called on it. A code matching none of the nine branches leaves the text and
        // color the recycled view already had.
        if (bmBean.getProcess().equals("BM")) {
            // Diagnostic log only; it does not affect the row.
            Log.i("123", "adapter--->" + context.getResources());
            viewHolder.stateTv.setTextColor(0xff333333);
            viewHolder.stateTv.setText("已报名");
        } else if (bmBean.getProcess().equals("RZ")) {
            viewHolder.stateTv.setTextColor(0xffdb42dd);
            viewHolder.stateTv.setText("已入职");
        } else if (bmBean.getProcess().equals("JS")) {
            viewHolder.stateTv.setTextColor(0xff888888);
            viewHolder.stateTv.setText("已结束");
        } else if (bmBean.getProcess().equals("TZ")) {
            viewHolder.stateTv.setTextColor(0xff333333);
            viewHolder.stateTv.setText("已通知");
        } else if (bmBean.getProcess().equals("TG")) {
            viewHolder.stateTv.setTextColor(0xff59b627);
            viewHolder.stateTv.setText("已通过");
        } else if (bmBean.getProcess().equals("WTG")) {
            viewHolder.stateTv.setTextColor(0xffee3939);
            viewHolder.stateTv.setText("未通过");
        } else if (bmBean.getProcess().equals("WRZ")) {
            viewHolder.stateTv.setTextColor(0xff333333);
            viewHolder.stateTv.setText("未入职");
        } else if (bmBean.getProcess().equals("QD")) {
            viewHolder.stateTv.setTextColor(0xff333333);
            viewHolder.stateTv.setText("已签到");
            loger.i(viewHolder.stateTv.getText().toString());
        } else if (bmBean.getProcess().equals("CS")) {
            viewHolder.stateTv.setTextColor(0xff888888);
            viewHolder.stateTv.setText("已超时");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView timeTv;
        private TextView stateTv;
        private TextView postTv;
        private TextView companyTv;
        private ImageView companyIv;
        private TextView codeTv;
    }
}
