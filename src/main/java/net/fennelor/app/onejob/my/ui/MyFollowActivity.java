/*
 * Shows the users being followed. init posts for my3.json under ApiConstant.jsonSrc and, when a
 * FollowItem is parsed, sets a MyFollowAdapter built from it in following mode. quitFlow and
 * addFlow post to discovery18.json with the user id and action 0 or 1, and only log a success;
 * neither one reloads the list. onCreate calls initView first, so the title and lvFollow are set
 * before any reply arrives.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.adapter.MyFollowAdapter;
import net.fennelor.app.onejob.my.bean.FollowItem;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

/**
 * Screen listing the users being followed. It uses the same layout and adapter as MyFensiActivity,
 * with adapter argument TYPE_GUANZHU.
 */
public class MyFollowActivity extends BaseFragmentActivity implements View.OnClickListener, QuitAndAddFlow {
    private ListView lvFollow;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        initView();
        initListener();
        init();
    }

    @Override
    public void init() {

        // Sends no body parameters, and the reply is parsed into FollowItem.
        HttpClientUtil.post(this, ApiConstant.jsonSrc+"my3.json", null,  new InnerResponseHandler(FollowItem.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                FollowItem baseBean= (FollowItem) bean;
                // A null bean leaves the list without an adapter, so nothing is shown.
                if(baseBean!=null){
                lvFollow.setAdapter(new MyFollowAdapter(MyFollowActivity.this,baseBean,MyFollowAdapter.TYPE_GUANZHU));

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


    /**
     * InitView to get findViewById
     */
    @Override
    public void initView() {

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我关注的");
        lvFollow = (ListView) findViewById(R.id.lv_mine_flow);
    }

    /**
     * InitListener to this Activity and add some events
     */
    @Override
    public void initListener() {
        // The left container of the title bar closes the screen through onClick.
        findViewById(R.id.leftContainer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftContainer:
                finish();
                break;
        }
    }

    public void updateFollowState(){

    }

    @Override
    public void quitFlow(String uid) {
        // action=0 unfollows; the uid goes into the query string exactly as it is passed.
        HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json?userId="+uid+"&action=0", null,  new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc","quit flow  success");
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    @Override
    public void addFlow(String uid) {
        // action=1 follows; with no onFinish override here, the handler's own onFinish runs
        // unchanged.
        HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json?userId="+uid+"&action=1", null,  new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc","add flow  success");
            }
        });


    }


}
