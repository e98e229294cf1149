/*
 * Shows one year's monthly salary slips for a company, fetched from the server, and lets the user
 * step through the years handed over in the launching intent. initView reads year, companyId and
 * the year list from the intent, sorts the years and finds where the starting year sits; onCreate
 * then loads that year and binds the back button. The year arrows move index, reload and retitle.
 * Tapping a row whose slip has a picture sets salaryId and opens a menu that either shows the
 * picture full screen or deletes it and reloads the year.
 */
package net.fennelor.app.onejob.find.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.MonthSalaryListAdapter;
import net.fennelor.app.onejob.find.item.MonthListBean;
import net.fennelor.app.onejob.massage.adapter.AdapterImageUtil;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

/**
 * 月工资
 *
 */

public class MonthSalaryActivity extends BaseFragmentActivity {
    private ImageView lastYear;// 上一年
    private ImageView nextYear;// 下一年
    private ListView monthListView;// 月工资条listView
    private MonthSalaryListAdapter adapter = null;//月工资listView适配器
    private TextView monthSalary;// 年工资
    private int[] yearArr;// 数组存放 yearList数组集合
    private ArrayList<Integer> yearList;// 获得传过来的年份数组集合
    private int year;//获得的传过来的年份
    private int screenWidth; // 屏幕宽度
    private int screenHeight; // 屏幕高度
    private PopupWindow popupWindowHeader; // 标题弹出窗口
    /**
     * Set by the list's item click, and read later by deleteSalaryList and largeImageDialog, so
     * both act on the slip last tapped.
     */
    private String salaryId;// 点击得到的item的id
    private int monthsize;//获取工资条足月的大小
    private Calendar calendar; //得到日历对象
    private Dialog salaryDialog; // 用于封装自定义的Dialog
    private int imagepic; //存放图片 (int)
    private RelativeLayout nosalaryGroup; // 没有工资条,提示
    private Button back;// 返回键
    /**
     * Position of year in the sorted yearArr; the arrows disable themselves at either end so it
     * stays between 0 and yearArr.length - 1.
     */
    private int index;
    private String companyId;// 公司id
    private MonthListBean monthListBean; // 月工资条bean类

    private List<MonthListBean.DataBean.ItemsBean> itemsBeanList;


