/*
 * Shows one work experience handed over through Intent extras and lets the user edit it or delete
 * it on the server. onCreate binds the views, attaches the listeners and then fills the labels
 * from the "experienceTime", "experienceCompany" and "experienceJob" extras. The edit button puts
 * prompts on the two date labels and swaps the company and job labels for prefilled edit fields.
 * Each date label opens a picker that stores an accepted choice in start or end. The save button
 * posts everything through saveExp and the delete row posts the id through deleteExpData. Each
 * request closes the screen only when the reply reports success 1.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.DatePickerUtils.DatePicker;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

public class ResetExperienceActivity extends BaseFragmentActivity {

    // 取消
    private TextView expCancel;
    // 修改
    private Button resetBtn;
    // 修改完成
    private Button resetOkBtn;
    //入职离职
    private TextView resetStart;
    private TextView resetEnd;
    // 日期
    private String start;
    private String end;
    // 修改后的text
    private EditText companyName;
    private EditText jobName;
    // 删除
    private RelativeLayout deleteExp;
    //修改前的单位名称和岗位
    private TextView resetCompany;
    private TextView resetJob;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetexperience);
        // initView has to run before initListener and init, since both dereference the views it
        // looks up.
        initView();
        initListener();
        init();
    }

    @Override
    public void init() {

        // The extra must be non-null and contain at least one '-', or reading time[1] throws; only
        // the first two pieces are used, so "A-B-C" shows A as start and B as end.
        String[] time = getIntent().getStringExtra("experienceTime").split("-");
        resetStart.setText(time[0]);
        resetEnd.setText(time[1]);
        resetCompany.setText(getIntent().getStringExtra("experienceCompany"));
        resetJob.setText(getIntent().getStringExtra("experienceJob"));

    }

    @Override
    public void initView() {
        expCancel = (TextView) findViewById(R.id.reset_exp_cancel);
        resetBtn = (Button) findViewById(R.id.reset_exp_reset);
        resetOkBtn = (Button) findViewById(R.id.reset_exp_ok);
        resetStart = (TextView) findViewById(R.id.reset_exp_start);
        resetEnd = (TextView) findViewById(R.id.reset_exp_end);
        companyName = (EditText) findViewById(R.id.reset_exp_company_et);
        jobName = (EditText) findViewById(R.id.reset_exp_job);
        deleteExp = (RelativeLayout) findViewById(R.id.reset_exp_delete);

        resetCompany = (TextView) findViewById(R.id.reset_exp_company_tv);
        resetJob = (TextView) findViewById(R.id.reset_exp_job_tv);

    }

    @Override
    public void initListener() {
        expCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改
                resetStart.setText("请输入入职日期");
                resetEnd.setText("请输入离职日期");

                resetStart.setClickable(true);
                resetEnd.setClickable(true);
                // Swaps the read-only company and job labels for edit fields that start with
                // their text, and swaps this button for the save button.
                companyName.setText(resetCompany.getText());
                jobName.setText(resetJob.getText());
                resetCompany.setVisibility(View.GONE);
                resetJob.setVisibility(View.GONE);
                companyName.setVisibility(View.VISIBLE);
                jobName.setVisibility(View.VISIBLE);

                resetBtn.setVisibility(View.GONE);
                resetOkBtn.setVisibility(View.VISIBLE);




            }
        });
        resetOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //网络请求服务器进行修改

                saveExp();
            }
        });
        //删除
        deleteExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteExpData();

            }
        });
        resetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same Calendar supplies today's date for the preselection and for the check
                // below; Calendar.MONTH is 0-based, so +1 lines it up with the picker's month.
                final Calendar calendar = Calendar.getInstance();
                DatePicker picker = new DatePicker(ResetExperienceActivity.this);
                picker.setRange(1960, Calendar.getInstance().get(Calendar.YEAR));
                picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {

                        int dateYear = Integer.parseInt(year);
                        int dateMonth = Integer.parseInt(month);
                        int dateDay = Integer.parseInt(day);
                        // 选取时间不能大于当前时间
                        if (calendar.get(Calendar.YEAR) < dateYear) {
                            Toast.makeText(ResetExperienceActivity.this, "请选择正确的入职时间", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == dateYear
                                && (calendar.get(Calendar.MONTH) + 1) < dateMonth) {
                            Toast.makeText(ResetExperienceActivity.this, "请选择正确的入职时间", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == dateYear
                                && (calendar.get(Calendar.MONTH) + 1) == dateMonth
                                && calendar.get(Calendar.DAY_OF_MONTH) < dateDay) {
                            Toast.makeText(ResetExperienceActivity.this, "请选择正确的入职时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // The label shows the parts joined with dashes, while start keeps them
                            // joined with nothing between; parts y, m, d appear as "y-m-d" and are
                            // stored as "ymd".
                            resetStart.setText(year + "-" + month + "-" + day);
                            start = year + month + day;
                        }
                    }
                });
                picker.show();
            }
        });
        resetEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the entry-date logic exactly for the leaving date; only the toast text
                // and the target fields, resetEnd and end, differ.
                final Calendar calendar = Calendar.getInstance();
                DatePicker picker = new DatePicker(ResetExperienceActivity.this);
                picker.setRange(1960, Calendar.getInstance().get(Calendar.YEAR));
                picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        int dateYear = Integer.parseInt(year);
                        int dateMonth = Integer.parseInt(month);
                        int dateDay = Integer.parseInt(day);
                        // 选取时间不能大于当前时间
                        if (calendar.get(Calendar.YEAR) < dateYear) {
                            Toast.makeText(ResetExperienceActivity.this, "请选择正确的离职时间", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == dateYear
                                && (calendar.get(Calendar.MONTH) + 1) < dateMonth) {
                            Toast.makeText(ResetExperienceActivity.this, "请选择正确的离职时间", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == dateYear
                                && (calendar.get(Calendar.MONTH) + 1) == dateMonth
                                && calendar.get(Calendar.DAY_OF_MONTH) < dateDay) {
                            Toast.makeText(ResetExperienceActivity.this, "请选择正确的离职时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // Same split as for the start: a dashed form for display, and a
                            // compact form in end that goes to the server.
                            resetEnd.setText(year + "-" + month + "-" + day);
                            end = year + month + day;
                        }
                    }
                });
                picker.show();
            }
        });
    }
    /**
     * 删除本条记录
     */
    private void deleteExpData() {
        RequestParams params = new RequestParams();
        // The id comes only from the caller's "experienceId" extra. On success the screen shows a
        // toast and closes; otherwise the server's message is shown and the screen stays open.
        params.put("experienceId", getIntent().getStringExtra("experienceId"));
        HttpClientUtil.post(this, ApiConstant.DELETE_EXPERIENCE, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                if (basebean.getSuccess()==1){
                    Toast.makeText(ResetExperienceActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ResetExperienceActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Posts the id, both compact dates and the two edited texts to RESET_EXOERIENCE without any
     * local check, unlike the certificate screen's save button.
     */
    private void saveExp() {
        RequestParams params = new RequestParams();
        params.put("experienceId", getIntent().getStringExtra("experienceId"));
        params.put("begin" , start);
        params.put("end", end);
        params.put("companyName", companyName.getText().toString());
        params.put("title", jobName.getText().toString());
        HttpClientUtil.post(this, ApiConstant.RESET_EXOERIENCE, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                // Success value 1 closes the screen after a toast; any other value only shows the
                // server's message, so the user can correct the fields and tap save again.
                if (basebean.getSuccess()==1){
                    Toast.makeText(ResetExperienceActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ResetExperienceActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
