/*
 * Collects one work-experience entry (company, position, start and end dates) and posts it with
 * the resumeId extra to the ADD_EXPERENCE endpoint. initView binds the views and seeds loseJobDate
 * from the end-date label's text. initListener then wires two date pickers that accept only dates
 * up to today, and a save button that reads the text fields and calls addExperience. If
 * loseJobDate still equals 至今 at save time, addExperience replaces it with today's date; the reply
 * closes the screen on success 1 and shows the server's message otherwise.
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

public class AddExperienceActivity extends BaseFragmentActivity{
	//取消
	private TextView cancelTv;
	//保存
	private Button saveBtn;
	//入职时间
	private TextView hasJobTime;
	//离职时间
	private TextView loseJobTime;
	//公司名称
	private EditText companyName;
	//职位名称
	private EditText postName;
	//入职日期
	private String hasJobDate;
	//离职日期
	private String loseJobDate;
	//公司名称
	private String company;
	//岗位
	private String post;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_experience);
		initView();
		init();
		initListener();
	}
	
	
	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		cancelTv = (TextView) findViewById(R.id.experience_cancel);
		saveBtn = (Button) findViewById(R.id.experience_save_btn);
		hasJobTime = (TextView) findViewById(R.id.experience_hasjob_time_text);
		loseJobTime = (TextView) findViewById(R.id.experience_lose_job_time_text);
		companyName = (EditText) findViewById(R.id.experience_company_name);
		postName = (EditText) findViewById(R.id.experience_postName);
		// Seeded from the label's layout text, so it is never null; addExperience compares it with
		// 至今, so for today's date to be filled in, the layout's default text must be that literal.
		loseJobDate = loseJobTime.getText().toString();
	}

	@Override
	public void initListener() {
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		hasJobTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Today is captured when the picker opens, and is final so the pick listener can
				// compare against it.
				final Calendar calendar = Calendar.getInstance();
				DatePicker picker = new DatePicker(AddExperienceActivity.this);
		        picker.setRange(1960, 2080);
		        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

		            @Override
		            public void onDatePicked(String year, String month, String day) {
		            	int dateYear = Integer.parseInt(year);
		            	int dateMonth =  Integer.parseInt(month);
		            	int dateDay = Integer.parseInt(day);
		            	// A date after today is rejected. A rejected pick shows a toast and leaves
		            	// both the label and the stored date unchanged.
		            	if(calendar.get(Calendar.YEAR) < dateYear){
		            		Toast.makeText(AddExperienceActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
		            	}else if(calendar.get(Calendar.YEAR) == dateYear && calendar.get(Calendar.MONTH) + 1 < dateMonth){
		            		// Here the year matches and the month is later. Months are compared
		            		// 1-based, so if today is in month 5, month 6 lands here while month 4
		            		// is accepted without a day check.
		            		Toast.makeText(AddExperienceActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
		            	}else if(calendar.get(Calendar.YEAR) == dateYear && calendar.get(Calendar.MONTH) + 1 == dateMonth && calendar.get(Calendar.DATE) < dateDay){
		            		// Only a pick in this year and month gets the day test; a later day
		            		// lands here, while today itself is accepted.
		            		Toast.makeText(AddExperienceActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
		            	}else{
		            		hasJobTime.setText(year + "-" + month + "-" + day);
		            		// The stored date joins the parts without separators, as the request
		            		// sends it, while the label keeps the dashes.
		            		hasJobDate = year + month + day;
		            	}
		            };
		        });
		        picker.show();
				
			}
		});
		
		loseJobTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				final Calendar calendar = Calendar.getInstance();
				DatePicker picker = new DatePicker(AddExperienceActivity.this);
		        picker.setRange(1960, 2080);
		        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

		            @Override
		            public void onDatePicked(String year, String month, String day) {
		            	int dateYear = Integer.parseInt(year);
		            	int dateMonth =  Integer.parseInt(month);
		            	int dateDay = Integer.parseInt(day);
		            	
		            	// Same not-after-today test as the start picker; the two dates are checked
		            	// separately from each other.
		            	if(calendar.get(Calendar.YEAR) < dateYear){
		            		Toast.makeText(AddExperienceActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
		            	}else if(calendar.get(Calendar.YEAR) == dateYear && calendar.get(Calendar.MONTH) + 1 < dateMonth){
		            		Toast.makeText(AddExperienceActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
		            	}else if(calendar.get(Calendar.YEAR) == dateYear && calendar.get(Calendar.MONTH) + 1 == dateMonth && calendar.get(Calendar.DATE) < dateDay){
		            		Toast.makeText(AddExperienceActivity.this, "请选择正确的日期", Toast.LENGTH_SHORT).show();
		            	}else{
		            		loseJobTime.setText(year + "-" + month + "-" + day);
		            		// Once an end date is picked, loseJobDate no longer holds 至今, so
		            		// addExperience sends it as picked instead of today.
		            		loseJobDate = year + month + day;
		            	}
		            };
		        });
		        picker.show();
				
			}
		});
		
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// No field is checked here; company and post are sent as typed, and hasJobDate is
				// null if no start date was picked.
				company = companyName.getText().toString();
				post = postName.getText().toString();
				addExperience();
			}
		});
	}


	protected void addExperience() {
		RequestParams params = new RequestParams();
		Calendar calendar = Calendar.getInstance();
		// Builds today as yyyyMMdd by padding month and day to two digits: month index 2 gives
		// month 3, written 03, and day 7 is written 07, while month 11 and day 25 stay as they
		// are.
		if(loseJobDate.equals("至今")){
			//日期按两位补零
			String dayText = calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : "" + calendar.get(Calendar.DATE);
			if(calendar.get(Calendar.MONTH)+1 < 10){
				loseJobDate = calendar.get(Calendar.YEAR) + "0" + (calendar.get(Calendar.MONTH)+1) + dayText;
			}else{
				loseJobDate = "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH)+1) + dayText;
			}
		}
		// resumeId comes from the launching intent; begin and end carry the joined date strings.
		params.put("resumeId", getIntent().getStringExtra("resumeId"));
		params.put("begin", hasJobDate);
		params.put("end", loseJobDate);
		params.put("companyName", company);
		params.put("title", post);
		HttpClientUtil.post(this, ApiConstant.ADD_EXPERENCE, params, new InnerResponseHandler() {

			@Override
			public void onSuccess(BaseBean baseBean) {
				// Success 1 confirms and closes; any other value shows the server's message and
				// keeps the form for another try.
				if(baseBean.getSuccess() == 1){
					Toast.makeText(AddExperienceActivity.this, "添加经历成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(AddExperienceActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
	}

}
