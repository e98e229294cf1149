/*
 * Shows a paged list of system messages of the type given in the "messageType" extra, under the
 * title from "messageName". Load posts an item offset and a page size and appends the returned
 * items to systemList, which the adapter displays. Pull-down clears the list and reloads from
 * offset 0. Pull-up asks for the next offset until the list reaches the server's total. The offset
 * and page size live in static Constant fields that this screen resets and updates. Tapping a row
 * opens a detail screen or a web view, depending on the row's link type.
 */
package net.fennelor.app.onejob.massage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.fennelor.app.onejob.massage.adapter.SystemVerifyAdapter;
import net.fennelor.app.onejob.massage.bean.SystemVerifyBean;
import net.fennelor.app.onejob.massage.constant.Constant;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;

public class SystemverifyActivity extends BaseFragmentActivity {
    private ImageView sysBackimg;
    private PullToRefreshListView sysListView;
    /**
     * Holds the latest parsed response, whatever its success flag; pull-up reads the server's
     * result total from it and stays null until a first response arrives.
     */
    private SystemVerifyBean item;
    /**
     * Every row loaded so far, across pages; the adapter is built on this same list, so the list
     * is changed in place and never replaced.
     */
    private List<SystemVerifyBean.DataBean.ItemsBean> systemList;
    private SystemVerifyAdapter adapter;
    private TextView titleTv;
    private String url;
    private LinearLayout noMsgGroup;
    private Loger loger = Loger.getLoger(SystemDetailActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemverify);
        // Paging state is static and shared, so it is reset here; each request from this screen
        // then starts at offset 0 and asks for 10 rows.
        Constant.startMessage = 0;
        Constant.messageSize = 10;
        init();
        // The request is issued before initView; its callbacks use sysListView and noMsgGroup, so
        // they rely on initView having run by the time they fire.
        Load(Constant.startMessage, getIntent().
                getStringExtra("messageType"));
        initView();
        initListener();
    }


    @Override
    public void init() {
        systemList = new ArrayList<>();
    }

    // 系统消息网络请求
    public void Load(int startPage, String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        // start is an item offset, not a page number; pull-up sets it to the rows loaded.
        params.put("start", startPage);
        params.put("size", Constant.messageSize);
        params.put("lastTime", "");

        HttpClientUtil.post(this, ApiConstant.SystemInform_Url,
                params, new InnerResponseHandler(SystemVerifyBean.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull animation once the request is over; onSuccess never does
                        // this itself.
                        sysListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        item = (SystemVerifyBean) bean;
                        // A success flag other than 1 leaves the list and the empty view
                        // untouched, though item above is still replaced.
                        if (item.getSuccess() == 1) {
                            if (item != null) {
                                // Visibility follows only this response's count: a first page of 0
                                // rows shows the empty view, and so does a later page of 0 rows
                                // while earlier rows remain.
                                if (item.getData().getItems().size() == 0) {
                                    noMsgGroup.setVisibility(View.VISIBLE);
                                } else {
                                    noMsgGroup.setVisibility(View.GONE);
                                }
                                // Items are appended, so a pull-down must clear the list first or
                                // rows would repeat.
                                systemList.addAll(item.getData().getItems());
                                // The adapter is created on the first successful load and shares
                                // systemList, so later loads only need a change notice.
                                if (adapter == null) {
                                    adapter = new SystemVerifyAdapter(SystemverifyActivity.this, systemList);
                                    sysListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void initView() {
        sysBackimg = (ImageView) findViewById(R.id.system_back_img);
        noMsgGroup = (LinearLayout) findViewById(R.id.system_nomessage_group);
        sysListView = (PullToRefreshListView) findViewById(R.id.system_lv);
        titleTv = (TextView) findViewById(R.id.detail_hair);
        titleTv.setText(getIntent().getStringExtra("messageName"));
    }

    /**
     * Ends the refresh through a later message instead of inside the pull-up callback when no
     * request is made.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sysListView.onRefreshComplete();
        }
    };

    // 控件监听
    @Override
    public void initListener() {
        sysBackimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sysListView.setMode(PullToRefreshBase.Mode.BOTH);
        sysListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears and notifies at once, so the adapter shows no stale rows while the first
                // page is fetched.
                systemList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                Constant.startMessage = 0;
                Load(Constant.startMessage, getIntent().
                        getStringExtra("messageType"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Compares loaded rows with the server's total from the last response (none
                // before the first). For example, with 25 results and 20 loaded, the next page
                // starts at offset 20.
                if (item != null && systemList.size() < item.getData().getParams().getResults()) {
                    // From the rows loaded, so a page that failed is asked again.
                    Constant.startMessage = systemList.size();
                    Load(Constant.startMessage, getIntent().getStringExtra("messageType"));
                } else {
                    // No request is made here, so onFinish never runs; this message ends the pull
                    // instead.
                    handler.sendEmptyMessage(0);
                    Toast.makeText(SystemverifyActivity.this, "数据已加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the list view counts its refresh header as the first row
                if (systemList.get(position - 1).getLinkType().equals("CONTENT")) {
                    // CONTENT opens the in-app detail screen for this message id; link types other
                    // than CONTENT and URL do nothing on tap.
                    Intent intent = new Intent(SystemverifyActivity.this, SystemDetailActivity.class);
                    intent.putExtra("url", ApiConstant.OneAdviceDetail_Url);
                    String messageId = systemList.get(position - 1).getId();
                    String title = systemList.get(position - 1).getTitle();
                    intent.putExtra("messageId", messageId);
                    startActivity(intent);
                } else if (systemList.get(position - 1).getLinkType().equals("URL")) {
                    Intent intent = new Intent(SystemverifyActivity.this, WebviewActivity.class);
                    // An absolute http or https link is opened as is; anything else becomes
                    // linkSrc plus the item id, e.g. id 42 gives linkSrc + "/42/".
                    if (systemList.get(position-1).getLink().startsWith("http://") || systemList.get(position-1).getLink().startsWith("https://")){
                        intent.putExtra("url", systemList.get(position-1).getLink());
                    }else {
                        intent.putExtra("url", ApiConstant.linkSrc+"/"+systemList.get(position-1).getId()+"/");
                    }

                    startActivity(intent);
                }
            }
        });
    }
}
