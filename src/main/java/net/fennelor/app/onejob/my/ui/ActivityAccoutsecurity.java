/*
 * Shows the account security screen: the bound phone number read from UserInfoSpUtils, and a
 * password row whose label depends on a status fetched from the MIMA_STATUS endpoint. init posts
 * the request, and its handler stores the returned status and sets the label to change-password
 * when the status is "Y" and to set-password otherwise. Tapping the row opens ActivityChangePass
 * with that status as the "status" extra. onStart repeats the request each time the screen comes
 * back into view, or closes the screen when UserInfoSpUtils reports a cancelled login.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.MimaStatusBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * 功能：账号安全
 */
public class ActivityAccoutsecurity extends BaseFragmentActivity{

    private TextView tvTitle;
    private RelativeLayout setMima;
    private Loger loger = Loger.getLoger(ActivityAccoutsecurity.class);
    private boolean flag = false;
    private TextView phoneNumber;
    private TextView mimaTv;
    private RelativeLayout phone;
    /**
     * Last status from the server; null until the first successful response, and then forwarded
     * as-is to ActivityChangePass.
     */
    private  String status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_accoutsecurity);
        // init runs before initView, so the response handler relies on mimaTv having been assigned
        // by initView before it fires.
        init();
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean _isLoginCancel = UserInfoSpUtils.getIsCancelLogin(this);
        // Refetching here keeps the label current after returning from ActivityChangePass; on
        // first launch this follows the call already made in onCreate.
        if(!_isLoginCancel){
            init();
        }else{
            finish();
        }

    }



    @Override
    public void init() {
        HttpClientUtil.post(this, ApiConstant.MIMA_STATUS, null, new InnerResponseHandler(MimaStatusBean.class) {
            @Override
            public void onSuccess(BaseBean basebean) {
                MimaStatusBean bean = (MimaStatusBean) basebean;
                // Any success value other than 1 leaves status and the label unchanged.
                if(bean.getSuccess()==1){
                  status =   bean.getData().getItem().getStatus();
                    if("Y".equals(bean.getData().getItem().getStatus())){
                        mimaTv.setText("修改密码");
                    }else{
                        mimaTv.setText("设置密码");
                    }
                }

            }
        });
    }


    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("账号安全");
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.re_my_passset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAccoutsecurity.this, ActivityChangePass.class);
                intent.putExtra("status",status);
                startActivity(intent);
            }
        });
        phoneNumber = (TextView) findViewById(R.id.my_numphone);
        phoneNumber.setText(UserInfoSpUtils.getBindPhoneNum(this));
        mimaTv = (TextView) findViewById(R.id.mima_Tv);
        phone = (RelativeLayout) findViewById(R.id.re_my_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void initListener() {
    }


}
