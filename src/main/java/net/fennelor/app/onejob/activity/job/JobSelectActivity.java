/*
 * Shows a job list filtered by catalog, area, job type, employment mode and sort order, with four
 * drop-down filter menus and pull-to-refresh paging. onCreate reads the catalog id from the
 * intent, and loadData turns it into starting filter values, stores the mode in static
 * OnejobApplication fields and fires the first JobProvider.loadJob request. Picking a filter in a
 * menu fragment calls onSeleced, which updates one filter field, resets paging and reloads.
 * Pull-down restarts at offset 0 and pull-up advances the offset by 10. Results come back through
 * onJobLoaded, which updates the list on the UI thread and marks the end of data when an empty
 * page arrives.
 */
package net.fennelor.app.onejob.activity.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import net.fennelor.app.onejob.OnejobApplication;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.adapter.JobListAdapter;
import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.entity.JobSelectResultEntity;
import net.fennelor.app.onejob.fragment.select.AddresSelectFragment;
import net.fennelor.app.onejob.fragment.select.AllJobFragment;
import net.fennelor.app.onejob.fragment.select.AllTypeFragment;
import net.fennelor.app.onejob.fragment.select.BaseSelectFragment;
import net.fennelor.app.onejob.fragment.select.BaseSelectFragment.OnSelectListener;
import net.fennelor.app.onejob.fragment.select.DefaultSortFragment;
import net.fennelor.app.onejob.model.work.JobProvider;
import net.fennelor.app.onejob.model.work.impl.JobProviderImpl;
import net.fennelor.app.onejob.model.work.listener.JobLoaderListener;

/**
 * 职位筛选界面
 */
