/*
 * Loads salary records from the server and shows one ViewPager page per item, with a row of dot
 * indicators. initView must find the views before init runs, because the response callback uses
 * the pager and the photo button. As pages scroll, the current item's company and pay dates are
 * copied into fields. The "add salary photo" button passes those fields to SalaryPhotoActivity.
 */
package net.fennelor.app.onejob.find.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.SalaryHomeViewPagerAdapter;
import net.fennelor.app.onejob.find.item.SalaryHomeBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class SalaryHomeActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private RadioGroup inditorGroup;
    private List<RadioButton> inditorList;
    private SalaryHomeBean salaryHomeBean;
    private List<Fragment> fagmentList;
    private LinearLayout back;
    private List<SalaryHomeBean.DataBean.ItemsBean> itemsBeenList;
    private RelativeLayout photoSalary;
    /**
     * companyId, dateList, companyName and payDate hold the values of the page last reported by
     * onPageScrolled; they stay null until the first scroll callback.
     */
    private String companyId;
    private ArrayList<String> dateList;
    private String companyName;
    private String payDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_home);

        // initView comes first because both the callback set up in init and initListener use the
        // views it finds.
        initView();
        init();
        initListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so this screen closes whenever it becomes visible after the
        // login was cancelled.
        if (UserInfoSpUtils.getIsCancelLogin(this)) {
            finish();
        }
    }

    @Override
    public void init() {
        itemsBeenList = new ArrayList<>();
        Log.i("123", "salary--" + ApiConstant.SALARY_HOME);
        // The request is sent without parameters.
        HttpClientUtil.post(this, ApiConstant.SALARY_HOME, null, new InnerResponseHandler(SalaryHomeBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.i("123", "" + bean);
                salaryHomeBean = (SalaryHomeBean) bean;
                if (salaryHomeBean.getSuccess()==1){
                    if (salaryHomeBean != null) {
                        dateList = new ArrayList<>();
                        itemsBeenList = salaryHomeBean.getData().getItems();
                        initFragment();
                        SalaryHomeViewPagerAdapter adapter = null;
                        if (adapter == null) {
                            adapter = new SalaryHomeViewPagerAdapter(getSupportFragmentManager(), fagmentList);
                        } else adapter.notifyDataSetChanged();

                        viewPager.setAdapter(adapter);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // onPageScrolled fires again and again while paging, with the
                                // position of the page on the left. Each call rebuilds dateList
                                // from that item's salary data, so the list always matches the
                                // current page.
                                dateList.clear();
                                companyId = salaryHomeBean.getData().getItems().get(position).getCompanyId();
                                companyName = salaryHomeBean.getData().getItems().get(position).getCompanyName();
                                // get(0) needs each item to have at least one salary entry;
                                // payDate takes the date of that first entry.
                                payDate = salaryHomeBean.getData().getItems().get(position).getSalaryData().get(0).getPayDate();
                                List<SalaryHomeBean.DataBean.ItemsBean.SalaryDataBean> salaryDataBeanList = salaryHomeBean.getData().getItems().get(position).getSalaryData();
                                for (int i = 0; i < salaryDataBeanList.size(); i++) {
                                    dateList.add(salaryDataBeanList.get(i).getPayDate());
                                }
                                showRadioButton(position);
                            }

                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // The listener is only attached after a successful response, so a tap
                        // before that does nothing.
                        photoSalary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(SalaryHomeActivity.this, SalaryPhotoActivity.class);
                                intent.putExtra("companyName", companyName);
                                intent.putExtra("companyId", companyId);
                                // dateList is an ArrayList of strings, so it goes into the Intent
                                // as a serializable extra.
                                intent.putExtra("dateList", dateList);
                                intent.putExtra("payDate", payDate);
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    Toast.makeText(SalaryHomeActivity.this,salaryHomeBean.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initView() {
        inditorGroup = (RadioGroup) findViewById(R.id.inditor_group);
        viewPager = (ViewPager) findViewById(R.id.salary_viewpager);
        photoSalary = (RelativeLayout) findViewById(R.id.salary_addsalary);
        back = (LinearLayout) findViewById(R.id.leftContainer);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * setBackground(Drawable) needs API 16, which is why the method is marked for Jelly Bean.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initFragment() {
        fagmentList = new ArrayList<>();
        inditorList = new ArrayList<>();
        // Fragments and indicators are built in the same loop, so indicator i always belongs to
        // page i.
        for (int i = 0; i < salaryHomeBean.getData().getItems().size(); i++) {
            SalaryViewpagerFragment fragment = SalaryViewpagerFragment.newInstance(i, salaryHomeBean);
            RadioGroup.LayoutParams rl = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // The dots are 16x16 px with 10 px margins on every side; layout params are in pixels,
            // not dp.
            rl.width = 16;
            rl.height = 16;
            rl.setMargins(10, 10, 10, 10);
            RadioButton rb = new RadioButton(this);
            // A transparent button drawable hides the usual radio circle, so only the selector
            // background shows the state.
            rb.setButtonDrawable(android.R.color.transparent);
            // The dots cannot be clicked; only paging changes which one is checked.
            rb.setClickable(false);
            rb.setBackground(getResources().getDrawable(R.drawable.inditor_viewpager_selector));
            rb.setLayoutParams(rl);
            inditorGroup.addView(rb);
            inditorList.add(rb);
            fagmentList.add(fragment);
        }
        // Marks the first page; this needs at least one item, or get(0) fails in showRadioButton.
        showRadioButton(0);
    }

    protected void showRadioButton(int index) {
        // The buttons sit inside a RadioGroup, so checking one unchecks the dot that was checked
        // before.
        inditorList.get(index).setChecked(true);
    }

}
