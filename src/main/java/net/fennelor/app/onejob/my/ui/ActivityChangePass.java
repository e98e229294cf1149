/*
 * Runs a two-step flow that sets or changes the password of the phone number bound in
 * UserInfoSpUtils. Step one sends an SMS code with type set_password and posts the code the user
 * types to YANZHENG; a success returns an identity value and switches the screen to step two. Step
 * two posts the new password with that identity to RESET_PASSWORD, then logs in again with the
 * bound phone and the new password, saves the returned user and community data, posts an update
 * event and closes. The steps share state through the fields verifyCode, identity and password, so
 * resetPassword depends on a prior successful yanzheng.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import de.greenrobot.event.EventBus;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.LoginUserBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.classes.TimeCount;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.YzPhoneBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.StringUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：重置密码页面
 */
public class ActivityChangePass extends BaseFragmentActivity{
    private TextView phoneTv;
    private EditText verityEt;
    private TextView verifyBtn;
    private Button nextButton;
    /**
     * Copied from verityEt when Next is pressed with a non-empty field, then sent by yanzheng.
     */
    private String verifyCode;
    private Button okBtn;
    private EditText passwordEt;
    /**
     * Snapshot of passwordEt taken in its focus listener; null until the field first loses focus.
     */
    private String password;
    private LinearLayout firstGroup;
    private RelativeLayout passwordGroup;
    private ImageView firstImag;
    private ImageView secondImag;
    private TextView verifyTv;
    private TextView resetTv;
    private View firstBack;
    private View secondView;
    private TextView titleTv;
    private int tabId = 0;
    /**
     * Value returned by a successful code check in yanzheng and sent with the new password; null
     * until then.
     */
    private String identity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 强制隐藏键盘
        setContentView(R.layout.activity_activity_change_pass);
        initView();
        initListener();
    }


    @Override
    public void init() {

    }

    @Override
    public void initView() {
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTv = (TextView) findViewById(R.id.tv_title);
        // The "status" extra from ActivityAccoutsecurity only picks the title: "Y" gives
        // change-password, while any other value, including a missing extra (null), gives
        // set-password.
        String status = getIntent().getStringExtra("status");
        if("Y".equals(status)){
            titleTv.setText("修改密码");
        }else{
            titleTv.setText("设置密码");
        }

        firstBack = findViewById(R.id.filrst_background);
        firstImag = (ImageView)findViewById(R.id.first_imag);
        secondView = findViewById(R.id.second_background);
        secondImag = (ImageView) findViewById(R.id.second_imag);
        phoneTv = (TextView) findViewById(R.id.phone_et);
        // Same stored number that sendVerifyCode validates and sends, and that login uses after
        // the reset.
        phoneTv.setText(UserInfoSpUtils.getBindPhoneNum(this));
        verifyBtn = (TextView) findViewById(R.id.input_verify_codeBtn);
        verityEt = (EditText) findViewById(R.id.verty_et);
        passwordGroup = (RelativeLayout) findViewById(R.id.password_group);
        passwordEt = (EditText) findViewById(R.id.password_et);
        nextButton = (Button) findViewById(R.id.reset_password_next);
        okBtn = (Button) findViewById(R.id.reset_password_ok);
        firstGroup = (LinearLayout) findViewById(R.id.first_group);
        verifyTv = (TextView) findViewById(R.id.verify_phone);
        resetTv = (TextView) findViewById(R.id.reset_password_text);
    }

    @Override
    public void initListener(){
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused; whitespace or any other text goes to the server
                // unchecked.
                if (verityEt.getText().toString().equals("")) {
                    Toast.makeText(ActivityChangePass.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCode = verityEt.getText().toString();
                    yanzheng();
                }
            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // password is refreshed only on losing focus, so typing alone does not update
                    // it.
                    password = passwordEt.getText().toString();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning focusability off while the field is focused clears its focus, which
                // fires the listener above and copies the current text into password before the
                // check.
                passwordEt.setFocusable(false);
                // password is null if the field never lost focus, and empty if it was left empty;
                // either is refused here. A reset the server refuses makes the field focusable
                // again in resetPassword().
                if (TextUtils.isEmpty(password)) {
                    passwordEt.setFocusable(true);
                    Toast.makeText(ActivityChangePass.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // A successful reset leads to login, which closes the screen only if that
                    // login succeeds.
                    resetPassword();
                }

            }
        });
    }

    /**
     * 重设密码
     */
    protected void resetPassword() {
        RequestParams params = new RequestParams();
        // identity is the value stored by yanzheng; password is the snapshot checked in the OK
        // handler.
        params.put("password", password);
        params.put("identity", identity);
        HttpClientUtil.post(this, ApiConstant.RESET_PASSWORD, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                if (basebean.getSuccess() == 1) {
                    // The new password is used at once to log in with the stored bound number; the
                    // success toast shows whatever the login outcome.
                    login(UserInfoSpUtils.getBindPhoneNum(ActivityChangePass.this), password);
                    Toast.makeText(ActivityChangePass.this, "设置成功", Toast.LENGTH_SHORT).show();
                } else {
                    passwordEt.setFocusable(true);
                    Toast.makeText(ActivityChangePass.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = phoneTv.getText().toString();
        // The check uses the displayed number, which initView copied from UserInfoSpUtils, the
        // same source the request reads.
        if (!StringUtil.isMobileNo(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // 60000 ms with a 1000 ms step gives sixty one-second ticks; TimeCount gets verifyBtn
            // and both label strings, and starts before the request is sent, independent of its
            // result.
            TimeCount time = new TimeCount(60000L, 1000L, verifyBtn, getString(R.string.reget_verify_code), getString(R.string.get_verify_code));
            time.start();
            // The same type is sent whether the screen sets or changes the password.
            String type = "set_password";

            RequestParams params = new RequestParams();
            params.put("phone", UserInfoSpUtils.getBindPhoneNum(this));
            params.put("type", type);
            // The success callback only writes a log line and leaves the screen unchanged.
            HttpClientUtil.post(this, ApiConstant.SEND_VERIFY_CODE, params, new InnerResponseHandler(LoginUserBean.class) {
                @Override
                public void onSuccess(BaseBean bean) {
                    Log.e("cc", "send  sendVerifyCode onSuccess ");
                }
            });
        }
    }


    /**
     * 验证验证码
     */
    protected void yanzheng() {
        RequestParams params = new RequestParams();
        // Only the code is sent; the phone number is not part of this request.
        params.put("verifyCode", verifyCode);
        HttpClientUtil.post(this, ApiConstant.YANZHENG, params, new InnerResponseHandler(YzPhoneBean.class) {
            @Override
            public void onSuccess(BaseBean basebean) {
                YzPhoneBean bean = (YzPhoneBean) basebean;
                if (bean.getSuccess() == 1) {
                    // Stored for resetPassword, which sends it with the new password.
                    identity = bean.getData().getItem();
                    // Switches from step one to step two: the code group and Next are hidden, the
                    // password group and OK are shown, and the two step indicators swap background
                    // colours, icons and text colours.
                    firstGroup.setVisibility(View.GONE);
                    passwordGroup.setVisibility(View.VISIBLE);
                    firstBack.setBackgroundColor(0xffbbbbbb);
                    firstImag.setImageResource(R.drawable.icon_reset_password);
                    secondView.setBackgroundColor(0xff073190);
                    secondImag.setImageResource(R.drawable.icon_reset_passwords);
                    nextButton.setVisibility(View.GONE);
                    okBtn.setVisibility(View.VISIBLE);
                    verifyTv.setTextColor(0xff888888);
                    resetTv.setTextColor(0xff073190);
                } else {
                    Toast.makeText(ActivityChangePass.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * 登录流程，同时保存TOKEN
     */
    private void login(String phone, String pwd) {
        // Either failed check shows a toast and sends no request.
        if (!StringUtil.isMobileNo(phone)) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams param = new RequestParams();
        param.put("phone", phone);
        param.put("password", pwd);
        // The device value is read from UserInfoSpUtils.getImei and sent with the credentials.
        param.put("device", UserInfoSpUtils.getImei(this));
        HttpClientUtil.post(this, ApiConstant.LOGIN_URL, param, new InnerResponseHandler(LoginUserBean.class) {

            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    LoginUserBean loginUserBean = (LoginUserBean) bean;
                    if (loginUserBean.getSuccess() == 1) {
                        // Each value below is written to UserInfoSpUtils before the community list
                        // is read, so an exception later in the list still leaves them saved.
                        LoginUserBean.DataBean.ItemBean item = loginUserBean.getData().getItem();
                        //记录用户数据
                        UserInfoSpUtils.saveNickName(ActivityChangePass.this, item.getNick());
                        UserInfoSpUtils.saveAccountId(ActivityChangePass.this, item.getId());
                        UserInfoSpUtils.saveBindPhoneNum(ActivityChangePass.this, item.getPhone());
                        // The avatar URL is derived from the account id: with id 42 it becomes
                        // ApiConstant.imgSrc followed by "101/42.png".
                        UserInfoSpUtils.saveAvatarUrl(ActivityChangePass.this, ApiConstant.imgSrc + "101/" + item.getId() + ".png");
                        UserInfoSpUtils.saveToken(ActivityChangePass.this, loginUserBean.getData().getItem().getToken());
                        UserInfoSpUtils.saveIsHasLogin(ActivityChangePass.this, true);

                        // Type "TS" goes to saveMate and "TX" to saveHome, in list order; other
                        // types are skipped. A null list throws, and the catch below shows the
                        // message without posting the event or finishing.
                        List<LoginUserBean.DataBean.ItemBean.CommunitysBean> communityList = loginUserBean.getData().getItem().getCommunitys();
                        for (int i = 0; i < communityList.size(); i++) {
                            if ("TS".equals(communityList.get(i).getType())) {
                                saveMate(communityList.get(i));
                            }
                            if ("TX".equals(communityList.get(i).getType())) {
                                saveHome(communityList.get(i));
                            }

                        }

                            // UPDATE_USER_INFROMATION is posted on the default EventBus only after all user data
                            // has been saved.
                            MessageTranslate msg = new MessageTranslate();
                            msg.setType(MessageTranslate.UPDATE_USER_INFROMATION);
                            EventBus.getDefault().post(msg);

                        // The screen closes only on a successful login.
                        finish();
                    } else if (loginUserBean.getSuccess() == 0 && loginUserBean.getCode().equals("SER.BSE.002")) {
                        Toast.makeText(ActivityChangePass.this, loginUserBean.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityChangePass.this, loginUserBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivityChangePass.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 登录成功后保存公司数据。
     */
    public void saveMate(LoginUserBean.DataBean.ItemBean.CommunitysBean communitysBean) {
        // Serialises the six community fields into one JSON string and stores it through
        // saveCompany; on a JSONException the trace is printed and nothing is stored.
        JSONObject object = new JSONObject();
        try {
            object.put("id", communitysBean.getId());
            object.put("type", communitysBean.getType());
            object.put("outId", communitysBean.getOutId());
            object.put("name", communitysBean.getName());
            object.put("users", communitysBean.getUsers());
            object.put("isVerify", communitysBean.getIsVerify());
            UserInfoSpUtils.saveCompany(this, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功后保存小区数据。
     */
    public void saveHome(LoginUserBean.DataBean.ItemBean.CommunitysBean communitysBean) {
        // Same six fields as saveMate, but stored through UserInfoSpUtils.saveHome.
        JSONObject object = new JSONObject();
        try {
            object.put("id", communitysBean.getId());
            object.put("type", communitysBean.getType());
            object.put("outId", communitysBean.getOutId());
            object.put("name", communitysBean.getName());
            object.put("users", communitysBean.getUsers());
            object.put("isVerify", communitysBean.getIsVerify());

            UserInfoSpUtils.saveHome(this, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
