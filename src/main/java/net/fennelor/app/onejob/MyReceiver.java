/*
 * Handles JPush broadcasts by matching the intent action. Registration, notification-received,
 * rich-push and connection-change events are only logged, and custom messages also go to
 * processCustomMessage, while a tapped notification drives navigation. For a tap, the JSON extras
 * are parsed and, if a token is stored, a token login is posted; only a success of 1 lets
 * isEntryMessage route by messageType. isEntryMessage posts a what=2 message holding a
 * MessageReceiveBean to MainActivity's static handler and starts MainActivity with the push
 * extras. printBundle builds the text of the first log line from every extra.
 */
package net.fennelor.app.onejob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;

import java.util.Iterator;

import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.bean.MessageBean;
import net.fennelor.app.onejob.massage.bean.MessageReceiveBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Message position given to MainActivity both as the bean's position and as the
     * messagePosition extra; it starts at 1.
     */
    private  int position=1;
    private  int totalnews;
    private Loger loger= Loger.getLoger(MyReceiver.class);
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every action before dispatch, so each broadcast is logged with all
        // its extras.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // This string carries the JSON whose messageType isEntryMessage routes on.
            String extras= bundle.getString(JPushInterface.EXTRA_EXTRA);
            JPushInterface.getUdid(context);
            try {
                // Extras that are not valid JSON throw here and are caught below, so that tap
                // starts neither the login nor any activity.
                final JSONObject objExtras = new JSONObject(extras);
                //判断是否已经登陆，如果登陆了就直接进行判断，如果没有登陆就跳转到主页面
                if(UserInfoSpUtils.getToken(context)!=null){
                    //token登陆
                    RequestParams params=new RequestParams();
                    params.put("token",UserInfoSpUtils.getToken(context));
                    params.put("device",UserInfoSpUtils.getImei(context));
                    // The login reply arrives after onReceive has returned; the callback captures
                    // context and bundle and uses them then.
                    HttpClientUtil.post(context, ApiConstant.TOKEN_LOGIN,
                            params,
                            new InnerResponseHandler() {
                                @Override
                                public void onSuccess(BaseBean basebean) {
                                    // Only success == 1 routes the user; any other result leaves
                                    // the tap with no navigation.
                                    if (basebean.getSuccess() == 1) {
                                        isEntryMessage(objExtras,context,bundle);
                                    }
                                }
                            });
                }else{
                    //点开通知打开一个指定的Activity
                    Intent home=new Intent(context,MainActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
                    // removes activities above an existing MainActivity.
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(home);
                }
            }catch (JSONException e){
                    e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 判断是从哪个页面进入相对应的页面
     */
    private void isEntryMessage(JSONObject objExtras,Context context, Bundle bundle){
        // Compares messageType with six codes: SJ, ZX, PL, YZ, QZ and XT. They are distinct, so at
        // most one block runs, and any other type does nothing. Each block sends what=2 with the
        // type and position to MainActivity.handler, which must already be set, then starts
        // MainActivity.
        Message meg=new Message();
        MessageReceiveBean mrBean=new MessageReceiveBean();
        // SJ puts no messageReceive extra, so MainActivity gets only messagePosition plus the push
        // extras.
        if("SJ".equals(objExtras.optString("messageType"))){
            Intent i=new Intent(context, MainActivity.class);
            mrBean.setMessageType(objExtras.optString("messageType"));
            mrBean.setPosition(position);
            meg.obj=mrBean;
            meg.what=2;
            // The bean is queued on MainActivity's handler before the activity start, separately
            // from the intent extras.
            MainActivity.handler.sendMessage(meg);

            i.putExtra("messagePosition",position);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        // The ZX, PL, YZ, QZ and XT blocks differ only in the code compared; each also puts the
        // type as the messageReceive extra.
        if("ZX".equals(objExtras.optString("messageType"))){
            Intent i=new Intent(context, MainActivity.class);
            i.putExtra("messageReceive",objExtras.optString("messageType"));
            i.putExtra("messagePosition",position);

            mrBean.setMessageType(objExtras.optString("messageType"));
            mrBean.setPosition(position);
            meg.obj=mrBean;
            meg.what=2;
            MainActivity.handler.sendMessage(meg);


            // putExtras copies every push extra, including the JSON extras string, into the launch
            // intent.
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }
        if("PL".equals(objExtras.optString("messageType"))){
            Intent i=new Intent(context, MainActivity.class);
            i.putExtra("messageReceive",objExtras.optString("messageType"));
            mrBean.setMessageType(objExtras.optString("messageType"));
            i.putExtra("messagePosition",position);
            mrBean.setPosition(position);
            meg.obj=mrBean;
            meg.what=2;
            MainActivity.handler.sendMessage(meg);

            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        if("YZ".equals(objExtras.optString("messageType"))){
            Intent i=new Intent(context, MainActivity.class);
            i.putExtra("messageReceive",objExtras.optString("messageType"));
            i.putExtra("messagePosition",position);
            mrBean.setMessageType(objExtras.optString("messageType"));
            mrBean.setPosition(position);
            meg.obj=mrBean;
            meg.what=2;
            MainActivity.handler.sendMessage(meg);

            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        if("QZ".equals(objExtras.optString("messageType"))){
            Intent i=new Intent(context, MainActivity.class);
            i.putExtra("messageReceive",objExtras.optString("messageType"));
            i.putExtra("messagePosition",position);
            mrBean.setMessageType(objExtras.optString("messageType"));
            mrBean.setPosition(position);
            meg.obj=mrBean;
            meg.what=2;
            MainActivity.handler.sendMessage(meg);

            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        if("XT".equals(objExtras.optString("messageType"))){
            Intent i=new Intent(context, MainActivity.class);
            i.putExtra("messageReceive",objExtras.optString("messageType"));
            i.putExtra("messagePosition",position);
            mrBean.setMessageType(objExtras.optString("messageType"));
            mrBean.setPosition(position);
            meg.obj=mrBean;
            meg.what=2;
            MainActivity.handler.sendMessage(meg);

            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes each extra as a newline-prefixed key/value pair. The notification ID is read as
        // an int and the connection flag as a boolean; any other key is read as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                // An empty extras string is skipped with an info log instead of being parsed.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // Extras JSON becomes one line per inner key; e.g. {"messageType":"ZX"} adds
                    // "key:<extras key>, value: [messageType - ZX]". A parse error is logged and
                    // keeps the lines already built.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     *  判断是否有这条资讯或者评论或者邀约
     */
    private String getTitle(final MessageBean msgBean, String id) {
        //判断是不是推送过来的通知是不是在我们接口里面
        for (int i = 0; i < msgBean.getData().getItems().size(); i++) {
            // For YZ and PL the title is searched one level down, among children of top-level
            // items typed SJ; any other id is matched against top-level item types. E.g. id "PL"
            // and an SJ item whose child has type PL returns that child's title. The first match
            // wins, and no match returns null.
            if (id.equals("YZ") || id.equals("PL")) {
                if (msgBean.getData().getItems().get(i).getType().equals("SJ")) {
                    for (int j = 0; j < msgBean.getData().getItems().get(i).getItems().size(); j++) {
                        MessageBean.DataBean.ItemsBean sjBean = msgBean.getData().getItems().get(i).getItems().get(j);
                        if (id.equals(sjBean.getType())) {
                            return sjBean.getTitle();
                        }
                    }
                }
            } else {
                if (id.equals(msgBean.getData().getItems().get(i).getType())) {
                    return msgBean.getData().getItems().get(i).getTitle();
                }
            }
        }
        return null;
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_EXTRA);
    }
}
