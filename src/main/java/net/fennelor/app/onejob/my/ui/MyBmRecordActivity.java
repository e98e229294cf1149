/*
 * Shows the user's sign-up records as a pull-to-refresh list that is loaded one page at a time.
 * onCreate finds the views, then init resets the paging values held statically in Constant and
 * requests the first page, and initListener wires up the pull gestures and the buttons. Each Load
 * posts start and size to BM_RECORD. Its onSuccess appends that page's items to bmList, which the
 * adapter shares, and stores the whole response in item, so a later pull-up can compare the rows
 * held with the server's total. onFinish ends the refresh animation started by either pull.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.activity.job.JobSelectActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.constant.Constant;
import net.fennelor.app.onejob.my.adapter.MyBmjiluAdapter;
import net.fennelor.app.onejob.my.bean.MyBmjiluBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class MyBmRecordActivity extends BaseFragmentActivity {

    /**
     * Rows from every page loaded so far; the adapter is built on this same list, so changes here
     * show up after a notify.
     */
    private List<MyBmjiluBean.DataBean.ItemsBean> bmList;
    private TextView titleTv;
    private LinearLayout backGroup;
    private PullToRefreshListView bmListView;
    private MyBmjiluAdapter adapter;
    private Button recordTotal;
    private LinearLayout noMessageGroup;
    /**
     * Latest parsed response; its params result count is the upper bound for pull-up loading.
     */
    private MyBmjiluBean item;
    /**
     * isClosed value of the last tapped record; 1 stops the job detail from opening.
     */
    private int state;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_detail);
        initView();
        init();
        initListener();
    }

    @Override
    protected void onStart() {
        // When the stored flag says login was cancelled, the screen finishes instead of showing
        // records, and super.onStart is still called as the framework requires.
        boolean isLoginCancel = UserInfoSpUtils.getIsCancelLogin(this);
        if (isLoginCancel) {
            finish();
        }
        super.onStart();
    }

    @Override
    public void init() {
        // Resets the shared paging state so an offset or size left by another screen does not
        // carry over.
        Constant.messageSize = 10;
        Constant.startMessage = 0;
        // The first request asks for offset 0 with a page size of 10.
        Load(Constant.startMessage, "");
        bmList = new ArrayList<>();
    }

    /**
     * InitView to get findViewById
     */
    @Override
    public void initView() {
        recordTotal = (Button) findViewById(R.id.record_total_job);
        noMessageGroup = (LinearLayout) findViewById(R.id.system_nomessage_group);
        backGroup = (LinearLayout) findViewById(R.id.leftContainer);
        titleTv = (TextView) findViewById(R.id.tv_title);
        bmListView = (PullToRefreshListView) findViewById(R.id.social_detail_lv);
    }

    /**
     * InitListener to this Activity and add some events
     */
    @Override
    public void initListener() {
        recordTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBmRecordActivity.this, JobSelectActivity.class);
                // Opens the job chooser on its all-jobs catalog and passes the value of
                // MainActivity.backaloneService.getJWD() as the ll extra.
                intent.putExtra("name", "全部职位");
                intent.putExtra("ll", MainActivity.backaloneService.getJWD());
                intent.putExtra("catalog_id", JobSelectActivity.TYPE_ID_ALL);
                startActivity(intent);
            }
        });
        // BOTH turns on pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        bmListView.setMode(PullToRefreshBase.Mode.BOTH);
        bmListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears first because onSuccess appends, so the first page would otherwise appear
                // twice. The list is told at once, as it may lay out again before the reply.
                bmList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                Constant.messageSize = 10;
                Constant.startMessage = 0;
                Load(Constant.startMessage, getIntent().getStringExtra("msgType"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Compares the items held with the total reported by the latest response in item
                // (none before the first; a pull-down loads again).
                if (item != null && bmList.size() < item.getData().getParams().getResults()) {
                    // From the rows loaded, so a page that failed is asked again.
                    Constant.startMessage = bmList.size();
                    // For example, with 10 rows held and a total of 23, this asks for offset 10,
                    // then 20; once 23 rows are held, the else branch runs instead.
                    Load(Constant.startMessage, "");
                } else {
                    // No request follows, so the pull ends here; else the list stays refreshing
                    // and eats every touch.
                    bmListView.onRefreshComplete();
                    Toast.makeText(MyBmRecordActivity.this, "已经加载完毕", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void Load(int startPage, String type) {
        RequestParams params = new RequestParams();
        params.put("start", startPage);
        params.put("size", Constant.messageSize);
        HttpClientUtil.post(this, ApiConstant.BM_RECORD, params, new InnerResponseHandler(MyBmjiluBean.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner of whichever pull started this request, so the list responds
                // to touches again.
                bmListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                item = (MyBmjiluBean) bean;
                if (item != null) {
                    // Appends and never replaces, which is why a pull-down must clear bmList
                    // before it calls Load.
                    bmList.addAll(item.getData().getItems());
                    // The empty-state group is shown only when no record has been loaded at all,
                    // counting earlier pages.
                    if (bmList.size() == 0) {
                        noMessageGroup.setVisibility(View.VISIBLE);
                    }
                    // The adapter keeps a reference to bmList, so later pages only need
                    // notifyDataSetChanged, and the list keeps its scroll position.
                    if (adapter == null) {
                        adapter = new MyBmjiluAdapter(MyBmRecordActivity.this, bmList);
                        bmListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Set again after each page, but the listener reads bmList when it is clicked,
                    // so it always sees the current rows.
                    bmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // PullToRefreshListView counts its loading header as position 0, so
                            // list position 1 maps to bmList index 0.
                            int index = position - 1;
                            state = bmList.get(index).getIsClosed();
                            // A closed recruitment only shows a toast; an open one goes to the job
                            // detail with its mode, job, source company and company ids.
                            if (1 == state) {
                                Toast.makeText(MyBmRecordActivity.this, "招聘已经结束", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(MyBmRecordActivity.this, JobDetailActivity.class);
                                intent.putExtra("employment_mode", bmList.get(index).getEmploymentMode());
                                intent.putExtra("job_id", bmList.get(index).getJobRecruitId());
                                intent.putExtra("source_comany_id", bmList.get(index).getSourceCompanyId());
                                intent.putExtra("company_id", bmList.get(index).getCompanyId());
                                startActivity(intent);
                            }

                        }
                    });
                }
            }
        });
    }
}
