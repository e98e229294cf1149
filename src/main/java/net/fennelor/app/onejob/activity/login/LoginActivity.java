/*
 * Runs a login screen with a login tab and a register tab. It shows and hides input groups, then
 * sends a phone/password login, a phone/verify-code login, a registration, or a WeChat/QQ login
 * through ShareSDK and HttpClientUtil. The main button picks its request from tabId and from which
 * of the password and verify-code groups is visible. Each successful login ends in
 * completeToTarget, which calls recoveryView(true) on the static fromActivity and then finishes.
 * The close button and back both go through cancelToSource, which stores a cancel flag and calls
 * recoveryView(false); onResume clears that flag every time the screen shows.
 */
package net.fennelor.app.onejob.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.LoginUserBean;
import net.fennelor.app.onejob.common.classes.TimeCount;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.login.LoginInnerResponseHandler;
import net.fennelor.app.onejob.massage.ui.WebviewActivity;
import net.fennelor.app.onejob.util.DialogManager;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.StringUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Values sent as the "type" parameter to the third-party login endpoint and to the bind
	 * screen; threeLogin maps Wechat.NAME to the first and every other platform name to the
	 * second.
	 */
	private static final String AUTH_WECHAT_NAME = "Wechat";
	private static final String AUTH_QQ_NAME = "QQ";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: BIND_CODE for the
	 * bind-phone screen, RESET_PWD_CODE for the password reset screen.
	 */
	private static final int BIND_CODE = 10001;
	private static final int RESET_PWD_CODE = 10002;

	private static final Loger loger = Loger.getLoger(LoginActivity.class);

	/**
	 * Set to this in onCreate; the ShareSDK callback uses it to post threeLogin through
	 * runOnUiThread.
	 */
	LoginActivity instance;
	/**
	 * Platform of the latest third-party attempt, set in goThirdLogin and read again in
	 * onActivityResult when the bind screen returns, so the retry uses the same account.
	 */
	Platform currentPlatform;

	/**
	 * 指定要跳转的activity
	 */
	public static BaseFragmentActivity fromActivity;

	boolean pwdShow = false; // 登陆，是否显示密码
	boolean pwdShow2 = false; // 注册，是否显示密码

	private EditText verifyLoginPhone;
	private EditText registerEt;
	private EditText registerPhoneEt;
	private TextView registerVerifyCode;
	private RelativeLayout phoneLayGroup;// 手机登录
	private RelativeLayout registergroup;// 注册
	private TextView passwordLogin;// 密码登陆
	private EditText viewById;

	private View close;
	private View weixinBtn; // 微信登录
	private View qqBtn; // QQ登录
	private TextView registerTabBtn; // 注册
	private TextView loginTabBtn; // 登陆
	private TextView loginBtn; // 登陆按钮
	private TextView phoneBtn; // 手机登陆
	private TextView userTreaty;//用户协议

	// =====登录界面
	/**
	 * 获取验证码按钮
	 */
	private TextView verifyBtn;
	private TextView forgotBtn; // 忘记密码
	private ImageView eyeBtn; // 显示
	private ImageView eyeBtn2;
	private ImageView loginTagIv;
	private ImageView registerTagIv;
	private View loginLayBottom;
	private EditText phoneEt;
	private EditText pwdEt;
	private RelativeLayout pwdLay;
	private EditText pwdEt2;
	private RelativeLayout pwdLay2;// 注册密码
	private RelativeLayout verifyLay; // 验证码
	private EditText verifyEt;
	private LinearLayout registerMsgLay;// 阅读协议内容

	/**
	 * 当前Tab id: 0登录，1注册
	 */
	private int tabId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden when the screen opens, so no field grabs input before the user
		// taps it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏键盘
		setContentView(R.layout.activity_login);
		instance = this;
		initView();
	}

	@Override
	public void finish() {
		// Cleared here so the static reference to the caller does not outlive this screen;
		// cancelToSource and completeToTarget therefore must call recoveryView before finish.
		fromActivity = null;
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次显示登录界面，都重置取消登录标记
		UserInfoSpUtils.saveIsCancelLogin(LoginActivity.this, false);
	}

	@Override
	public void onClick(View v) {
		// Read for every click, but only the register verify-code case uses it.
		String phone = registerEt.getText().toString();
		switch (v.getId()) {
		case R.id.input_verify_codeBtn:// 登录发送验证码
			// Login code request: the phone comes from verifyLoginPhone, the type is "login", and
			// verifyBtn becomes the countdown view.
			requestVerifyCode(LoginActivity.this, verifyLoginPhone.getText().toString(), "login", verifyBtn,
					getString(R.string.reget_verify_code), getString(R.string.get_verify_code));
			break;
		case R.id.login_eye:
			loginEye();
			break;
		case R.id.close_btn:
			cancelToSource();
			break;
		case R.id.login_tab:
			resetTab();
			break;
		// Switches to the register tab: it hides the login-only groups, shows the register groups
		// and code button, empties the login fields and sets tabId to 1.
		case R.id.register_tab:
			verifyBtn.setVisibility(View.GONE);// 验证码
			registerVerifyCode.setVisibility(View.VISIBLE);// 注册验证码按钮
			phoneLayGroup.setVisibility(View.GONE);// 手机登陆
			registergroup.setVisibility(View.VISIBLE);// 注册
			loginTagIv.setVisibility(View.INVISIBLE);
			registerTagIv.setVisibility(View.VISIBLE);
			loginTabBtn.setTextColor(getResources().getColor(R.color.loginGray));
			loginTabBtn.setBackgroundResource(R.color.loginGrayBg);
			registerTabBtn.setTextColor(getResources().getColor(R.color.blue));
			registerTabBtn.setBackgroundColor(Color.WHITE);
			loginBtn.setText(getString(R.string.register));
			registerMsgLay.setVisibility(View.VISIBLE);
			loginLayBottom.setVisibility(View.GONE);
			pwdLay.setVisibility(View.GONE);
			pwdLay2.setVisibility(View.VISIBLE);// 注册密码
			verifyLay.setVisibility(View.VISIBLE);// 验证码
			passwordLogin.setVisibility(View.GONE);// 密码登陆
			phoneEt.setText("");// 登录手机号
			pwdEt.setText("");// 登录密码
			verifyEt.setText("");// 登录验证码
			tabId = 1;
			break;
		case R.id.register_input_verify_codeBtn:// 注册发送验证码
			// Register code request with type "regist_plain"; registerVerifyCode shows the
			// countdown instead of verifyBtn.
			requestVerifyCode(LoginActivity.this, phone, "regist_plain", registerVerifyCode,
					getString(R.string.reget_verify_code), getString(R.string.get_verify_code));
			break;
		case R.id.login_eye2:
			loginEye2();
			break;
		case R.id.login_btn:
			// On the login tab a visible password group wins; otherwise a visible verify-code
			// group sends a code login; if neither is visible, nothing is sent.
			if (tabId == 0) {
				if (pwdLay.getVisibility() == View.VISIBLE) {
					// Empty text passes this check; login then rejects it through checkPhone and
					// checkPassword.
					if (phoneEt.getText() != null && pwdEt.getText() != null) {
						login(phoneEt.getText().toString(), pwdEt.getText().toString());
					} else {
						Toast.makeText(LoginActivity.this, "请输入正确手机号码和手机验证码", Toast.LENGTH_SHORT).show();
					}
				} else if (verifyLay.getVisibility() == View.VISIBLE) {
					String verifyCode = verifyEt.getText().toString();
					verifyLogin(verifyLoginPhone.getText().toString(), verifyCode);
				}
			} else {
				// The register code is read from verifyEt, the same field the verify-code login
				// uses.
				String phoneCode = registerPhoneEt.getText().toString();
				String password = pwdEt2.getText().toString();
				String verifyCode = verifyEt.getText().toString();
				register(phoneCode, password, verifyCode);
			}
			break;
		case R.id.verify_login:
			phoneLogin();
			break;
		case R.id.forgot_pwd:
			forgotPwd();
			break;
		case R.id.weixin_btn:
			goThirdLogin(Wechat.NAME);
			break;
		case R.id.qq_btn:
			goThirdLogin(QQ.NAME);
			break;
		case R.id.password_login:// 密码登陆
			passwordlogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds every view, registers this activity as the click listener for each clickable one, sets
	 * the login tab indicator and masks both password fields; the user agreement link gets its own
	 * listener that opens WebviewActivity on the licence URL.
	 */
	private void initView() {
		userTreaty = (TextView) findViewById(R.id.user_treaty);
		userTreaty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
				intent.putExtra("url", ApiConstant.USER_LICENCE);
				intent.putExtra("title", "用户协议");
				intent.putExtra("useImg", "x");
				startActivity(intent);
			}
		});
		// verifyLoginPhone and phoneEt are both bound to phone_et, and registerEt and
		// registerPhoneEt are both bound to register_et, so each pair reads the same text.
		verifyLoginPhone = (EditText) findViewById(R.id.phone_et);
		registerEt = (EditText) findViewById(R.id.register_et);
		registerPhoneEt = (EditText) findViewById(R.id.register_et);
		registerVerifyCode = (TextView) findViewById(R.id.register_input_verify_codeBtn);
		registerVerifyCode.setOnClickListener(this);
		phoneLayGroup = (RelativeLayout) findViewById(R.id.phoneLay);
		registergroup = (RelativeLayout) findViewById(R.id.register_reLay);
		passwordLogin = (TextView) findViewById(R.id.password_login);
		passwordLogin.setOnClickListener(this);
		close = findViewById(R.id.close_btn);
		close.setOnClickListener(this);
		weixinBtn = findViewById(R.id.weixin_btn);
		weixinBtn.setOnClickListener(this);
		qqBtn = findViewById(R.id.qq_btn);
		qqBtn.setOnClickListener(this);

		loginTabBtn = (TextView) findViewById(R.id.login_tab);
		loginTabBtn.setOnClickListener(this);
		registerTabBtn = (TextView) findViewById(R.id.register_tab);
		registerTabBtn.setOnClickListener(this);

		loginBtn = (TextView) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		phoneBtn = (TextView) findViewById(R.id.verify_login);
		phoneBtn.setOnClickListener(this);
		forgotBtn = (TextView) findViewById(R.id.forgot_pwd);
		forgotBtn.setOnClickListener(this);

		eyeBtn = (ImageView) findViewById(R.id.login_eye);
		eyeBtn.setOnClickListener(this);
		eyeBtn2 = (ImageView) findViewById(R.id.login_eye2);
		eyeBtn2.setOnClickListener(this);
		loginTagIv = (ImageView) findViewById(R.id.login_indicator);
		// The initial indicator state matches tabId 0.
		loginTagIv.setVisibility(View.VISIBLE);
		registerTagIv = (ImageView) findViewById(R.id.register_indicator);
		registerTagIv.setVisibility(View.INVISIBLE);
		loginLayBottom = findViewById(R.id.login_lay_bottom);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		pwdEt = (EditText) findViewById(R.id.pwd_et);
		pwdLay = (RelativeLayout) findViewById(R.id.pwd_lay);

		pwdEt2 = (EditText) findViewById(R.id.pwd_et2);
		pwdLay2 = (RelativeLayout) findViewById(R.id.pwd_lay2);
		verifyLay = (RelativeLayout) findViewById(R.id.verify_lay);

		verifyBtn = (TextView) findViewById(R.id.input_verify_codeBtn);
		verifyBtn.setOnClickListener(this);
		verifyEt = (EditText) findViewById(R.id.verify_et);

		registerMsgLay = (LinearLayout) findViewById(R.id.registerMsgLay);

		// Both fields start masked, which matches pwdShow and pwdShow2 starting false.
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());// 不显示密码
		pwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	/**
	 * 取消登录并尝试返回之前的位置
	 */
	private void cancelToSource() {
		// Stores the cancel flag as true, calls recoveryView(false) on the source activity if one
		// was registered, then finishes; finish clears fromActivity, so it has to come last.
		loger.i("Cancel login and try go to source activity: " + fromActivity);
		UserInfoSpUtils.saveIsCancelLogin(LoginActivity.this, true);
		if (fromActivity != null) {
			loger.i("Invoking " + fromActivity.getClass().getName() + ".recoveryView()");
			fromActivity.recoveryView(false);
		}
		finish();
	}

	/**
	 * 登录并尝试前往目标位置
	 */
	private void completeToTarget() {
		// Works like cancelToSource but passes true to recoveryView and leaves the cancel flag as
		// onResume set it.
		loger.i("Complete login and try go to target activity: " + fromActivity);
		if (fromActivity != null) {
			loger.i("Invoking " + fromActivity.getClass().getName() + ".recoveryView()");
			fromActivity.recoveryView(true);
		}
		finish();
	}

	/**
	 * 重置标签页
	 */
	private void resetTab() {
		// Undoes the register tab. It always returns the login tab to password mode, with both
		// code buttons and the code group hidden, and it empties the register fields.
		verifyBtn.setVisibility(View.GONE);
		registerVerifyCode.setVisibility(View.GONE);
		verifyLay.setVisibility(View.GONE);// 验证码登录
		loginTagIv.setVisibility(View.VISIBLE);
		registerTagIv.setVisibility(View.INVISIBLE);
		loginTabBtn.setTextColor(getResources().getColor(R.color.blue));
		loginTabBtn.setBackgroundColor(Color.WHITE);
		registerTabBtn.setTextColor(getResources().getColor(R.color.loginGray));
		registerTabBtn.setBackgroundResource(R.color.loginGrayBg);
		loginBtn.setText(getString(R.string.login));
		registerMsgLay.setVisibility(View.GONE);
		loginLayBottom.setVisibility(View.VISIBLE);
		pwdLay.setVisibility(View.VISIBLE);
		pwdLay2.setVisibility(View.GONE);
		phoneLayGroup.setVisibility(View.VISIBLE);
		registergroup.setVisibility(View.GONE);
		tabId = 0;
		registerPhoneEt.setText("");// 注册手机号
		verifyEt.setText("");// 注册验证码
		pwdEt2.setText("");// 注册密码
	}

	/**
	 * 第三方登录
	 * 
	 * @param platName
	 */
	private void goThirdLogin(String platName) {
		// Shows a loading dialog, stores the platform in currentPlatform, sets an
		// SSOSetting(false) flag, attaches the listener and asks for user info with
		// showUser(null); each of the three callbacks closes the dialog.
		DialogManager.getInstance().createLoadingDialog(this, "").show();
		Platform platform = ShareSDK.getPlatform(platName);
		currentPlatform = platform;
		platform.SSOSetting(false);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				loger.i("Third platform error, throwable=" + throwable);
				DialogManager.getInstance().cancelDialog();
				// The platform's stored account is removed before the failure toast, so the next
				// tap starts a new authorization.
				currentPlatform.removeAccount();
				Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				loger.i("Third platform complete, action=" + action);
				DialogManager.getInstance().cancelDialog();
				// Only the user-info action leads to a server login; any other completed action
				// just closes the dialog. The nick name, openId and icon come from the platform's
				// local db.
				if (action == Platform.ACTION_USER_INFOR) {
					final String userNick = platform.getDb().getUserName();
					final String openId = platform.getDb().getUserId();
					final String platformName = platform.getName();// 名称
					final String platicon = platform.getDb().getUserIcon();
					// 回调处理
					instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							threeLogin(openId, platformName, userNick, platicon);
						}
					});
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				loger.i("Third platform cancel, action=" + action);
				DialogManager.getInstance().cancelDialog();
				Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
			}
		});
		platform.showUser(null);
	}

	/**
	 * 第三方登录
	 * 
	 * @param openId
	 * @param platformName
	 */
	public void threeLogin(final String openId, String platformName, final String nickName, final String userIcon) {
		// For example, a name equal to Wechat.NAME sends type "Wechat"; QQ.NAME or any other name
		// sends "QQ".
		final String type = platformName.equals(Wechat.NAME) ? AUTH_WECHAT_NAME : AUTH_QQ_NAME;
		String device = getDevice();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("openId", openId);
		params.put("device", device);
		loger.i("-------------->" + userIcon);

		loger.i("Begin third login, type=" + type + ", openId=" + openId + ", device=" + device);

		// This dialog is closed in onFinish, whatever the server answers.
		DialogManager.getInstance().createLoadingDialog(this, "请求中").show();
		HttpClientUtil.post(this, ApiConstant.THIRD_LOGIN_URL, params,
				new LoginInnerResponseHandler(LoginActivity.this) {
					@Override
					public void onSuccess(BaseBean bean) {
						super.onSuccess(bean);
						// A success of 0 with code "MS.USE.004" means the openId is not yet bound
						// (see the comment inside). Any other failure code only gets what
						// LoginInnerResponseHandler.onSuccess does. Any nonzero success counts as
						// logged in.
						if (bean.getSuccess() == 0) {
							if (bean.getCode().equals("MS.USE.004")) {
								// openId尚未绑定，进入绑定手机号界面
								loger.i("Third login failed, openId not exists, so show bind activity: " + "openId="
										+ openId + ", type=" + type + ", nickName=" + nickName);
								// A null nickName marks the retry from onActivityResult. If the
								// openId is still unbound after binding, only an error is logged,
								// so the bind screen never loops.
								if (nickName != null) {
									Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
									intent.putExtra("openId", openId);
									intent.putExtra("type", type);
									intent.putExtra("nickName", nickName);
									intent.putExtra("userIcon", userIcon);
									startActivityForResult(intent, BIND_CODE);
								} else {
									loger.e("Third login failed after bind phone, openId=" + openId + ", type=" + type);
								}
							}
						} else {
							Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
							completeToTarget();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						DialogManager.getInstance().cancelDialog();
					}
				});
	}

	/**
	 * checkPhone, checkPassword and checkVerifyCode each show a toast and return false on bad
	 * input, so callers simply stop. Empty text fails the last two; checkPhone leaves its test to
	 * StringUtil.isMobileNo.
	 */
	public static boolean checkPhone(Activity activity, String phone) {
		if (!StringUtil.isMobileNo(phone)) {
			Toast.makeText(activity, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean checkPassword(Activity activity, String password) {
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean checkVerifyCode(Activity activity, String code) {
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(activity, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Device id sent with each login request; it is the IMEI value held by UserInfoSpUtils.
	 * Registration does not send it.
	 */
	private String getDevice() {
		return UserInfoSpUtils.getImei(this);
	}

	/**
	 * 手机号码登录
	 *
	 * @param phone
	 *            手机号码
	 * @param pwd
	 *            密码
	 */
	private void login(String phone, String pwd) {
		// The checks run phone first, then password, and stop at the first failure, so at most one
		// toast appears.
		if (!checkPhone(this, phone)) {
			return;
		}
		if (!checkPassword(this, pwd)) {
			return;
		}

		String device = getDevice();
		RequestParams param = new RequestParams();
		param.put("phone", phone);
		param.put("password", pwd);
		param.put("device", device);

		loger.i("Login by phone and password, phone=" + phone + ", device=" + device);

		HttpClientUtil.post(this, ApiConstant.LOGIN_URL, param, new LoginInnerResponseHandler(LoginActivity.this) {
			@Override
			public void onSuccess(BaseBean bean) {
				super.onSuccess(bean);
				// Only a success of exactly 1 logs in; otherwise the server's message is shown and
				// the screen stays open.
				if (bean.getSuccess() == 1) {
					completeToTarget();
				} else {
					Toast.makeText(LoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes any loading dialog still showing, because this request shows none of its
				// own.
				DialogManager.getInstance().cancelDialog();
			}
		});
	}

	/**
	 * 注册方法
	 *
	 * @param phone
	 *            注册的手机号码
	 * @param password
	 *            注册的密码
	 * @param verifyCode
	 *            验证码
	 */
	private void register(final String phone, final String password, String verifyCode) {
		// 验证电话
		if (checkPhone(this, phone)) {
			if (checkPassword(this, password)) {
				if (checkVerifyCode(this, verifyCode)) {
					// 注册
					RequestParams params = new RequestParams();
					params.put("phone", phone);
					params.put("password", password);
					params.put("verifyCode", verifyCode);

					loger.i("Register by phone and password, phone=" + phone + " ,verifyCode=" + verifyCode);

					// Registration uses the plain InnerResponseHandler. On success it calls login
					// with the same phone and password, which checks them again and adds the
					// device id.
					HttpClientUtil.post(this, ApiConstant.REGISTER_URL, params, new InnerResponseHandler() {
						@Override
						public void onSuccess(BaseBean bean) {
							if (bean.getSuccess() == 1) {
								Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
								// 自动登录
								loger.i("Register completed, so auto login.");
								login(phone, password);
							} else {
								Toast.makeText(LoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 验证码登录
	 *
	 * @param verifyCode
	 *            验证码
	 */
	private void verifyLogin(String phone, String verifyCode) {
		// 验证电话
		if (checkPhone(this, phone)) {
			if (checkVerifyCode(this, verifyCode)) {
				// 登录
				String device = getDevice();
				RequestParams param = new RequestParams();
				param.put("phone", phone);
				// The code is read again from verifyEt, not from the verifyCode argument; the only
				// caller passes that same field's text, so both hold the same value.
				param.put("verifyCode", verifyEt.getText().toString());
				param.put("device", device);

				loger.i("Login by phone and verifyCode, phone=" + phone + " ,device=" + device + " ,verifyCode="
						+ verifyCode);
				// Shown only after both checks pass; onFinish closes it whatever the outcome.
				DialogManager.getInstance().createLoadingDialog(this, "请求中").show();

				HttpClientUtil.post(this, ApiConstant.VERIFY_LOGIN_URL, param,
						new LoginInnerResponseHandler(LoginActivity.this) {
							@Override
							public void onSuccess(BaseBean bean) {
								super.onSuccess(bean);
								if (bean.getSuccess() == 1) {
									completeToTarget();
								} else {
									Toast.makeText(LoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								DialogManager.getInstance().cancelDialog();
							}
						});

			}
		}
	}

	// 密码登陆
	private void passwordlogin() {
		// Puts the login tab back into password mode, which the main button then sends to login.
		pwdLay.setVisibility(View.VISIBLE);
		verifyBtn.setVisibility(View.GONE);
		verifyLay.setVisibility(View.GONE);// 验证码登录
		loginLayBottom.setVisibility(View.VISIBLE);
		phoneBtn.setVisibility(View.VISIBLE);
		passwordLogin.setVisibility(View.GONE);
	}

	// 点击手机登录
	private void phoneLogin() {
		// Puts the login tab into verify-code mode. The password group is hidden so the main
		// button takes the verifyLogin branch, the old code is cleared, and phoneBtn stays visible
		// in both modes.
		pwdLay.setVisibility(View.GONE);
		verifyBtn.setVisibility(View.VISIBLE);
		verifyLay.setVisibility(View.VISIBLE);// 验证码登录
		loginLayBottom.setVisibility(View.GONE);
		passwordLogin.setVisibility(View.VISIBLE);
		verifyEt.setText("");
		phoneBtn.setVisibility(View.VISIBLE);
	}

	// 忘记密码
	private void forgotPwd() {
		// A RESULT_OK from this screen is treated as a finished login in onActivityResult.
		Intent intent = new Intent(this, FindPwdActivity.class);
		startActivityForResult(intent, RESET_PWD_CODE);
	}

	// 显示密码
	private void loginEye() {
		// Flips the flag, then sets the icon and transformation from it:
		// HideReturnsTransformationMethod shows plain text, and PasswordTransformationMethod masks
		// it again.
		pwdShow = !pwdShow;
		if (pwdShow) {
			eyeBtn.setImageResource(R.drawable.login_eyes_open);
			pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			eyeBtn.setImageResource(R.drawable.login_eyes_closed);
			pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

	}

	/**
	 * Same toggle for the register password field, kept separately in pwdShow2.
	 */
	private void loginEye2() {
		pwdShow2 = !pwdShow2;
		if (pwdShow2) {
			eyeBtn2.setImageResource(R.drawable.login_eyes_open);
			pwdEt2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			eyeBtn2.setImageResource(R.drawable.login_eyes_closed);
			pwdEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * 请求验证码
	 *
	 * @param phone
	 *            手机号
	 * @param type
	 *            验证码类型
	 * @param reRequestText
	 *            重新请求文字
	 * @param requestText
	 *            请求文字
	 */
	public static void requestVerifyCode(final Activity activity, final String phone, final String type,
			final TextView countTextView, String reRequestText, String requestText) {

		// Built with 1000L * 60 = 60000 ms and a 1000 ms step plus both button texts, but started
		// only when the server reports success. A failed request shows the server message and
		// starts no countdown. The phone is not checked locally; the server's answer decides.
		final TimeCount counts = new TimeCount(1000L * 60, 1000L, countTextView, reRequestText, requestText);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", type);

		loger.i("Sending verify code for phone=" + phone + ", type=" + type);

		HttpClientUtil.post(activity, ApiConstant.SEND_VERIFY_CODE, params,
				new InnerResponseHandler(LoginUserBean.class) {
					@Override
					public void onSuccess(BaseBean bean) {
						if (bean.getSuccess() == 1) {
							loger.i("Verify code request complete, begin count timer.");
							counts.start();
						} else {
							Toast.makeText(activity, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BIND_CODE with RESULT_OK retries the third-party login with a null nickName;
		// RESET_PWD_CODE with RESULT_OK finishes as logged in. Any other code or result is
		// ignored.
		switch (requestCode) {
		case BIND_CODE:
			if (resultCode == RESULT_OK) {
				// Relies on currentPlatform from the goThirdLogin call that led to the bind
				// screen.
				String openId = currentPlatform.getDb().getUserId();
				String userIcon = currentPlatform.getDb().getUserIcon();
				threeLogin(openId, currentPlatform.getName(), null, userIcon);
			}
			break;
		case RESET_PWD_CODE:
			if (resultCode == RESULT_OK) {
				// 重置密码成功后，直接完成登录操作
				completeToTarget();
			}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// cancelToSource already stores the flag, notifies the source activity and finishes;
		// super.onBackPressed then runs its default handling after that.
		cancelToSource();
		super.onBackPressed();
	}
}
