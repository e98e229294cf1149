/*
 * Shows twelve month rows, from month 12 down to 1, and fills each row with the salary record
 * whose month matches. The constructor builds the labels, and getView searches the bean list for
 * the row's label, showing either that record's salary and thumbnail or grey placeholder text.
 * initDataBean swaps in a new list, which is read the next time rows are drawn.
 */
package net.fennelor.app.onejob.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.MonthListBean;
import net.fennelor.app.onejob.massage.adapter.AdapterImageUtil;
import net.fennelor.app.onejob.util.Loger;

public class MonthSalaryListAdapter extends BaseAdapter {

    public List<String> monthList ;
    private Loger loger = Loger.getLoger(MonthSalaryListAdapter.class);
    private List<MonthListBean.DataBean.ItemsBean> mList;
    private View view;
    private LayoutInflater mInflater;
    private Context context;

    public  MonthSalaryListAdapter(Context context, List<MonthListBean.DataBean.ItemsBean> list) {
        this.context = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
        monthList = new ArrayList<>();
        // i runs from 0 to 11, so position 0 is "12月" and position 11 is "1月".
        for (int i = 0; i < 12; i++) {
            monthList.add((12-i)+"月");
        }
    }

    @Override
    public int getCount() {
        return monthList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so the text style set below
        // always starts from the layout defaults.
        ViewHolder viewHolder = new ViewHolder();
        view = mInflater.inflate(R.layout.month_salary_list_item, null);
        viewHolder.monthTv = (TextView) view.findViewById(R.id.salary_item_month);
        viewHolder.salaryTv = (TextView) view.findViewById(R.id.salary_item_salary);
        viewHolder.salaryList = (ImageView) view.findViewById(R.id.salary_item_image);
        viewHolder.monthTv.setText(monthList.get(position));

        // Linear search per row: a bean with month 3 matches the "3月" label at position 9.
        // Placeholder text is written for each non-matching bean before the match, then the match
        // overwrites it, and the break stops later beans from resetting it. With an empty list no
        // branch runs and the salary text keeps the layout's own value.
        for (int i = 0; i < mList.size(); i++) {
            MonthListBean.DataBean.ItemsBean monthsBean = mList.get(i);
            String mArray = monthsBean.getMonth()+"月";
            String item = monthList.get(position);

            if(mArray.equals(item)){
                viewHolder.salaryTv.setTextColor(Color.rgb(51,51,51));
                viewHolder.salaryTv.setTextSize(17);
                viewHolder.salaryTv.setText(monthsBean.getMonthSalary()+"");
                // The thumbnail loads only when hasPic is 1, using SALARY_PIC + "small_" + record
                // id + ".jpg".
                if (monthsBean.getHasPic() == 1){

                    //整个String   是一个网址路径。
                    ImageLoader.getInstance().displayImage(ApiConstant.SALARY_PIC+"small_"+monthsBean.getId()+".jpg",
                            viewHolder.salaryList,AdapterImageUtil.getDisplayImageoptions());
                }
                break;
            }else {
                viewHolder.salaryTv.setTextSize(15);
                viewHolder.salaryTv.setTextColor(Color.rgb(102,102,102));
                viewHolder.salaryTv.setText("无数据");
            }
        }

        return view;
    }

    /**
     * Replaces the list reference only; rows change when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public void  initDataBean(List<MonthListBean.DataBean.ItemsBean> dataxBean){
        this.mList = dataxBean;
    }


    class ViewHolder {
        private TextView monthTv;
        private TextView salaryTv;
        private ImageView salaryList;
    }


}
