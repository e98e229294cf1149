/*
 * Wraps an InnerResponseHandler as a loopj text handler. On success it parses the body with Gson
 * into the inner handler's bean class, attaches the JSON "data" object and passes the bean on,
 * unless the code marks an expired session. In that case it logs in with the stored token and IMEI
 * and, if that works, reposts the saved url and params with the same inner handler; otherwise it
 * opens LoginActivity. Failure and finish are forwarded as well, and exceptions thrown by the
 * inner handler are logged instead of being propagated.
 */
package net.fennelor.app.onejob.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.helper.GsonHelper;
import net.fennelor.app.onejob.login.LoginInnerResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个ResponseHandler(TextHttpResponseHandler的子类)
 * 是用来检测session是否有效并尝试用token登录
 */
public class CommonResponseHandler extends TextHttpResponseHandler {

    private static final Loger loger = Loger.getLoger(CommonResponseHandler.class);
    private InnerResponseHandler innerResponseHandler;
    private Context context;
    /**
     * url and params are set only by the four-argument constructor; without them, an expired
     * session cannot be retried and ends on the login view.
     */
    private String url; // 重连需要的参数
    private RequestParams params;   // 重连需要的参数

    public CommonResponseHandler(InnerResponseHandler innerResponseHandler, Context context) {
        this.innerResponseHandler = innerResponseHandler;
        this.context = context;
    }

    public CommonResponseHandler(InnerResponseHandler innerResponseHandler, Context context, String url, RequestParams params) {
        this.innerResponseHandler = innerResponseHandler;
        this.context = context;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        loger.w("Request " + url + " failed, statusCode is " + statusCode + ", responseString: " + responseString);

        // 检测网络是否正常
        if (!InternetCheckoutUtil.isNetworkConnected(context)) {
            // The toast appears only when no network is connected; the inner onFailure runs either
            // way.
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        if (innerResponseHandler != null) {
            // Catches exceptions from the inner callback so they are logged and not passed back to
            // the caller of onFailure.
            try {
                innerResponseHandler.onFailure();
            } catch (Exception ex) {
                loger.e("Execute handler onFailure method on '" + innerResponseHandler.getClass() + "' error: " +
                        ex.getMessage(), ex);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        loger.i("Response from " + url + ", status: " + statusCode + ", response content:" + responseString);

        // 检测返回的json是否是session过期，如果是则尝试用本地token登录,并且在成功后会继续请求当前的其他请求
        BaseBean bean;
        try {
            // innerResponseHandler must be non-null here because its bean class picks the Gson
            // target type, which may be a BaseBean subclass.
            bean = (BaseBean) GsonHelper.getInstance().getGson().fromJson(responseString, innerResponseHandler.getBeanClass());
            // Gson yields null for an empty body, so the bean is checked before the data object is
            // attached.
            if (bean != null) {
                // A response whose "data" is missing or not an object keeps a null jsonData.
                bean.setJsonData(new JSONObject(responseString).optJSONObject("data"));
            }

        } catch (JsonSyntaxException | JSONException e) {
            // A parse error from either Gson or org.json ends handling here, and neither the inner
            // onSuccess nor the inner onFailure is called.
            loger.e("Response content case to json failed:" + e.getMessage(), e);
            return;
        }

        // A null bean is only logged, and the inner handler gets no success callback.
        if (bean == null) {
            loger.e("Response content cast to josn is null.");

        } else {
            loger.i("Response success:" + bean.getSuccess() + ", code is " + bean.getCode());
            // session失效
            if ("SER.BSE.001".equals(bean.getCode())) {
                loger.w("Session valid, so try to login by token.");

                String token = UserInfoSpUtils.getToken(context);
                String device = UserInfoSpUtils.getImei(context);
                // If either the token or the IMEI is missing, the token login is skipped.
                if (token == null || device == null) {
                    loger.w("Local token not found, so go to login view.");
                    gotoLoginView(context);
                } else {
                    loger.w("Try to login by token.");

                    RequestParams tokenParams = new RequestParams();
                    tokenParams.put("token", token);
                    tokenParams.put("device", device);
                    HttpClientUtil.post(context, ApiConstant.TOKEN_LOGIN, tokenParams, new LoginInnerResponseHandler(context) {
                        @Override
                        public void onSuccess(BaseBean basebean) {
                            // The base class handles the login response first; the retry decision
                            // comes after that.
                            super.onSuccess(basebean);
                            // The request is retried only when the login reports success == 1 and
                            // a url was saved; a successful login with no url still opens the
                            // login view.
                            if (basebean.getSuccess() == 1 && url != null) {
                                loger.i("Retry login by token completed, so continue prev request to " + url);
                                // Reuses the original inner handler, so the first caller receives
                                // the retried result.
                                HttpClientUtil.post(context, url, params, innerResponseHandler);
                            } else {
                                gotoLoginView(context); // 登录失败则跳到登陆界面
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed token-login request sends the user to the login view.
                            gotoLoginView(context); // 出现异常则跳到登陆界面
                        }
                    });
                }

            } else if (innerResponseHandler != null) {

                try {
                    // Ordinary responses, including those with success != 1, reach the inner
                    // handler unchanged.
                    innerResponseHandler.onSuccess(bean);
                } catch (Exception ex) {
                    loger.e("Execute handler onSuccess method on '" + innerResponseHandler.getClass() + "' error: " +
                            ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * When the context is a BaseFragmentActivity, it is stored in LoginActivity.fromActivity
     * before the login screen starts.
     */
    public static void gotoLoginView(Context context) {
        loger.i("Go to login view from =" + context.getClass());

        Intent intent = new Intent(context, LoginActivity.class);
        if (context instanceof BaseFragmentActivity) {
            LoginActivity.fromActivity = (BaseFragmentActivity) context;
        }
        context.startActivity(intent);
    }

    @Override
    public void onFinish() {
        // The superclass finish handling runs first, then the inner handler's onFinish, with its
        // exceptions logged.
        super.onFinish();

        if (innerResponseHandler != null) {
            try {
                innerResponseHandler.onFinish();
            } catch (Exception ex) {
                loger.e("Execute handler onFinish method on '" + innerResponseHandler.getClass() + "' error: " +
                        ex.getMessage(), ex);
            }
        }
    }
}
