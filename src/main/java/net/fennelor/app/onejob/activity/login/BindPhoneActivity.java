/*
 * Binds a third-party account to a phone number, using the account type, openId, nickname and icon
 * URL that arrive as string extras on the launching Intent. onCreate reads those extras into
 * fields and then wires the views through initView. onClick routes taps on the verify-code button,
 * the login button and back. The login path validates the phone and code through LoginActivity
 * helpers, then posts all six values to the bind endpoint. A success flag of 1 returns RESULT_OK
 * and closes the screen; any other flag shows the server message.
 */
package net.fennelor.app.onejob.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;

public class BindPhoneActivity  extends BaseFragmentActivity implements View.OnClickListener{
	
	private static final Loger loger = Loger.getLoger(BindPhoneActivity.class);
	BindPhoneActivity instance;
	
	private View close;
	private TextView loginBtn;
	private EditText phoneEt, verifyEt;
	private View verifyBtn;
	
	/**
	 * Copied from the Intent extras in onCreate; any missing extra stays null.
	 */
	private String type;
	private String openId;
	private String nickName;
	private String userIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_layout);
		instance=this;
		type = getIntent().getStringExtra("type");
		openId = getIntent().getStringExtra("openId");
		nickName = getIntent().getStringExtra("nickName");
		userIcon =getIntent().getStringExtra("userIcon");
		// Must follow setContentView because the lookups run against that layout; initListener is
		// not needed here, as initView attaches this activity as the click listener itself.
		initView();
	}
	

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		close = findViewById(R.id.back);
		close.setOnClickListener(this);
		loginBtn = (TextView)findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		phoneEt = (EditText)findViewById(R.id.phone_et);
		verifyBtn = findViewById(R.id.input_verify_codeBtn);
		verifyBtn.setOnClickListener(this);
		verifyEt = (EditText)findViewById(R.id.verify_et);
	}

	@Override
	public void initListener() {
		
	}


	@Override
	public void onClick(View v) {
	
		// Read on every click, back included, because both the verify-code and login branches use
		// it.
		String phone = phoneEt.getText().toString();
		switch(v.getId()){
		case R.id.input_verify_codeBtn:
			// The code type "regist_third" separates this request from the "forget_password" one
			// in FindPwdActivity; the button and both label strings are handed to the shared
			// helper.
			LoginActivity.requestVerifyCode(BindPhoneActivity.this, phone, "regist_third", (TextView)verifyBtn, getString(R.string.reget_verify_code), getString(R.string.get_verify_code));
			break;
		case R.id.login_btn:
			String verifyCode = verifyEt.getText().toString();
			submit(phone,verifyCode);
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	private void submit(String phone,String verifyCode) {
		
		// && short-circuits, so the code is only checked once the phone check has passed, and
		// nothing is posted unless both return true.
		if(LoginActivity.checkPhone(BindPhoneActivity.this, phone) && LoginActivity.checkVerifyCode(BindPhoneActivity.this, verifyCode)){
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("openId", openId);
			params.put("nick", nickName);
			params.put("phone", phone);
			params.put("verifyCode", verifyCode);
			params.put("userIconUrl", userIcon);
			loger.i(userIcon);
			loger.i("Begin third register, type=" + type + ", openId=" + openId + ", phone=" + phone + ", nick=" + nickName);
			HttpClientUtil.post(BindPhoneActivity.this, ApiConstant.BIND_PHONE_URL, params, new InnerResponseHandler() {
				
				@Override
				public void onSuccess(BaseBean basebean) {
					// Only a success value of 1 counts as bound; RESULT_OK reaches a caller that
					// started this screen for a result, and the Intent carries no extras.
					if(basebean.getSuccess() == 1){
						setResult(RESULT_OK,new Intent());
						finish();
					}else{
						Toast.makeText(BindPhoneActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

}