public class JobSelectActivity extends BaseFragmentActivity implements OnClickListener,
        OnSelectListener, JobLoaderListener {

    private Context mContext;

    /**
     * The TYPE_ values from 2001 to 2005 are the values loadData writes to the static
     * OnejobApplication.type; loadData also compares catalogId against TYPE_GAOXIN directly.
     */
    public static final int TYPE_MQ = 2001;

    public static final int TYPE_OTHERS = 2002;

    public static final int TYPE_NOMAL = 2003;

    public static final int TYPE_LOCAL = 2004;

    public static final int TYPE_GAOXIN = 2005;

    /**
     * Values of the "catalog_id" intent extra that pick the nearby, famous-company and all-jobs
     * branches in loadData; any other value, including the default 0, takes the normal-catalog
     * branch.
     */
    public static final int TYPE_ID_MQ = 3002;

    public static final int TYPE_ID_LOCAL = 3001;

    public static final int TYPE_ID_ALL = 3003;

    /**
     * Any message posted here means pull-up found no more data: it shows a "no more" toast, ends
     * the refresh spinner and switches the list to pull-down only, so pull-up stays off until a
     * pull-down or restData sets Mode.BOTH again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(JobSelectActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        };
    };

    /**
     * order, mode, area and type hold the current filter values; loadData sets their starting
     * values and onSeleced overwrites them, and each request passes them to JobProvider.loadJob
     * together with start, gpsPosition and lastTime.
     */
    private String order;

    private String mode;

    /**
     * Time token copied from the last successful response and sent with the next request; restData
     * clears it, but a pull-down keeps it.
     */
    private String lastTime;

    /**
     * Location string read from the "ll" intent extra in every loadData branch.
     */
    private String gpsPosition;

    private String area;

    // 工作类型
    private String type;

    private String catalogName;

    private int catalogId = 0;

    private String ll;

    // 分页起始位置
    private int start = 0;

    /**
     * Menu fragment now shown in the drop-down container; chooseFragmentById hides it before
     * showing the next one. It is null until a menu is first opened.
     */
    private Fragment mCurrentFragment;

    private FrameLayout mDownMuneContainer;

    /**
     * Id of the filter button whose menu is open, or -1 while none is open. Tapping the
     * same button again closes the menu. showAnimtion fades the container in only when this is -1.
     */
    private int lastId = -1;

    private List<JobCatalogEntity> jobCatalogEntityList;

    public LinearLayout lineCity;

    public boolean isMQ = false;

    /**
     * 是否有更多
     */
    public boolean isHaveMore = true;

    /**
     * Its mode controls paging: BOTH allows pull-up loading, and PULL_DOWN_TO_REFRESH is set once
     * the data runs out.
     */
    private PullToRefreshListView listView;

    private JobListAdapter adapter;

    private List<JobEntity> jobList;

    // 工作总数
    private int total;

    private TextView titleTv;

    private JobProvider jobProvider;

    private View address, typeView, sort, defalut, back;

    private TextView addressTv, typeTv, sortTv, tvAllType, tvDefault;

    private ImageView ivAddress, ivAllJob, ivAllType, ivDefault;

    public String id;

    /**
     * initView must run before loadData, because loadData writes to titleTv, address and
     * tvDefault. initListener runs last and adds the hidden menu fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_select);
        mContext = this;
        // The default of 0 matches no special id, so it takes the normal-catalog branch.
        catalogId = this.getIntent().getIntExtra("catalog_id", 0);
        initView();
        loadData();
        initListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tvDefault = (TextView) findViewById(R.id.tvDefault);
        address = findViewById(R.id.ll_all_city);// 区域
        typeView = findViewById(R.id.ll_all_post);// 工作
        sort = findViewById(R.id.ll_default_sort);
        defalut = findViewById(R.id.ll_all_type);
        mDownMuneContainer = (FrameLayout) findViewById(R.id.down_menu_container);
        listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        listView.setMode(Mode.BOTH);
        adapter = new JobListAdapter(this, null);
        listView.setAdapter(adapter);
        // The adapter index is the list position minus one. For example, tapping the first job row
        // (position 1) reads adapter item 0, and that entity's ids and employment mode go to
        // JobDetailActivity.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                position = position - 1;
                Intent intent = new Intent(mContext, JobDetailActivity.class);
                intent.putExtra("job_id", ((JobEntity) adapter.getItem(position)).id);
                intent.putExtra("company_id", ((JobEntity) adapter.getItem(position)).companyId);
                intent.putExtra("source_comany_id", ((JobEntity) adapter.getItem(position)).sourceCompanyId);
                intent.putExtra("employment_mode", ((JobEntity) adapter.getItem(position)).employmentMode);
                mContext.startActivity(intent);

            }
        });

        // Pull-down empties the adapter, resets the offset to 0 and re-enables pull-up before
        // reloading. Pull-up adds 10 to the offset, so after two pull-ups start is 20; once
        // isHaveMore is false it only posts to handler.
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setMode(Mode.BOTH);
                isHaveMore = true;
                start = 0;
                adapter.setData(null);
                adapter.notifyDataSetChanged();
                loadSeletedData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isHaveMore) {
                    handler.sendEmptyMessage(1);
                } else {
                    start += 10;
                    loadSeletedData();
                }
            }
        });

        titleTv = (TextView) findViewById(R.id.tv_title);
        back = findViewById(R.id.leftContainer);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addressTv = (TextView) findViewById(R.id.tv_all_city);
        typeTv = (TextView) findViewById(R.id.tv_all_jobs);
        sortTv = (TextView) findViewById(R.id.tv_default_sort);
        tvAllType = (TextView) findViewById(R.id.tv_default_sort);
        ivAddress = (ImageView) findViewById(R.id.iv_arrow_address);// 箭头
        ivAllJob = (ImageView) findViewById(R.id.iv_arrow_all_job);// 箭头
        ivAllType = (ImageView) findViewById(R.id.iv_arrow_all_type);// 箭头
        ivDefault = (ImageView) findViewById(R.id.iv_arrow_default_type);// 箭头
    }

    /**
     * Chooses title, starting filters and sort label from catalogId. The nearby branch sets order
     * "FJ" and hides the area button, the famous-company branch sets type "MQ", and the
     * high-salary branch sets order "XZ". The normal branch takes the title and type from the
     * "name" and "id" extras and also copies the type into OnejobApplication.id. It ends by
     * issuing the first request.
     */
    private void loadData() {
        if (catalogId == TYPE_ID_LOCAL) {
            // 附近工作
            catalogName = "附近工作";
            order = "FJ";
            gpsPosition = this.getIntent().getStringExtra("ll");
            address.setVisibility(View.GONE);
            OnejobApplication.type = TYPE_LOCAL;
            tvDefault.setText("距离最近");
        } else if (catalogId == TYPE_ID_MQ) {
            // 名企专区
            catalogName = "名企专区";
            gpsPosition = this.getIntent().getStringExtra("ll");
            type = "MQ";
            OnejobApplication.type = TYPE_MQ;
        } else if (catalogId == TYPE_ID_ALL) {
            // 全部职位
            catalogName = "全部职位";
            gpsPosition = this.getIntent().getStringExtra("ll");
            OnejobApplication.type = TYPE_OTHERS;
        } else if (catalogId == TYPE_GAOXIN) {
            //高薪工作
            catalogName = "高薪工作";
            gpsPosition = this.getIntent().getStringExtra("ll");
            OnejobApplication.type = TYPE_GAOXIN;
            order = "XZ";
            tvDefault.setText("薪资最高");
        } else {
            // 正常职业
            catalogName = this.getIntent().getStringExtra("name");
            type = this.getIntent().getStringExtra("id");
            gpsPosition = this.getIntent().getStringExtra("ll");
            OnejobApplication.type = TYPE_NOMAL;
            OnejobApplication.id = type;
        }
        titleTv.setText(catalogName);
        loadSeletedData();
    }

    /**
     * Creates the provider lazily on first use, then requests one page at offset start with the
     * current filters; the result arrives through onJobLoaded on this activity.
     */
    private void loadSeletedData() {
        if (jobProvider == null) {
            jobProvider = new JobProviderImpl();
        }
        jobProvider.loadJob(start, area, type, mode, order, gpsPosition, lastTime, this);
    }

    private void loadMore() {
        if (jobProvider == null) {
            jobProvider = new JobProviderImpl();
        }
        jobProvider.loadJob(start, area, type, mode, order, gpsPosition, lastTime, this);

    }

    /**
     * The four filter buttons share this handler, with lastId tracking which menu is open. Tapping
     * the open button fades the container out. Tapping another button fades the container in only
     * if nothing was open, swaps in that button's fragment and highlights that button's arrow and
     * label while graying the rest.
     */
    @Override
    public void onClick(View v) {
        if (lastId == v.getId()) {
            DismissAnimtion(mDownMuneContainer);
            lastId = -1;
        } else {
            showAnimtion(mDownMuneContainer, lastId);
            chooseFragmentById(v.getId());
            lastId = v.getId();
            switch (v.getId()) {
                case R.id.ll_all_city:
                    ivAddress.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.icon_yellow_up));
                    addressTv.setTextColor(getResources().getColor(R.color.yellow));
                    ivAllJob.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    typeTv.setTextColor(getResources().getColor(R.color.loginGray));
                    ivAllType.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    tvAllType.setTextColor(getResources().getColor(R.color.loginGray));
                    ivDefault.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    tvDefault.setTextColor(getResources().getColor(R.color.loginGray));
                    break;
                case R.id.ll_all_post:
                    ivAddress.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    addressTv.setTextColor(getResources().getColor(R.color.loginGray));
                    ivAllJob.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.icon_yellow_up));
                    typeTv.setTextColor(getResources().getColor(R.color.yellow));
                    ivAllType.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    tvAllType.setTextColor(getResources().getColor(R.color.loginGray));
                    ivDefault.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    tvDefault.setTextColor(getResources().getColor(R.color.loginGray));
                    break;
                case R.id.ll_default_sort:
                    ivAddress.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    addressTv.setTextColor(getResources().getColor(R.color.loginGray));
                    ivAllJob.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    typeTv.setTextColor(getResources().getColor(R.color.loginGray));
                    ivAllType.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    tvAllType.setTextColor(getResources().getColor(R.color.loginGray));
                    ivDefault.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.icon_yellow_up));
                    tvDefault.setTextColor(getResources().getColor(R.color.yellow));
                    break;
                case R.id.ll_all_type:
                    ivAddress.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    addressTv.setTextColor(getResources().getColor(R.color.loginGray));
                    ivAllJob.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    typeTv.setTextColor(getResources().getColor(R.color.loginGray));
                    ivAllType.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.icon_yellow_up));
                    sortTv.setTextColor(getResources().getColor(R.color.yellow));
                    ivDefault.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
                    tvDefault.setTextColor(getResources().getColor(R.color.loginGray));
            }
        }

    }

    /**
     * Registers the four filter buttons and adds one hidden menu fragment per button to the
     * drop-down container in a single transaction. The activity is set as each fragment's select
     * listener, so choices come back through onSeleced.
     */
    @Override
    public void initListener() {
        address.setOnClickListener(this);
        typeView.setOnClickListener(this);
        sort.setOnClickListener(this);
        defalut.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BaseSelectFragment addressFragment = new AddresSelectFragment();

        BaseSelectFragment allJobFragment = new AllJobFragment();
        if (allJobFragment.getData() != null && allJobFragment.getData().size() > 0) {
            typeTv.setText(allJobFragment.getData().get(0).getName());
        }

        BaseSelectFragment allTypeFragment = new AllTypeFragment();

        BaseSelectFragment defaultFrament = new DefaultSortFragment();
        addressFragment.setOnSelectListener(this);
        allJobFragment.setOnSelectListener(this);
        allTypeFragment.setOnSelectListener(this);
        defaultFrament.setOnSelectListener(this);

        // 以触发按钮的 id 作为 tag，便于 chooseFragmentById 查找
        transaction.add(R.id.down_menu_container, addressFragment, R.id.ll_all_city + "");
        transaction.add(R.id.down_menu_container, allJobFragment, R.id.ll_all_post + "");
        transaction.add(R.id.down_menu_container, allTypeFragment, R.id.ll_all_type + "");
        transaction.add(R.id.down_menu_container, defaultFrament, R.id.ll_default_sort + "");
        transaction.hide(addressFragment);
        transaction.hide(allJobFragment);
        transaction.hide(allTypeFragment);
        transaction.hide(defaultFrament);
        transaction.commit();

    }

    /**
     * Looks up the menu fragment by the tag set in initListener, the button id as a string. When
     * it is found it is shown; otherwise a new fragment of the matching type is created and added
     * under that tag. The previously shown fragment is hidden first, so only one menu is visible
     * at a time.
     */
    private void chooseFragmentById(int id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = fm.findFragmentByTag(id + "");
        boolean isShowOrAdd = true;
        if (fragment == null) {
            isShowOrAdd = false;
            switch (id) {
                case R.id.ll_all_city:
                    fragment = new AddresSelectFragment();
                    break;
                case R.id.ll_all_post:
                    fragment = new AllJobFragment();
                    break;
                case R.id.ll_all_type:
                    fragment = new AllTypeFragment();
                    break;
                case R.id.ll_default_sort:
                    fragment = new DefaultSortFragment();
                    break;
            }
        }

        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }

        if (isShowOrAdd) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.down_menu_container, fragment, id + "");
        }

        mCurrentFragment = fragment;
        transaction.commit();
    }

    /**
     * A checkedbutton of -1 means no menu was open, so the container fades from transparent to
     * opaque over 300 ms and becomes visible when the fade starts. For any other value the
     * container is already showing and nothing is animated.
     */
    private void showAnimtion(final View view, int checkedbutton) {
        Log.e("checkedbutton", "" + checkedbutton);
        if (checkedbutton == -1) {
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(300);
            alpha.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            view.startAnimation(alpha);
        }
    }

    /**
     * Fades the container out over 300 ms and sets it to GONE only when the fade ends. It also
     * resets all four arrows to the down icon and all four labels to gray at once.
     */
    private void DismissAnimtion(final View view) {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);

            }
        });
        view.startAnimation(alpha);
        ivAddress.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
        addressTv.setTextColor(getResources().getColor(R.color.loginGray));
        ivAllJob.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
        typeTv.setTextColor(getResources().getColor(R.color.loginGray));
        ivAllType.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
        sortTv.setTextColor(getResources().getColor(R.color.loginGray));
        ivDefault.setBackgroundDrawable(getResources().getDrawable(R.drawable.down));
        tvDefault.setTextColor(getResources().getColor(R.color.loginGray));
    }

    /**
     * Closes the menu and clears lastId so the next button tap fades the container in again.
     */
    public void closeDownMenu() {
        DismissAnimtion(mDownMuneContainer);
        lastId = -1;
    }

    /**
     * groupId picks the filter: 0 sets area and the address label, 1 sets type, 2 sets mode and 3
     * sets order, each label turning yellow with the chosen name. Any other groupId changes no
     * filter but still closes the menu and reloads. The fade-out is built here rather than through
     * DismissAnimtion, so arrow icons and the other labels keep their colors.
     */
    @Override
    public void onSeleced(int groupId, int pos, int subPos, String query, String name) {

        if (groupId == 0) {
            area = query;
            // 地址名换
            addressTv.setText(name);
            addressTv.setTextColor(getResources().getColor(R.color.yellow));
        } else if (groupId == 1) {
            type = query;
            typeTv.setText(name);
            typeTv.setTextColor(getResources().getColor(R.color.yellow));
        } else if (groupId == 2) {
            mode = query;
            sortTv.setText(name);
            sortTv.setTextColor(getResources().getColor(R.color.yellow));
        } else if (groupId == 3) {
            order = query;
            tvDefault.setText(name);
            tvDefault.setTextColor(getResources().getColor(R.color.yellow));
        }
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDownMuneContainer.setVisibility(View.GONE);

            }
        });
        mDownMuneContainer.startAnimation(alpha);
        // Clearing lastId before reloading means the next button tap counts as opening a closed
        // menu.
        lastId = -1;
        // restData must run before loadSeletedData so the request starts at offset 0 with no time
        // token and the new rows replace the old ones.
        restData();
        loadSeletedData();
    }

    /**
     * Starts paging over: clears the rows, resets the offset, drops the time token from the
     * last response and restores pull-up, as onPullDownToRefresh does.
     */
    private void restData() {
        adapter.setData(null);
        adapter.notifyDataSetChanged();
        start = 0;
        lastTime = null;
        isHaveMore = true;
        listView.setMode(Mode.BOTH);
    }

    /**
     * On success, stores the page, time token and result count in fields, then appends the rows on
     * the UI thread through runOnUiThread. An empty page sets isHaveMore to false, so the next
     * pull-up goes to handler instead of requesting. A failure or null data only stops the spinner
     * and shows a failure toast, leaving the offset and rows as they were.
     */
    @Override
    public void onJobLoaded(boolean success, final JobSelectResultEntity data) {
        if (success && data != null) {
            jobList = data.jobList;
            lastTime = data.time;
            total = data.results;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listView.onRefreshComplete();
                    adapter.addData(jobList);
                    if (jobList.size() < 1) {
                        isHaveMore = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listView.onRefreshComplete();
                    Toast.makeText(JobSelectActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
