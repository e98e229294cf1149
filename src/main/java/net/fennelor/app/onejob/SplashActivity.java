/*
 * Runs the startup screen: it reads assets/config.properties, may detour through TestActivity,
 * checks runtime permissions, then fetches common.json and stores its server addresses in
 * ApiConstant. The steps chain as onCreate, onResume, init, initCommon, prepare and tryTokenLogin,
 * and init also arms a 3-second timer on the static handler. MainActivity opens only once the
 * timer has fired and token handling has finished, whichever comes last. A failed or unsuccessful
 * common.json fetch stops the chain and shows the retry views instead; envProcessed is also set by
 * TestActivity.
 */
package net.fennelor.app.onejob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.PermissionsActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.CommmonJsonBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.login.LoginInnerResponseHandler;
import net.fennelor.app.onejob.service.BackaloneService;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.PermissionsChecker;
import net.fennelor.app.onejob.util.PullDemo;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class SplashActivity extends BaseFragmentActivity {

    private static final Loger loger = Loger.getLoger(SplashActivity.class);
    /**
     * Created in initListener; receives the what=0 timeout message.
     */
    public static Handler handler;
    /**
     * Service call number copied from common.json on success.
     */
    public static String phone;
    /**
     * Replaced by system.dev from the config; any value other than "true" skips TestActivity.
     */
    public static String dev = "true";

    /**
     * Retry counter for initCommon; with maxTimes 0 the first failure shows the retry views at
     * once (0 < 0 is false).
     */
    private int times = 0;
    private int maxTimes = 0;
    private final int REQUEST_CODE = 0;
    /**
     * Both flags must be true before showMainActivity proceeds; the timer sets this one and token
     * handling sets the next.
     */
    private boolean isTimeOut = false;
    private boolean isGainTokenFinished = false;
    /**
     * Static, so it lasts across instances in the process: once set, later launches skip
     * TestActivity and onResume runs the permission check.
     */
    public static boolean envProcessed = false;

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Checked in onResume; any missing one sends the user to PermissionsActivity.
     */
    static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };

    private Button chongshiBtn;
    private TextView shibai;
    private String url;

    private void initService() {
        try {
            Intent intent = new Intent(this, BackaloneService.class);
            // Binds with MainActivity's shared connection object; a failure is logged and startup
            // continues.
            bindService(intent, MainActivity.serviceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception ex) {
            loger.w("Init backalone service failed, " + ex.getMessage(), ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps onResume away from mPermissionsChecker until the branch that creates it has run.
        if (envProcessed) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                loger.i("User already accept permissions, so init.");
                // Runs on every resume with permissions granted, including the return from
                // PermissionsActivity.
                init();
            }
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1: 用户拒绝了权限
        // After a grant, onResume runs init.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            loger.w("User denied permissions request, so finish.");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readConfig();
        // The first dev launch opens TestActivity, which starts a new splash with a url extra after
        // setting envProcessed. This instance gets no layout and closes.
        if (dev.equals("true") && !envProcessed) {
            Intent intent = new Intent(this, TestActivity.class);
            startActivity(intent);
            finish();
        } else {
            envProcessed = true;
            setContentView(R.layout.activity_splash);
            // A url extra comes from TestActivity; without it the configured or default
            // commonJsonSrc is fetched.
            url = getIntent().getStringExtra("url");
            if (url == null) {
                url = ApiConstant.commonJsonSrc;
            }

            mPermissionsChecker = new PermissionsChecker(this);
            ShareSDK.initSDK(this);
            initView();
            // 进行极光推送的别名添加
            if (UserInfoSpUtils.getIsHasLogin(this) && UserInfoSpUtils.getAccountId(this) != null) {
                // The alias is the stored account id, set only for a logged-in user who has one;
                // the callback only logs the result.
                JPushInterface.setAlias(this, UserInfoSpUtils.getAccountId(this),
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                loger.i("JPush set alias result: " + i + "," + s);
                            }
                        });
            }
        }
    }

    private void readConfig() {
        // Loaded as a classpath resource; each property falls back to its current value when
        // absent, and a read error keeps all defaults.
        InputStream in = PullDemo.class.getClassLoader().getResourceAsStream("assets/config.properties");
        Properties properties = new Properties();

        try {
            properties.load(in);
            dev = properties.getProperty("system.dev", dev);
            loger.i("dev = " + dev);

            ApiConstant.commonJsonSrc = properties.getProperty("system.common.src", ApiConstant.commonJsonSrc);
            loger.i("common json src = " + ApiConstant.commonJsonSrc);
        } catch (IOException e) {
            loger.w("Read config properties failed, " + e.getMessage(), e);
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        initService();
        initListener();
        initCommon();
    }

    private void initCommon() {
        loger.i("Starting get common.json: " + url);

        // Posts with no parameters; the reply is parsed as CommmonJsonBean.
        HttpClientUtil.post(this, url, null,
                new InnerResponseHandler(CommmonJsonBean.class) {
                    @Override
                    public void onFailure() {
                        if (times < maxTimes) {
                            times++;
                            initCommon();
                        } else {
                            chongshiBtn.setVisibility(View.VISIBLE);
                            shibai.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {


                        // A reply whose success is not 1 resets times to 0 and is handled as a
                        // failure, which shows the retry views while maxTimes is 0.
                        if (baseBean.getSuccess() == 1) {
                            CommmonJsonBean bean = (CommmonJsonBean) baseBean;
                            //图片服务器地址赋值
                            ApiConstant.jsonSrc = bean.getData().getItem().getJsonSrc();
                            ApiConstant.imgSrc = bean.getData().getItem().getImgSrc();

                            ApiConstant.linkSrc = bean.getData().getItem().getLinkSrc();

                            ApiConstant.userImgDir = bean.getData().getItem().getUserImgDir();
                            ApiConstant.POSTER_DIR = bean.getData().getItem().getPostImgDir();
                            ApiConstant.companyImgDir = bean.getData().getItem().getCompanyImgDir();
                            ApiConstant.bannerImgDir = bean.getData().getItem().getBannerImgDir();
                            ApiConstant.serviceImgDir = bean.getData().getItem().getServiceImgDir();
                            phone = bean.getData().getItem().getServiceCall();

                            loger.i("common.json geted. json src = " + ApiConstant.jsonSrc);

                            // prepare runs only after all the fetched addresses have been copied
                            // into ApiConstant.
                            prepare();
                        } else {
                            times = 0;
                            onFailure();
                        }
                    }
                });
    }

    private void prepare() {
        loger.i("Initing urls.");
        // Order: URLs, then dictionaries, then token login.
        ApiConstant.initURLs();
        loger.i("Initing dicts.");
        DataDicts.initDicts();

        loger.i("Init token login.");
        tryTokenLogin();
    }

    /**
     * token登陆
     */
    public void tryTokenLogin() {
        loger.i("Try login by token.");
        String token = UserInfoSpUtils.getToken(this);
        String device = UserInfoSpUtils.getImei(this);
        // Needs both a stored token and a device id; otherwise token handling counts as finished
        // at once.
        if (token != null && device != null) {
            //参数
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("device", device);

            HttpClientUtil.post(this, ApiConstant.TOKEN_LOGIN,
                    params,
                    new LoginInnerResponseHandler(this) {
                        @Override
                        public void onFinish() {
                            loger.i("login process completed. will start home activity after 2000 sec.");

                            // Set in onFinish so the splash can go on once the login request
                            // completes.
                            isGainTokenFinished = true;
                            showMainActivity();
                        }
                    });
        } else {
            isGainTokenFinished = true;

            loger.i("Can not login by token , token or device is null.");
            showMainActivity();
        }
    }

    /**
     * 登陆处理完成且超时后进入主页面
     */
    private void showMainActivity() {
        // Called by both the timer and token handling, so whichever sets its flag second starts
        // MainActivity. E.g. login done at 1 s waits for the timer at 3 s; login done at 5 s
        // starts at once because isTimeOut is already true.
        if (isGainTokenFinished && isTimeOut) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        chongshiBtn = (Button) findViewById(R.id.splash_chongshi);
        shibai = (TextView) findViewById(R.id.splash_shibai);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        // Replaces the static handler on each init; message 0 marks the timeout.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        isTimeOut = true;
                        showMainActivity();
                        break;
                }
            }
        };
        //handler延迟
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 生命周期执行
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 重试
     */
    public void clickChongshi(View view) {
        // Starts a new fetch, then hides the retry views; times is not reset here.
        initCommon();
        chongshiBtn.setVisibility(View.GONE);
        shibai.setVisibility(View.GONE);
    }
}
