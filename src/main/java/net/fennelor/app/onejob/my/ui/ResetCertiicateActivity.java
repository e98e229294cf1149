/*
 * Shows one certificate handed over through Intent extras, lets the user switch it into edit mode,
 * and sends an update or a delete request for it to the server. onCreate binds the views, attaches
 * the listeners and then fills the labels from the "certificateName", "certificateCode" and
 * "certificateTime" extras. The edit button swaps the labels for text fields and the edit button
 * for the save button. The date label opens a picker whose accepted choice is kept in the time
 * field. The save button checks name, code and date before saveCer posts them, and saveCer and
 * deleteCer close the screen only when the reply reports success 1.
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
import net.fennelor.app.onejob.util.Loger;

public class ResetCertiicateActivity extends BaseFragmentActivity{

    // 点击改变按钮
    private Button resetBtn;
    // 取消
    private TextView cancelTv;
    //表示name和code
    private TextView nameTv;
    private TextView codeTv;
    private TextView timeTv;
    //表示时间
    private String time;
    //修改成功之后
    private Button resetOkBTN;
    //表示name和code
    private EditText nameEt;
    private EditText codeEt;
    //表示将要删除的对象
    private RelativeLayout deleteGroup;
    private Loger loger = Loger.getLoger(ResetCertiicateActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetcertificate);
        // initView has to run first, because both initListener and init use the view fields it
        // assigns and would otherwise hit null views.
        initView();
        initListener();
        init();
    }

    @Override
    public void init() {
        nameTv.setText((getIntent().getStringExtra("certificateName")));
        codeTv.setText(getIntent().getStringExtra("certificateCode"));
        timeTv.setText(getIntent().getStringExtra("certificateTime"));
    }

    @Override
    public void initView() {
        resetBtn = (Button) findViewById(R.id.reset_cer_reset);
        cancelTv = (TextView) findViewById(R.id.reset_cer_cancel);
        nameTv = (TextView) findViewById(R.id.reset_cer_name_tv);
        codeTv = (TextView) findViewById(R.id.reset_cer_code_tv);
        timeTv = (TextView) findViewById(R.id.reset_cer_time);
        resetOkBTN = (Button) findViewById(R.id.reset_cer_ok);
        nameEt = (EditText) findViewById(R.id.reset_cer_name_et);
        codeEt = (EditText) findViewById(R.id.reset_cer_code_et);
        deleteGroup = (RelativeLayout) findViewById(R.id.reset_cer_delete);
    }

    @Override
    public void initListener() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //修改
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters edit mode: the labels give way to the edit fields, and the edit button is
                // hidden so only the save button remains.
                nameTv.setVisibility(View.GONE);
                nameEt.setVisibility(View.VISIBLE);
                codeTv.setVisibility(View.GONE);
                codeEt.setVisibility(View.VISIBLE);
                // 添加日期选择滚轮
                timeTv.setClickable(true);
                // Only the label text changes here; time is not touched, so on first entry it is
                // still null and saving still demands a pick.
                timeTv.setText("请选择获取日期");
                resetBtn.setVisibility(View.GONE);
                resetOkBTN.setVisibility(View.VISIBLE);

            }
        });
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One Calendar read serves both to preselect today in the picker and to reject
                // later picks; Calendar.MONTH counts from 0, hence the +1 to compare with the
                // picker's month.
                final Calendar calendar = Calendar.getInstance();
                DatePicker picker = new DatePicker(ResetCertiicateActivity.this);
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
                            Toast.makeText(ResetCertiicateActivity.this, "请选择正确的获取时间", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == dateYear
                                && (calendar.get(Calendar.MONTH) + 1) < dateMonth) {
                            Toast.makeText(ResetCertiicateActivity.this, "请选择正确的获取时间", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == dateYear
                                && (calendar.get(Calendar.MONTH) + 1) == dateMonth
                                && calendar.get(Calendar.DAY_OF_MONTH) < dateDay) {
                            Toast.makeText(ResetCertiicateActivity.this, "请选择正确的获取时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // The label joins the picker's strings with dashes while time joins
                            // them with nothing between, so parts y, m, d show as "y-m-d" but are
                            // stored as "ymd"; only time is sent to the server.
                            timeTv.setText(year + "-" + month + "-" + day);
                            time = year + month + day;
                        }
                    }
                });
                picker.show();
            }
        });

        //删除
        deleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteCer();


            }
        });

        //终极修改
        resetOkBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断输入是否完整
                if (nameEt.getText().toString().equals("")){
                    Toast.makeText(ResetCertiicateActivity.this, "请输入证书名称", Toast.LENGTH_SHORT).show();
                } else if(codeEt.getText().toString().equals("")){
                    Toast.makeText(ResetCertiicateActivity.this, "请输入证书编号", Toast.LENGTH_SHORT).show();
                } else if(time == null){
                    Toast.makeText(ResetCertiicateActivity.this, "请选择获取日期", Toast.LENGTH_SHORT).show();
                } else {
                    //服务器请求
                    saveCer();
                }

            }
        });
    }

    /**
     * 保存修改的按钮
     */
    private void saveCer() {
        RequestParams params = new RequestParams();
        // The record to change is named by the caller's "certificateId" extra, not by anything the
        // user edits.
        params.put("skillId", getIntent().getStringExtra("certificateId"));
        params.put("code",codeEt.getText().toString());
        params.put("title",nameEt.getText().toString());
        params.put("date",time);
        HttpClientUtil.post(this, ApiConstant.RESET_SKILL, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                // Success value 1 shows a toast and closes the screen; any other value shows the
                // server's message and leaves the edit mode open for another try.
                if (basebean.getSuccess()==1){
                    Toast.makeText(ResetCertiicateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ResetCertiicateActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * 删除按钮
     */
    private void deleteCer() {
        RequestParams params = new RequestParams();
        params.put("skillId", getIntent().getStringExtra("certificateId"));
        // Only the id is posted. On failure the screen stays open, shows the server's message and
        // logs the error code followed by the message.
        HttpClientUtil.post(this, ApiConstant.DELETE_SKILL, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                if (basebean.getSuccess()==1){
                    Toast.makeText(ResetCertiicateActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ResetCertiicateActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                    loger.i(basebean.getCode()+basebean.getMessage());
                }
            }
        });
    }
}
