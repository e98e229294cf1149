/*
 * Collects a certificate's name, number and date and posts them, with the resumeId extra from the
 * launching intent, to the ADD_SKILL endpoint. onCreate binds the views before initListener wires
 * cancel, date and save. The save click reads the fields, stops on an empty name, then calls
 * addCertificate, whose reply either closes the screen or shows the server's message.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class AddCertificateActivity extends BaseFragmentActivity{
	private EditText nameEt;
	private EditText codeEt;
	private TextView timeTv;
	private Button saveBtn;
	private TextView cancelTv;
	//证书名称
	private String certificateName;
	//证书编号
	private String certificateCode;
	//日期
	private String time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_certificate);
		initView();
		init();
		initListener();
	}
	
	
	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		nameEt = (EditText) findViewById(R.id.certificate_name_edit);
		codeEt = (EditText) findViewById(R.id.certificate_code_edit);
		timeTv = (TextView) findViewById(R.id.certificate_time_text);
		saveBtn = (Button) findViewById(R.id.certificate_save_btn);
		cancelTv = (TextView) findViewById(R.id.certificate_cancel);
	}

	@Override
	public void initListener() {
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		timeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Calendar calendar = Calendar.getInstance();
				DatePicker picker = new DatePicker(AddCertificateActivity.this);
		        // Years 1960 to 2080 can be picked and the wheel starts on today; Calendar.MONTH
		        // counts from 0, hence the +1.
		        picker.setRange(1960, 2080);
		        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

		            @Override
		            public void onDatePicked(String year, String month, String day) {
		            	// The label joins the picked parts with dashes while time joins them with
		            	// nothing between, so parts Y, MM and DD give Y-MM-DD on screen and YMMDD
		            	// in the request; time stays null until a date is picked.
		            	timeTv.setText(year + "-" + month + "-" + day);
		            	time = year + month + day;
		            };
		        });
		        picker.show();
				
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				certificateName = nameEt.getText().toString();
				certificateCode = codeEt.getText().toString();
				// Only the name is required. An empty name stops the save.
				if(certificateName.equals("")){
					Toast.makeText(AddCertificateActivity.this, "请输入证书名称", Toast.LENGTH_SHORT).show();
					return;
				}else if(!certificateCode.equals("") && time == null){
					
				}
				addCertificate();
				
			}
		});
	}

	
	protected void addCertificate() {
		RequestParams params = new RequestParams();
		// The resume to attach to comes from the intent's resumeId extra; code and date go as they
		// stand, an empty string or null when left blank.
		params.put("resumeId", getIntent().getStringExtra("resumeId"));
		params.put("code", certificateCode);
		params.put("title", certificateName);
		params.put("date", time);
		HttpClientUtil.post(this, ApiConstant.ADD_SKILL, params, new InnerResponseHandler() {

			@Override
			public void onSuccess(BaseBean baseBean) {
				// Success 1 confirms and closes the screen; any other value keeps the form open
				// and shows the server's message so the user can retry.
				if(baseBean.getSuccess() == 1){
					Toast.makeText(AddCertificateActivity.this, "上传证书成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(AddCertificateActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
	}

}
