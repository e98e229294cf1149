/*
 * Edits four hope fields of a resume: salary, job class, city and status. It keeps them in fields,
 * updates them from picker screens, and posts them together. Salary, job and status come back
 * through onActivityResult. The city comes back through the static handler, which writes the
 * static hopeWorkCity and cityTv. Saving posts all four with resumeId and, on success, returns
 * RESULT_OK to the caller.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.EventBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.PullDemo;

/**
 * 求职意向：期望薪资、期望岗位、期望城市和求职状态。Started for a result by MyJianLiDetailActivity with
 * the current values (extras hopeSalary, hopeJobClazz, hopeWorkCity, workStatus, each only when
 * set) and resumeId. Saved with HOPE_WORK (my13.json).
 */
public class HopeWorkActivity extends BaseFragmentActivity {

    /**
     * Request codes that onActivityResult uses to tell which picker answered. REQUEST_CITY has no
     * branch there, because the city comes back through handler.
     */
    private static final int REQUEST_SALARY = 1;
    private static final int REQUEST_JOB = 2;
    private static final int REQUEST_CITY = 3;
    private static final int REQUEST_STATE = 4;

    private TextView tvTitle;
    private TextView salaryTv;
    private TextView jobClazzTv;
    /** Static like MyJianliActivity.placeText, so that handler can reach it. */
    private static TextView cityTv;
    private TextView stateTv;
    private Button saveBtn;

    /**
     * Hold the values that will be posted; a field stays null when the caller left out its extra
     * and nothing was picked.
     */
    private String hopeSalary;
    private String hopeJobClazz;
    /**
     * Static so that handler can set it. It is shared by every instance, and the value posted is
     * whatever was written last.
     */
    private static String hopeWorkCity;
    private String workStatus;
    private String resumeId;
    private Loger loger = Loger.getLoger(HopeWorkActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hope_work);
        // initView must run before init, because init writes straight into the views.
        initView();
        init();
        initListener();
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        resumeId = intent.getStringExtra("resumeId");
        hopeSalary = intent.getStringExtra("hopeSalary");
        hopeJobClazz = intent.getStringExtra("hopeJobClazz");
        // This also sets the shared static, so a value left from an earlier visit is replaced, and
        // it becomes null when the extra is absent.
        hopeWorkCity = intent.getStringExtra("hopeWorkCity");
        workStatus = intent.getStringExtra("workStatus");

        if (hopeSalary != null) {
            // The stored value has no unit, so 元 is added for display. A salary of 5000 shows as
            // "5000元".
            salaryTv.setText(hopeSalary + "元");
        }
        // Turns the stored id into a readable name. A null result, for an unknown id or no id,
        // leaves the layout text in place.
        String job = PullDemo.aboutIdGetPull("assets/job_clazz.xml", this, hopeJobClazz);
        if (job != null) {
            jobClazzTv.setText(job);
        }
        String city = PullDemo.aboutIdGetPull("assets/location.xml", this, hopeWorkCity);
        if (city != null) {
            cityTv.setText(city);
        }
        // Maps the code to its label; any other value, null included, leaves the label untouched.
        if ("Y".equals(workStatus)) {
            stateTv.setText("目前正在找工作");
        } else if ("W".equals(workStatus)) {
            stateTv.setText("有好机会再考虑");
        } else if ("N".equals(workStatus)) {
            stateTv.setText("暂时不想找工作");
        }
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("求职意向");
        salaryTv = (TextView) findViewById(R.id.hope_work_salary);
        jobClazzTv = (TextView) findViewById(R.id.hope_work_jobclazz);
        cityTv = (TextView) findViewById(R.id.hope_work_city);
        stateTv = (TextView) findViewById(R.id.hope_work_state);
        saveBtn = (Button) findViewById(R.id.hope_work_save);
    }

    @Override
    public void initListener() {
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        salaryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HopeWorkActivity.this, HopeSalaryActivity.class);
                // The extra carries a title string, not the current salary.
                intent.putExtra("hopeSalary", "期望薪资");
                startActivityForResult(intent, REQUEST_SALARY);
            }
        });
        jobClazzTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HopeWorkActivity.this, SelectorActivity.class);
                intent.putExtra("gangwei", "assets/job_clazz.xml");
                intent.putExtra("hopeJob", "期望岗位");
                startActivityForResult(intent, REQUEST_JOB);
            }
        });
        cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city itself comes back through handler (SecondSelectActivity).
                Intent intent = new Intent(HopeWorkActivity.this, SelectorActivity.class);
                intent.putExtra("place", "assets/location.xml");
                intent.putExtra("hopeCity", "期望城市");
                startActivityForResult(intent, REQUEST_CITY);
            }
        });
        stateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts HopeStateActivity with no extras; the chosen code and its label come back
                // as stateCode and state.
                startActivityForResult(new Intent(HopeWorkActivity.this, HopeStateActivity.class), REQUEST_STATE);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHope();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when there is no data Intent, because the branches below read extras from
        // it. resultCode is not checked here.
        if (data == null) {
            return;
        }
        // A branch runs only when its request code matches and its key extra is present; anything
        // else is ignored.
        if (requestCode == REQUEST_SALARY && data.getStringExtra("hopeSalary") != null) {
            // "5000元" is sent as "5000"
            hopeSalary = data.getStringExtra("hopeSalary").split("元")[0];
            salaryTv.setText(hopeSalary + "元");
        } else if (requestCode == REQUEST_JOB && data.getStringExtra("jobclazzId") != null) {
            hopeJobClazz = data.getStringExtra("jobclazzId");
            // The id goes into hopeJobClazz while the label shows the content text that came back
            // with it.
            jobClazzTv.setText(data.getStringExtra("jobclazzContent"));
        } else if (requestCode == REQUEST_STATE && data.getStringExtra("stateCode") != null) {
            workStatus = data.getStringExtra("stateCode");
            stateTv.setText(data.getStringExtra("state"));
        }
    }

    /**
     * The city picked in SecondSelectActivity arrives here as what 1 with an EventBean.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores any message that is not what 1 or whose obj is not an EventBean.
            if (msg.what == 1 && msg.obj instanceof EventBean) {
                // The id is stored before the view is checked, so the picked city is saved even
                // when no screen is showing.
                hopeWorkCity = ((EventBean) msg.obj).getId();
                // Null until some instance has run initView, so the text is only set when a view
                // exists.
                if (cityTv != null) {
                    cityTv.setText(((EventBean) msg.obj).getContent());
                }
            }
        }
    };

    /** 保存求职意向 */
    private void saveHope() {
        // Posts all five values, including ones that are still null, and hands the answer to the
        // callback below.
        RequestParams params = new RequestParams();
        params.put("resumeId", resumeId);
        params.put("hopeSalary", hopeSalary);
        params.put("hopeJobClazz", hopeJobClazz);
        params.put("hopeWorkCity", hopeWorkCity);
        params.put("workStatus", workStatus);
        HttpClientUtil.post(this, ApiConstant.HOPE_WORK, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                // A null answer is dropped without any message.
                if (bean == null) {
                    return;
                }
                if (bean.getSuccess() == 1) {
                    Toast.makeText(HopeWorkActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // Tells MyJianLiDetailActivity, which started this for a result, that the save
                    // went through.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Logs the code and message together, then shows only the message to the user.
                    loger.i(bean.getCode() + bean.getMessage());
                    Toast.makeText(HopeWorkActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
