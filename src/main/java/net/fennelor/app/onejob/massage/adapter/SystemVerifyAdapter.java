/*
 * Fills list-view rows from system message items, showing time, title and outline text plus a
 * picture that the shared ImageLoader loads only for some items. Views are looked up once per
 * inflated row and kept in a ViewHolder set as the row's tag, so recycled rows skip findViewById.
 * A null list counts as empty. The list is held by reference, so changing it needs
 * notifyDataSetChanged.
 */
package net.fennelor.app.onejob.massage.adapter;

import android.content.Context;
import android.text.TextPaint;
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
import net.fennelor.app.onejob.massage.bean.SystemVerifyBean;

/**
 * 类描述:系统消息
 */

public class SystemVerifyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SystemVerifyBean.DataBean.ItemsBean> itemsBeanList;

    public SystemVerifyAdapter(Context context, List<SystemVerifyBean.DataBean.ItemsBean>
            itemsBeenList) {
        this.itemsBeanList = itemsBeenList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemsBeanList == null ? 0 : itemsBeanList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so no row can be told apart
     * by item or id.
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
        ViewHolder viewHolder;

        // Only a newly inflated row pays for the lookups. A reused row takes its holder back from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.system_list_item, null);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.system_time);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.system_title);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.system_content);
            viewHolder.contentIv = (ImageView) convertView.findViewById(R.id.system_imag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position comes from the ListView and lies within getCount, so this get stays in
        // range.
        SystemVerifyBean.DataBean.ItemsBean itemsBean = itemsBeanList.get(position);

        viewHolder.timeTv.setText(itemsBean.getTime());
        viewHolder.titleTv.setText(itemsBean.getTitle());
        viewHolder.contentTv.setText(itemsBean.getOutline());
        // Fake bold is drawn with a synthetic stroke on the title's own paint. Setting it again
        // when a row is reused changes nothing, because the flag simply stays on.
        TextPaint paint = viewHolder.titleTv.getPaint();
        paint.setFakeBoldText(true);

        // The picture is fetched only when havePic is 1. Its URL is MESSAGE_PIC + id + ".jpg", so
        // id 42 gives MESSAGE_PIC + "42.jpg". Otherwise the image view is hidden, as a reused row
        // may have shown it.
        if (itemsBean.getHavePic() == 1) {
            viewHolder.contentIv.setVisibility(View.VISIBLE);
            //图片
            ImageLoader.getInstance().displayImage(ApiConstant.MESSAGE_PIC + itemsBean.getId()
                    + ".jpg", viewHolder.contentIv, AdapterImageUtil.getDisplayImageoptions());

        } else {
            viewHolder.contentIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView timeTv;
        private TextView titleTv;
        private TextView contentTv;
        private ImageView contentIv;
    }
}
