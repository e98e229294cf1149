/*
 * Shows one paged list of social messages of the type passed in the msgType extra, loaded from the
 * comments endpoint ten rows at a time; tapping a row opens a poster detail screen. onCreate
 * resets the shared static paging fields in Constant, builds the views, loads offset 0 and then
 * wires the listeners. Pull down clears plmineList and reloads from 0, while pull up asks for the
 * next page from the current row count until the server's total is reached. Load appends each
 * successful response to plmineList, which the adapter shares.
 */
package net.fennelor.app.onejob.massage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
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
import net.fennelor.app.onejob.find.ui.PosterDetailActivity;
import net.fennelor.app.onejob.massage.adapter.SocialDetailAdapter;
import net.fennelor.app.onejob.massage.bean.SocialPlmineBean;
import net.fennelor.app.onejob.massage.constant.Constant;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

public class SocialDetailActivity extends BaseFragmentActivity {
    private LinearLayout backgroup;
    private LinearLayout nomessageGroup;
    private PullToRefreshListView socialList;
    private SocialPlmineBean item;
    private String url;
    private List<SocialPlmineBean.DataBean.ItemsBean> plmineList;
    private SocialDetailAdapter adapter;
    private TextView titleTv;

    /**
     * Lets the refresh listener end the pull indicator when there is nothing more to load. The
     * message is handled later on the thread that built the Handler, after the refresh callback
     * has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            socialList.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_detail);
        // Constant's paging fields are static and other message lists set them too, so this screen
        // sets page size 10 and offset 0 before its first request.
        Constant.messageSize = 10;
        Constant.startMessage = 0;
        initView();
        getIntent();
        init();
        // msgType comes from the caller's intent and is sent unchanged as the request type on
        // every load of this screen.
        Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
        initListener();
    }

    @Override
    public void init() {
        plmineList = new ArrayList<SocialPlmineBean.DataBean.ItemsBean>();
    }

    @Override
    public void initView() {
        nomessageGroup = (LinearLayout) findViewById(R.id.system_socialnomessage_group);
        socialList = (PullToRefreshListView) findViewById(R.id.social_detail_lv);
        backgroup = (LinearLayout) findViewById(R.id.leftContainer);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getIntent().getStringExtra("messageName"));
    }

    @Override
    public void initListener() {
        backgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        socialList.setMode(PullToRefreshBase.Mode.BOTH);
        socialList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and redrawn before the request so old rows don't stay on
                // screen while the first page reloads; Load then appends to the empty list.
                plmineList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                Constant.startMessage = 0;
                Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // item is the last response (null before the first) and results is the server's
                // total count. For example, with 25 in total and 20 loaded, the next request
                // starts at 20.
                if (item != null && plmineList.size() < item.getData().getParams().getResults()) {
                    // From the rows loaded, so a page that failed is asked again.
                    Constant.startMessage = plmineList.size();
                    Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
                } else {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(SocialDetailActivity.this, "已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        });
        socialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SocialDetailActivity.this, PosterDetailActivity.class);
                // position is one ahead of the data index here, so the row at position 1 opens
                // plmineList element 0; that row's post id goes to PosterDetailActivity as the id
                // extra.
                intent.putExtra("id", (plmineList.get(position - 1).getOutData().getPostId()));
                startActivity(intent);
            }
        });
    }

    /**
     * Posts one page request with start as the row offset and Constant.messageSize as the row
     * count, for example start 10 and size 10 for rows 10 to 19. lastTime is always sent empty.
     * The response replaces item, which pull up reads for the total.
     */
    public void Load(int startPage, String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("start", startPage);
        params.put("size", Constant.messageSize);
        params.put("lastTime", "");
        HttpClientUtil.post(this, ApiConstant.CommentsMe_Url, params, new InnerResponseHandler(SocialPlmineBean.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator once the request is done, so the spinner started by a
                // pull stops after the response is handled.
                socialList.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                // Each response becomes the latest item, even one whose success flag is not 1, so
                // pull up compares against the total of the last reply.
                item = (SocialPlmineBean) bean;
                if (item.getSuccess() == 1) {
                    if (item != null) {
                        // Rows are appended, never replaced here; paging relies on
                        // plmineList.size() matching the offset of the next page.
                        plmineList.addAll(item.getData().getItems());
                        // The empty-state group is shown only when nothing at all has loaded, for
                        // example when the first page returns zero rows.
                        if (plmineList.size() == 0) {
                            nomessageGroup.setVisibility(View.VISIBLE);
                        } else {
                            nomessageGroup.setVisibility(View.GONE);
                        }
                        // The adapter is built once around plmineList itself, so later pages only
                        // need a notify. plmineList must be changed in place, not reassigned, or
                        // the adapter keeps showing the old list.
                        if (adapter == null) {
                            adapter = new SocialDetailAdapter(SocialDetailActivity.this, plmineList);
                            socialList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(SocialDetailActivity.this, item.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
