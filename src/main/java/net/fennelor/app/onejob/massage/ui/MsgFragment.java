/*
 * Lists the message categories and routes a tap to the screen for that category. initData posts to
 * the news endpoint and, on a response, adds up the per-category unread counts and sends the total
 * to MainActivity's static handler. If the success flag is 1, it replaces the shared list and
 * binds the adapter; otherwise it shows the server message. The list is reloaded by initData, by a
 * USER_LOGIN event and by any activity result, so counts refresh after a category screen returns.
 */
package net.fennelor.app.onejob.massage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.UserEntity;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.massage.adapter.MsgCatalogAdapter;
import net.fennelor.app.onejob.massage.bean.MessageBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * 消息中心
 */
public class MsgFragment extends BaseFragment {

    private static final Loger loger = Loger.getLoger(MsgFragment.class);
    private ListView msgListView;
    private UserEntity user;
    /**
     * The adapter is built over this same list instance. Refilling it in place with clear and
     * addAll, followed by notifyDataSetChanged, updates the rows without creating a new adapter.
     */
    private List<MessageBean.DataBean.ItemsBean> msgList =new ArrayList<>();
    private TextView titleTv;
    private int totalNews;


    /**
     * Bound to the same view id as msgListView. This field is the one that receives the adapter
     * and the click listener.
     */
    private ListView msgLv;
    private MsgCatalogAdapter adapter;


    /**
     * 返回渲染界面
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_fragment, null);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }


    @Override
    public void initData() {

        // The fragment reports isForceRefreshData as true, and this load runs from initData and
        // again from onActivityResult.
        loadMessageTypes();
    }

    @Override
    public boolean isForceRefreshData() {
        return true;
    }

    public void loadMessageTypes(){
        loger.i(" data init start");
        HttpClientUtil.post(getActivity(), ApiConstant.News_Url, null, new InnerResponseHandler(MessageBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.i(MsgFragment.class.toString(), " data loaded.");
                MessageBean msgBean = (MessageBean) bean;
                Log.i("123", "messageSuccess" + msgBean.getSuccess());
                // Reset before summing so that a reload does not add onto the previous total.
                // Categories with news counts 2, 0 and 3 give 5.
                totalNews=0;
                for (int i=0;i<msgBean.getData().getItems().size();i++){
                    totalNews=totalNews+msgBean.getData().getItems().get(i).getNews();
                }
                // The total is sent before the success flag is checked, as message what 1 with the
                // count in arg1.
                Message msg=new Message();
                msg.what=1;
                msg.arg1=totalNews;
                MainActivity.handler.sendMessage(msg);
                if (msgBean.getSuccess() == 1) {
                    // Clearing first keeps a reload from appending duplicates of categories
                    // already shown.
                    msgList.clear();
                    msgList.addAll(msgBean.getData().getItems());
                    // The adapter is created on the first successful load and only notified after
                    // that. setAdapter runs on every load, so the list view is always attached to
                    // it.
                    if (adapter == null) {
                        adapter = new MsgCatalogAdapter(getActivity(), msgList);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    msgLv.setAdapter(adapter);
                } else {
                    Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


    @Override
    protected void initView() {
        msgListView = (ListView) getView().findViewById(R.id.msg_lv);
        titleTv = (TextView) getView().findViewById(R.id.message_title);
        msgLv= (ListView) getView().findViewById(R.id.msg_lv);

    }

    @Override
    protected void initListener() {

        initClick();
    }

    private void initClick() {
        msgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                UserInfoSpUtils.getIsHasLogin(getActivity());

                // Rows are routed by their type code. "ZX" and "QZ" open OnejobMessage with the
                // id, name and type; "XT" opens SystemverifyActivity with the name and type; "SJ"
                // opens SocialMessageActivity with the name only. A type matched by no branch
                // opens nothing.
                if (msgList.get(position).getType().equals("ZX")) {
                    Intent intent = new Intent(getActivity(), OnejobMessage.class);
                    String messageId = msgList.get(position).getId();
                    String messageName= msgList.get(position).getTitle();
                    String messageType= msgList.get(position).getType();
                    intent.putExtra("messageType", messageType);
                    intent.putExtra("messageName", messageName);
                    intent.putExtra("messageId", messageId);
                    // Every branch starts its screen with request code 0.
                    getActivity().startActivityForResult(intent, 0);
                }else if(msgList.get(position).getType().equals("XT")){
                    Intent intent = new Intent(getActivity(), SystemverifyActivity.class);
                    String messageType = msgList.get(position).getType();
                    String messageName =msgList.get(position).getTitle();
                    intent.putExtra("messageName", messageName);
                    intent.putExtra("messageType", messageType);
                    getActivity().startActivityForResult(intent, 0);
                }else if(msgList.get(position).getType().equals("SJ")){
                    Intent intent = new Intent(getActivity(), SocialMessageActivity.class);
                    String messageName =msgList.get(position).getTitle();
                    intent.putExtra("messageName", messageName);
                    getActivity().startActivityForResult(intent, 0);
                }else if(msgList.get(position).getType().equals("QZ")){
                    Intent intent = new Intent(getActivity(), OnejobMessage.class);

                    String messageId = msgList.get(position).getId();
                    String messageType= msgList.get(position).getType();
                    String messageName =msgList.get(position).getTitle();
                    intent.putExtra("messageName", messageName);
                    intent.putExtra("messageId", messageId);
                    intent.putExtra("messageType", messageType);
                    getActivity().startActivityForResult(intent, 0);
                }else if (msgList.get(position).getType().equals("QZ")){
                    Intent intent = new Intent(getActivity(), OnejobMessage.class);

                    String messageId = msgList.get(position).getId();
                    String messageType= msgList.get(position).getType();
                    String messageName =msgList.get(position).getTitle();
                    intent.putExtra("messageName", messageName);
                    intent.putExtra("messageId", messageId);
                    intent.putExtra("messageType", messageType);
                    getActivity().startActivityForResult(intent, 0);
                }
            }
        });
    }
    @Override
    public void onEventMainThread(MessageTranslate msg) {
        // Only USER_LOGIN triggers a reload of the categories.
        if (msg.getType() == MessageTranslate.USER_LOGIN) {
            loadMessageTypes();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the categories after any result, whatever the request or result code, so unread
        // counts reflect what was just viewed.
        initData();
    }
}
