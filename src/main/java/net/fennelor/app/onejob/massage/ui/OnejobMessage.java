/*
 * Shows a pageable list of messages for the "QZ" or "ZX" type given in the intent. onCreate picks
 * the endpoint for that type, resets the paging values kept in Constant's static fields and loads
 * the first page. Load posts type, start offset and page size, and appends the returned rows to
 * onejobList, which the adapter shares. Pulling down clears the list and reloads from offset 0.
 * Pulling up asks for the next page from the current row count until the server's result total is
 * reached.
 */
package net.fennelor.app.onejob.massage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.adapter.OnejobMsgAdapter;
import net.fennelor.app.onejob.massage.bean.OnejobMsgBean;
import net.fennelor.app.onejob.massage.constant.Constant;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;

public class OnejobMessage extends BaseFragmentActivity {

    private LinearLayout nomessageGroup;
    private PullToRefreshListView mListView;
    /**
     * Last response received. Pull-up reads its result total to decide whether more pages remain.
     */
    private OnejobMsgBean item;
    private List<OnejobMsgBean.DataBean.ItemsBean> onejobList;
    private OnejobMsgAdapter adapter;
    private TextView oneMessageHair;
    private LinearLayout backimg;
    private TextView title;
    private Loger loger = Loger.getLoger(OnejobMessage.class);
    private boolean flag;
    /**
     * Endpoint chosen in onCreate and reused by both refresh callbacks. It stays null for any type
     * other than "QZ" or "ZX".
     */
    private String urls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onejobmessage);
        initView();
        flag = false;
        // These paging values are static and shared, so they are reset here to keep a previous
        // screen's offset from carrying over.
        Constant.messageSize = 10;
        Constant.startMessage = 0;
        title.setText(getIntent().getStringExtra("messageName"));
        // Must run before any response arrives, since the Load callback appends to the list
        // created here.
        init();
        // Only "QZ" and "ZX" trigger a first load; for any other type the list starts empty.
        if ("QZ".equals(getIntent().getStringExtra("messageType"))) {
            urls = ApiConstant.WorkNews_Url;
            String type = getIntent().getStringExtra("messageType");
            loger.i("oemessage1");
            Load(ApiConstant.WorkNews_Url, Constant.startMessage, type);
        } else if ("ZX".equals(getIntent().getStringExtra("messageType"))) {
            urls = ApiConstant.OneAdvice_Url;
            loger.i("oemessage2");
            Load(ApiConstant.OneAdvice_Url, Constant.startMessage, getIntent().getStringExtra("messageType"));
        }

        initListener();
    }
    @Override
    public void init() {

        onejobList=new ArrayList<>();


    }
    @Override
    public void initView() {
        nomessageGroup = (LinearLayout) findViewById(R.id.system_nomessage_group);
        mListView = (PullToRefreshListView) findViewById(R.id.onejobmessage_lv);
        backimg = (LinearLayout) findViewById(R.id.leftContainer);
        title = (TextView) findViewById(R.id.tv_title);


    }
    @Override
    public void initListener() {


        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // BOTH turns on pull-down refresh and pull-up load-more on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = false;
                // Stale rows are cleared and the adapter notified before reloading, and the paging
                // goes back to offset 0 with a page size of 10.
                onejobList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                Constant.messageSize = 10;
                Constant.startMessage = 0;
                Load(urls, Constant.startMessage, getIntent().getStringExtra("messageType"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = true;
                // item holds the last response (null until one came), and results is compared
                // with the rows loaded so far. With results = 25, offsets 0, 10 and 20 give 25
                // rows, and the next pull stops here.
                if (item != null && onejobList.size() < item.getData().getParams().getResults()) {
                    // From the rows loaded, so a page that failed is asked again.
                    Constant.startMessage = onejobList.size();
                    Load(urls, Constant.startMessage, getIntent().getStringExtra("messageType"));
                } else {
                    // No request is made on this path, so nothing reaches Load's onFinish. The
                    // message ends the refresh indicator from the handler rather than inside this
                    // callback; the toast says all data has loaded.
                    handler.sendEmptyMessage(0);
                    Toast.makeText(OnejobMessage.this, "数据加载完毕", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    public void Load(String url, int startPage, String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        // start is the row offset and size the page length. A second page from an empty pull-down
        // is start 10, size 10.
        params.put("start", startPage);
        params.put("size", Constant.messageSize);
        loger.i(params.toString());
        HttpClientUtil.post(this, url, params, new InnerResponseHandler(OnejobMsgBean.class) {
            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator after every request, whatever its outcome.
                mListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                item = (OnejobMsgBean) baseBean;

                if (item.getSuccess() == 1) {

                    if (item != null) {
                        loger.i("1111111111" + String.valueOf(item));
                        // Rows are appended, so pages accumulate; only pull-down empties the list.
                        onejobList.addAll(item.getData().getItems());
                        // The empty-state group is hidden once any row exists; nothing in this
                        // class makes it visible again.
                        if (onejobList.size() != 0) {
                            nomessageGroup.setVisibility(View.GONE);
                        }
                        // The adapter is created once with the shared list and the message type,
                        // then only notified on later pages.
                        if (adapter == null) {
                            adapter = new OnejobMsgAdapter(OnejobMessage.this, onejobList, getIntent().getStringExtra("messageType"));
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(OnejobMessage.this, item.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created during construction, so it is tied to the looper of the thread that builds the
     * activity. Any message it receives ends the pull-to-refresh indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mListView.onRefreshComplete();
        }
    };
}
