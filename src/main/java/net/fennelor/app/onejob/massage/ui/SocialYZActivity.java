/*
 * Shows a paged list of validation requests of the msgType passed in, where each row can be
 * accepted or refused. onCreate resets the shared paging fields, loads offset 0 and wires the
 * listeners. Pull down clears yzList and reloads; pull up requests from yzList.size() until the
 * server's total is reached and then locks the list to pull down only. The adapter's accept and
 * refuse hooks call acceptbtn and refusebtn, which post the decision and swap the row's buttons
 * for a text label once the server reports success.
 */
package net.fennelor.app.onejob.massage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import net.fennelor.app.onejob.massage.adapter.YzAdapter;
import net.fennelor.app.onejob.massage.bean.YzBean;
import net.fennelor.app.onejob.massage.constant.Constant;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

public class SocialYZActivity extends BaseFragmentActivity {

    /**
     * Holds every loaded row in page order; the adapter shares this list object, so it is only
     * cleared or appended to.
     */
    private List<YzBean.DataBean.ItemsBean> yzList;
    private LinearLayout backGroup;
    private PullToRefreshListView yzListView;
    private TextView titleTv;
    private LinearLayout nomessageGroup;
    /**
     * The last response from Load, null until the first one arrives; pull up reads its total from
     * it.
     */
    private YzBean item;
    private ListView listView;
    private YzAdapter adapter;
    /**
     * Used once every page is loaded. It stops the spinner and switches to pull-down only, so
     * pulling up no longer triggers anything until a pull down reloads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            yzListView.onRefreshComplete();
            yzListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the comments list layout, which supplies the same ids read in initView.
        setContentView(R.layout.activity_social_detail);
        // Constant.messageSize and Constant.startMessage are static and shared with other lists,
        // so both are reset here to start at offset 0 with page size 10.
        Constant.messageSize = 10;
        Constant.startMessage = 0;
        initView();
        init();
        Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
        initListener();
    }

    @Override
    public void init() {
        yzList = new ArrayList<YzBean.DataBean.ItemsBean>();
    }

    @Override
    public void initView() {
        nomessageGroup = (LinearLayout) findViewById(R.id.system_socialnomessage_group);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getIntent().getStringExtra("messageName"));
        backGroup = (LinearLayout) findViewById(R.id.leftContainer);
        yzListView = (PullToRefreshListView) findViewById(R.id.social_detail_lv);
        // The inner ListView, kept so the selection can be moved after each page loads.
        listView = yzListView.getRefreshableView();
    }

    @Override
    public void initListener() {
        backGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        yzListView.setMode(PullToRefreshBase.Mode.BOTH);
        yzListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows are cleared and shown empty before the request, the mode returns to
                // both directions, and the offset resets to 0, so a reload starts a new paging run
                // from the first page.
                yzList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                yzListView.setMode(PullToRefreshBase.Mode.BOTH);
                Constant.startMessage = 0;
                Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // results is the server's total (no response before the first). For example,
                // with 25 in total and 20 loaded, the next start is 20, so a page that failed is
                // asked again.
                if (item != null && yzList.size() < item.getData().getParams().getResults()) {
                    Constant.startMessage = yzList.size();
                    Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
                } else {
                    Toast.makeText(SocialYZActivity.this, "数据已加载完毕", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Same page request as the comments list, posted to the validation endpoint: start is the row
     * offset, size is Constant.messageSize, and lastTime is sent empty. Every response replaces
     * item.
     */
    public void Load(int startPage, String type) {

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("start", startPage);
        params.put("size", Constant.messageSize);
        params.put("lastTime", "");
        HttpClientUtil.post(this, ApiConstant.Validation_Url, params, new InnerResponseHandler(YzBean.class) {
            @Override
            public void onFinish() {
                // Stops the pull indicator when the request is done, whichever direction started
                // it.
                yzListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                item = (YzBean) bean;
                if (item != null) {
                    if (item.getSuccess() == 1) {
                        // Appends the page, so yzList.size() stays equal to the offset of the next
                        // page.
                        yzList.addAll(item.getData().getItems());
                        if (yzList.size() == 0) {
                            nomessageGroup.setVisibility(View.VISIBLE);
                        } else {
                            nomessageGroup.setVisibility(View.GONE);
                        }
                        // Moves to the last loaded row, for example index 19 after two pages of
                        // 10, which brings the newly added page into view.
                        listView.setSelection(yzList.size() - 1);
                        if (adapter == null) {
                            // Built once around yzList. The anonymous subclass lets the adapter's
                            // accept and refuse hooks reach this activity's network calls after
                            // the adapter's own handling runs through super.
                            adapter = new YzAdapter(SocialYZActivity.this, yzList) {
                                @Override
                                public void acceptBtn(String ID, String Accept, Button acceptBtn, LinearLayout btngroup, RelativeLayout textgroup, TextView acceptTv) {
                                    super.acceptBtn(ID, Accept, acceptBtn, btngroup, textgroup, acceptTv);
                                    acceptbtn(ID, Accept, acceptBtn, btngroup, textgroup, acceptTv);
                                }

                                @Override
                                public void refuseBtn(String ID, String Accept, Button refuseBtn, LinearLayout btngroup, RelativeLayout textgroup, TextView refuseTv) {
                                    super.refuseBtn(ID, Accept, refuseBtn, btngroup, textgroup, refuseTv);
                                    refusebtn(ID, Accept, refuseBtn, btngroup, textgroup, refuseTv);
                                }
                            };
                            yzListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(SocialYZActivity.this, item.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
    /**
     * Posts the row id and the Accept value from the adapter to the decision endpoint. On success
     * the row's button group is hidden and its text group shows the accepted label; a reply with
     * success other than 1 leaves the buttons as they are.
     */
    public void acceptbtn(String ID, String Accept, Button acceptBtn, LinearLayout btngroup, RelativeLayout textgroup, TextView acceptTv) {
        RequestParams param = new RequestParams();
        param.put("id", ID);
        param.put("accept", Accept);
        HttpClientUtil.post(this, ApiConstant.SOCIAL_YZ, param, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.getSuccess() == 1) {
                    btngroup.setVisibility(View.GONE);
                    textgroup.setVisibility(View.VISIBLE);
                    acceptTv.setText("已同意");
                }
            }
        });
    }
    /**
     * Sends the same id and accept parameters to the same endpoint as acceptbtn; only the label
     * shown on success differs, here the refused label.
     */
    public void refusebtn(String ID, String Accept, Button refuseBtn, LinearLayout btngroup, RelativeLayout textgroup, TextView refuseTv) {
        RequestParams params = new RequestParams();
        params.put("id", ID);
        params.put("accept", Accept);
        HttpClientUtil.post(this, ApiConstant.SOCIAL_YZ, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.getSuccess() == 1) {
                    btngroup.setVisibility(View.GONE);
                    textgroup.setVisibility(View.VISIBLE);
                    refuseTv.setText("已拒绝");
                }
            }
        });
    }
    /**
     * Posts the id and size to the validation endpoint. On success it loads again from the current
     * shared offset, and that page is appended to yzList like any other.
     */
    private void sbmitData(String id, String size) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("size", size);
        HttpClientUtil.post(this, ApiConstant.Validation_Url, requestParams, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.getSuccess() == 1) {
                    Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
                }
            }
        });
    }
}
