/*
 * Runs a two-step password reset on one screen. In step one the user requests a code of type
 * "forget_password", and the next button posts the phone and code to the verification endpoint. On
 * success the returned item is kept in identity, and goSetPassword switches the layout to step
 * two. In step two the ok button posts the new password together with identity to the reset
 * endpoint; success returns RESULT_OK and closes. onCreate has to call initView before
 * initListener, because the listeners are attached to views that initView looks up.
 */
package net.fennelor.app.onejob.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.YzPhoneBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseFragmentActivity {
	
	private static final Loger loger = Loger.getLoger(FindPwdActivity.class);
	
	private RelativeLayout passwordGroup;
	private LinearLayout firstGroup;
	private EditText phoneEt;
	private TextView verifyBtn;
	private EditText verityEt;
	
	private EditText passwordEt;
	private Button nextButton;
	private Button okBtn;
	private View firstBack;
	private ImageView firstImag;
	private View secondView;
	private ImageView secondImag;
	private TextView verifyTv;
	private TextView resetTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden whenever the window gains focus, rather than opening it
		// on the first field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.find_pwd_layout);
		initView();
		initListener();
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		// Closing through this container sets no result, so the caller receives the default
		// RESULT_CANCELED.
		findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		firstBack = findViewById(R.id.filrst_background);
		firstImag = (ImageView) findViewById(R.id.first_imag);
		secondView = findViewById(R.id.second_background);
		secondImag = (ImageView) findViewById(R.id.second_imag);
		phoneEt = (EditText)findViewById(R.id.phone_et);
		verifyBtn = (TextView) findViewById(R.id.input_verify_codeBtn);
		verityEt = (EditText)findViewById(R.id.verty_et);
		passwordGroup = (RelativeLayout)findViewById(R.id.password_group);
		passwordEt = (EditText) findViewById(R.id.password_et);
		nextButton = (Button)findViewById(R.id.reset_password_next);
		okBtn = (Button)findViewById(R.id.reset_password_ok);
		firstGroup=(LinearLayout)findViewById(R.id.first_group);
		verifyTv = (TextView) findViewById(R.id.verify_phone);
		resetTv = (TextView) findViewById(R.id.reset_password_text);
	}

	@Override
	public void initListener() {
		
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phoneEt.getText().toString();
				// The verify button itself and both label strings go to the shared LoginActivity
				// helper, the same way BindPhoneActivity does with its own code type.
				LoginActivity.requestVerifyCode(FindPwdActivity.this, phone, "forget_password", verifyBtn, getString(R.string.reget_verify_code), getString(R.string.get_verify_code));
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are read at click time, so edits made after the code was requested
				// are the ones that get checked.
				String verifyCode = verityEt.getText().toString();
				String phone = phoneEt.getText().toString();
				checkVerifyCode(phone, verifyCode);
				
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = passwordEt.getText().toString();
				resetPassword(password);
			}
		});
	}
	
	
	/**
	 * Called only from the ok button, which goSetPassword shows after identity has been assigned
	 * by a successful code check.
	 */
	protected void resetPassword(String password) {
		if(LoginActivity.checkPassword(FindPwdActivity.this, password)){
			RequestParams params = new RequestParams();
			params.put("password", password);
			// The phone is not sent again; the reset relies on the identity value returned by the
			// verification step.
			params.put("identity", identity);
			
			loger.i("Request reset password");
			HttpClientUtil.post(FindPwdActivity.this, ApiConstant.RESET_PASSWORD, params, new InnerResponseHandler() {
				
				@Override
				public void onSuccess(BaseBean basebean) {
					// A success value of 1 shows a confirmation toast and hands RESULT_OK back
					// before closing; any other value keeps the user on step two with the server
					// message.
					if(basebean.getSuccess() == 1){
						Toast.makeText(FindPwdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK, new Intent());
						finish();
					}else{
						Toast.makeText(FindPwdActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	protected void checkVerifyCode(String phone, String verifyCode) {
		// Uses the same phone and code checks as BindPhoneActivity; with &&, no request is made
		// unless both pass.
		if(LoginActivity.checkPhone(FindPwdActivity.this, phone) && LoginActivity.checkVerifyCode(FindPwdActivity.this, verifyCode)){
			RequestParams params = new RequestParams();
			params.put("verifyCode", verifyCode);
			params.put("phone", phone);
			
			loger.i("Request check verifyCode, phone=" + phone);
			// The YzPhoneBean.class argument goes to the handler, and the cast in onSuccess relies
			// on the delivered bean being of that type.
			HttpClientUtil.post(FindPwdActivity.this, ApiConstant.FIND_PWDYANZHENG, params, new InnerResponseHandler(YzPhoneBean.class) {
				
				@Override
				public void onSuccess(BaseBean basebean) {
					YzPhoneBean bean = (YzPhoneBean) basebean;
					if(bean.getSuccess() == 1){
						// Has to be assigned before goSetPassword, so that the password step has a
						// value to send.
						identity = bean.getData().getItem();
						goSetPassword();
					}else{
						Toast.makeText(FindPwdActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Null until a code check succeeds; written by checkVerifyCode and read by resetPassword.
	 */
	private String identity;

	/**
	 * Hides the phone/code group and the next button, shows the password group and the ok button,
	 * and moves the highlight colour and icons from the first step indicator to the second.
	 */
	private void goSetPassword() {
		firstGroup.setVisibility(View.GONE);
		passwordGroup.setVisibility(View.VISIBLE);
		// The first indicator turns grey, and the second indicator and the reset text take the
		// same 0xff073190 colour.
		firstBack.setBackgroundColor(0xffbbbbbb);
		firstImag.setImageResource(R.drawable.icon_reset_password);
		secondView.setBackgroundColor(0xff073190);
		secondImag.setImageResource(R.drawable.icon_reset_passwords);
		nextButton.setVisibility(View.GONE);
		okBtn.setVisibility(View.VISIBLE);
		verifyTv.setTextColor(Color.GRAY);
		resetTv.setTextColor(0xff073190);
	}

}