    private ImageView largeImage;
    private ImageView iamge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_salary);

        calendar = Calendar.getInstance();
        popupWindowHeader = new PopupWindow(MonthSalaryActivity.this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // initView has to run first, because it fills year and companyId from the intent, and
        // loadContent sends both to the server.
        initView();
        loadContent(year);


        initListener();


    }

    /**
     * Handles the back button and the two year arrows by view id; the arrows change index by one,
     * reload that year and update the title.
     */
    public void btnOnclick(View view) {
        switch (view.getId()) {
            case R.id.month_salary_back:
                finish();
                break;

            // 上一年
            case R.id.month_salary_lastYear:

                // Stepping back always leaves a later year to return to, so the right arrow is
                // switched on again.
                nextYear.setImageResource(R.drawable.icon_salary_year_right_yes);
                nextYear.setClickable(true);

                // Since yearArr is sorted ascending, going back means a smaller index: with years
                // {2015, 2016, 2017} and index 2, this gives index 1 and year 2016; reaching index
                // 0 greys out the left arrow.
                index--;

                if (index == 0) {
                    lastYear.setImageResource(R.drawable.icon_salary_year_left_no);
                    lastYear.setClickable(false);
                }

                year = yearArr[index];
                Log.i("123", "monthSalaryActivity--------->" + year);
                loadContent(year);
                monthSalary.setText(year + "年度");
                break;
            // 下一年
            case R.id.month_salary_nextYear:

                // Stepping forward always leaves an earlier year behind, so the left arrow is
                // switched on again.
                lastYear.setImageResource(R.drawable.icon_salary_year_left_yes);
                lastYear.setClickable(true);

                index++;
                // The last index holds the latest year, so the right arrow is disabled there.
                if (index == yearArr.length - 1) {
                    nextYear.setImageResource(R.drawable.icon_salary_year_right_no);
                    nextYear.setClickable(false);
                }
                year = yearArr[index];

                loadContent(year);
                monthSalary.setText(year + "年度");
                break;


        }

    }

    // 弹出查看图片的对话框
    public void salarydiaLog() {
        // salaryDialog is created once in initView and reused. Each call inflates a new view and
        // replaces the earlier content, so the listeners below are bound only to the new view.
        View view = LayoutInflater.from(this).inflate(R.layout.photo_dialog_layout, null);
        salaryDialog.setContentView(view);
        // This second call replaces the first content setting, giving the view full width and
        // content height.
        salaryDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = salaryDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;// 对话框x坐标
        // x is 0 and y is the display height, then width and height are set before the attributes
        // are pushed to the window.
        wl.y = getWindowManager().getDefaultDisplay()
                .getHeight();// 对话框y坐标
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        salaryDialog.onWindowAttributesChanged(wl);


        TextView photoTv = (TextView) view
                .findViewById(R.id.photo_dialog_photo);
        photoTv.setText("查看薪资单图片");
        TextView deleteTv = (TextView) view
                .findViewById(R.id.photo_camera);
        deleteTv.setText("删除薪资单图片");

        TextView cancelTv = (TextView) view
                .findViewById(R.id.photo_cancel);
        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both menu actions rely on salaryId, which the item click set before opening this
                // menu.
                largeImageDialog();
                salaryDialog.dismiss();
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSalaryList();
                salaryDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salaryDialog.dismiss();
            }
        });


        salaryDialog.show();
    }


    // 加载月工资条内容 年份
    public void loadContent(final int year) {
        RequestParams params = new RequestParams();
        params.put("year", year);
        params.put("companyId", companyId);
        HttpClientUtil.post(this, ApiConstant.MONTH_SALARYLIST, params,
                new InnerResponseHandler(MonthListBean.class) {

                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Only a non-null response with success equal to 1 changes the screen; any
                        // other result leaves the list and hint as they were.
                        monthListBean = (MonthListBean) bean;
                        if (null != monthListBean) {
                            if (monthListBean.getSuccess() == 1) {
                                itemsBeanList = new ArrayList<>();
                                // The list from the response replaces the empty one created on the
                                // line above.
                                itemsBeanList = monthListBean.getData().getItems();


                                // An empty item list shows the no-salary hint over the list.
                                if (itemsBeanList.size()!=0) {
                                    nosalaryGroup.setVisibility(View.GONE);
                                    // The adapter is created on the first non-empty load and then
                                    // reused, refilled and notified on later loads.
                                    if (null == adapter) {
                                        adapter = new MonthSalaryListAdapter(MonthSalaryActivity.this, null);
                                        adapter.initDataBean(monthListBean.getData().getItems());
                                    } else {
                                        adapter.initDataBean(monthListBean.getData()
                                                .getItems());
                                        adapter.notifyDataSetChanged();

                                    }
                                    monthListView.setAdapter(adapter);
                                    monthListView
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view, int position, long id) {
                                                    // Row position p is matched to the item whose month
                                                    // string equals 12 - p, so position 0 is month "12"
                                                    // and position 2 is month "10". salaryId is set for
                                                    // the matching item even when it has no picture, but
                                                    // the menu opens only when hasPic is 1.
                                                    for (int i = 0; i < monthListBean
                                                            .getData()
                                                            .getItems()
                                                            .size(); i++) {
                                                        if (monthListBean
                                                                .getData()
                                                                .getItems()
                                                                .get(i)
                                                                .getMonth()
                                                                .equals(12 - position + "")) {
                                                            salaryId = monthListBean
                                                                    .getData()
                                                                    .getItems()
                                                                    .get(i)
                                                                    .getId();

                                                            if (monthListBean.getData().getItems().get(i).getHasPic() ==1) {
                                                                salarydiaLog();
                                                            }
                                                        }
                                                    }

                                                }
                                            });

                                } else {
                                    // An empty list shows the hint but leaves the adapter holding
                                    // whatever it had before.
                                    nosalaryGroup.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                }

        );
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        iamge = (ImageView) findViewById(R.id.imag);
        year = getIntent().getIntExtra("year", 0);
        companyId = getIntent().getStringExtra("companyId");
        lastYear = (ImageView) findViewById(R.id.month_salary_lastYear);
        nextYear = (ImageView) findViewById(R.id.month_salary_nextYear);
        monthListView = (ListView) findViewById(R.id.month_salary_lv);
        monthSalary = (TextView) findViewById(R.id.month_salary_text);
        nosalaryGroup = (RelativeLayout) findViewById(R.id.salary_no_salarygroup);
        back = (Button) findViewById(R.id.month_salary_back);
        salaryDialog = new Dialog(MonthSalaryActivity.this, R.style.dialog);
        yearList = new ArrayList<>();
        // The list comes from the intent and replaces the empty list made above.
        yearList = getIntent().getIntegerArrayListExtra("yearList");

        // With a single year there is nowhere to move, so both arrows are greyed out and made
        // unclickable.
        if (yearList.size() == 1) {
            nextYear.setImageResource(R.drawable.icon_salary_year_right_no);
            nextYear.setClickable(false);
            lastYear.setImageResource(R.drawable.icon_salary_year_left_no);
            lastYear.setClickable(false);
        }

        monthSalary.setText(year + "年度");
        yearArr = new int[yearList.size()];
        for (int y = 0; y < yearList.size(); y++) {
            yearArr[y] = yearList.get(y);

        }
        // Sorting ascending makes index 0 the earliest year, which is what the arrow logic in
        // btnOnclick assumes.
        Arrays.sort(yearArr);

        // Finds the starting year's position; at index 0 only the left arrow is disabled, at the
        // last index only the right one, and a one-year list is already covered above.
        for (int i = 0; i < yearArr.length; i++) {
            if (yearArr[i] == year) {
                index = i;
                if (index == 0) {
                    lastYear.setImageResource(R.drawable.icon_salary_year_left_no);
                    lastYear.setClickable(false);
                } else if (index == yearArr.length - 1) {
                    nextYear.setImageResource(R.drawable.icon_salary_year_right_no);
                    nextYear.setClickable(false);
                }
            }
        }
    }

    // 删除工资条图片
    public void deleteSalaryList() {
        RequestParams params = new RequestParams();
        // Sends the id of the slip last tapped in the list.
        params.put("salaryId", salaryId);
        HttpClientUtil.post(this, ApiConstant.DELSALARYLIST, params,
                new InnerResponseHandler(BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean beanBean) {
                        if (beanBean != null) {

                            if (beanBean.getSuccess() == 1) {

                                // The year is reloaded after a successful delete so the list shows
                                // the updated slip.
                                loadContent(year);
                                Toast.makeText(MonthSalaryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                loadContent(year);
                            } else {
                                // On failure the server's own message is shown and the list is
                                // left as is.
                                Toast.makeText(MonthSalaryActivity.this, beanBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    @Override
    public void initListener() {
        // Closes the activity, the same as the month_salary_back case in btnOnclick.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 查看薪资单图片对话框
     */

    protected void largeImageDialog() {
        // A new dialog is built on every call, unlike salaryDialog, which is reused.
        final Dialog dialog = new Dialog(this, R.style.large_dialog);
        View view = getLayoutInflater().inflate(R.layout.large_image_salary, null);
        dialog.setContentView(view);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The position is set to the display's width and height, and the size fills the screen.
        wl.x = getWindowManager().getDefaultDisplay().getWidth();// 对话框x坐标
        wl.y = getWindowManager().getDefaultDisplay().getHeight();// 对话框y坐标
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wl);


        largeImage = (ImageView) view.findViewById(R.id.salary_large_image);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The picture address is SALARY_PIC followed by salaryId and ".jpg", and it is loaded into
        // the dialog's image view.
        imageLoader.displayImage(ApiConstant.SALARY_PIC + salaryId + ".jpg", largeImage,
                AdapterImageUtil.getDisplayImageoptions());

        dialog.show();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the content closes the dialog, and the isShowing check skips
                // dismissing one that is already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        };

        view.setOnClickListener(clickListener);

    }


}
