/*
 * Handles the login answer. It parses the answer as LoginUserBean and wipes the stored user data.
 * On success code 1 it saves the token, nickname, account id, phone and a logged-in flag, sets the
 * push alias to the account id, stores each community and posts an update event on the default
 * EventBus. Because the wipe comes before the success check, a failed login also leaves no stored
 * user. Each community is stored as a JSON string through saveHome or saveCompany, depending on
 * its type.
 */
package net.fennelor.app.onejob.login;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.LoginUserBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInnerResponseHandler extends InnerResponseHandler {
    private static final Loger loger = Loger.getLoger(LoginInnerResponseHandler.class);

    protected Context context;

    /**
     * The context is kept for the stored-data helpers and the push alias call. The super call
     * tells the base handler to parse the answer into LoginUserBean.
     */
    public LoginInnerResponseHandler(Context context) {
        super(LoginUserBean.class);
        this.context = context;
    }

    @Override
    public void onSuccess(BaseBean basebean) {
        LoginUserBean bean = (LoginUserBean) basebean;
        //清除用户信息
        UserInfoSpUtils.Clear(context);
        if (bean.getSuccess() == 1) {//success
            loger.i("Login success, so save to local.");
            LoginUserBean.DataBean.ItemBean item = bean.getData().getItem();
            UserInfoSpUtils.saveToken(context, item.getToken());
            UserInfoSpUtils.saveNickName(context, item.getNick());
            UserInfoSpUtils.saveAccountId(context, item.getId());
            UserInfoSpUtils.saveBindPhoneNum(context, item.getPhone());
            UserInfoSpUtils.saveIsHasLogin(context, true);

            setAlias(item.getId());

            // The community list must be non-null; an empty list saves nothing.
            List<LoginUserBean.DataBean.ItemBean.CommunitysBean> communityList = bean.getData().getItem().getCommunitys();
            for (int i = 0; i < communityList.size(); i++) {
                saveCommunity(communityList.get(i));
            }

            loger.i("Login info updated, so dispatch event bus on 1001");
            // The event is posted only after all data is saved, so subscribers read the new
            // values.
            MessageTranslate msg = new MessageTranslate();
            msg.setType(MessageTranslate.UPDATE_USER_INFROMATION);
            EventBus.getDefault().post(msg);
        } else {
            loger.w("Login failed.");
        }
    }

    private void setAlias(String userId) {
        // Registers the account id as the push alias; the callback ignores the result code.
        JPushInterface.setAlias(context, userId, new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
            }
        });
    }

    /**
     * Save user company community.
     */
    private void saveCommunity(LoginUserBean.DataBean.ItemBean.CommunitysBean community) {
        // Copies the six community fields into one JSON object and stores its string by type: TX
        // goes to saveHome, TS goes to saveCompany, and any other type is only logged. A
        // JSONException is logged and nothing is saved.
        JSONObject json = new JSONObject();
        try {
            json.put("id", community.getId());
            json.put("type", community.getType());
            json.put("outId", community.getOutId());
            json.put("name", community.getName());
            json.put("users", community.getUsers());
            json.put("isVerify", community.getIsVerify());
            String jsonStr = json.toString();

            if ("TX".equals(community.getType())) {// 小区
                UserInfoSpUtils.saveHome(context, jsonStr);
            } else if ("TS".equals(community.getType())) {// 大厦
                UserInfoSpUtils.saveCompany(context, jsonStr);
            } else {
                loger.w("Unknown community type: " + community.getType());
            }
        } catch (JSONException e) {
            loger.e("Save user company community info error. " + e.getMessage(), e);
        }
    }


}
