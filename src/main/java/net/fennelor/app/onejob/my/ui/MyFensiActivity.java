/*
 * Shows the user's fans. init posts for my4.json under ApiConstant.jsonSrc and, when a FollowItem
 * is parsed, sets a MyFollowAdapter built from it in fans mode. addFlow and quitFlow post to
 * discovery18.json with the user id and action 1 or 0 in the query string, and only log a success.
 * onCreate runs initView before init, so lvFollow exists by the time the reply is handled.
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
 * Fans list screen. It shares its layout and MyFollowAdapter with MyFollowActivity; the adapter
 * tells the two apart by its last constructor argument (TYPE_FENSI here, TYPE_GUANZHU there).
 */
public class MyFensiActivity extends BaseFragmentActivity implements View.OnClickListener, QuitAndAddFlow {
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
        HttpClientUtil.post(this, ApiConstant.jsonSrc+"my4.json", null,  new InnerResponseHandler(FollowItem.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                FollowItem baseBean= (FollowItem) bean;
                // A null bean leaves the list without an adapter, so the screen stays empty.
                if(baseBean!=null){
                lvFollow.setAdapter(new MyFollowAdapter(MyFensiActivity.this,baseBean,MyFollowAdapter.TYPE_FENSI));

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
        tvTitle.setText("粉丝");
        lvFollow = (ListView) findViewById(R.id.lv_mine_flow);
    }

    /**
     * InitListener to this Activity and add some events
     */
    @Override
    public void initListener() {
        // The left container of the title bar works as the back button.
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

    @Override
    public void addFlow(String uid) {
        // action=1 adds a follow, and the uid goes into the URL exactly as it is passed.
        HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json?userId="+uid+"&action=1", null,  new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc","add flow  success");
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });

    }

    @Override
    public void quitFlow(String uid) {
        // action=0 removes a follow; nothing here reloads the list or changes the adapter
        // afterwards.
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
}
