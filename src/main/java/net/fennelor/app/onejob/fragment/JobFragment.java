/*
 * Builds the job home screen: a pull-to-refresh list of recommended jobs whose header holds an
 * auto-rolling banner and a paged grid of catalog tiles, with a work/life switch that swaps which
 * content view is visible. initView finds the views and then starts three loads: the banner
 * through the JobProvider (answered in onBannerLoaded), the catalog tiles by request, and the
 * first page of recommendations. Paging shares start, pageSize and haveMore: pull-down clears the
 * adapter and resets start to 0, pull-up moves start on by pageSize, and a short page sets
 * haveMore false so the next pull-up shows the "全部职位" footer instead of requesting. Tile clicks
 * turn a page-relative position back into a showList index through selectedCatalogPage.
 */
package net.fennelor.app.onejob.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.DataDicts;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.job.FromBannerWebViewActivity;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.activity.job.JobSelectActivity;
import net.fennelor.app.onejob.activity.job.SearchJobActivity;
import net.fennelor.app.onejob.adapter.JobListAdapter;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.JobCatalogBean;
import net.fennelor.app.onejob.bean.JobDetailBean;
import net.fennelor.app.onejob.bean.JobRecommandBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.bean.WorkItemsBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobBannerEntity;
import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.entity.JobRecommandResultEntity;
import net.fennelor.app.onejob.helper.manager.JobMgr;
import net.fennelor.app.onejob.life.ui.LifeFragment;
import net.fennelor.app.onejob.model.work.JobProvider;
import net.fennelor.app.onejob.model.work.impl.JobProviderImpl;
import net.fennelor.app.onejob.model.work.listener.JobProviderListener;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.widget.AutoRollBanner;
import net.fennelor.app.onejob.widget.JobScrollView;
import net.fennelor.app.onejob.widget.WrapContentHeightViewPager;

/**
 * 实现找工作主界面，分为工作和生活两个 Tab
 *
 */
public class JobFragment extends BaseFragment implements JobProviderListener, JobScrollView.OnScrollListener, View.OnClickListener {
    /**
     * Besides currentType, these values are sent as the catalog ids of tiles 0 and 1 by
     * mgvOnItemClickListener.
     */
    public static final int PULL_TYPE_UP = 3001;
    public static final int PULL_TYPE_DOWN = 3002;
    /**
     * List header holding the banner and catalog pager; it is added as a non-selectable header, so
     * list positions no longer match adapter indexes.
     */
    private View headVeiw;
    /**
     * Shown below the list after a pull-up finds no more pages and removed again on pull-down; a
     * click opens JobSelectActivity for all jobs.
     */
    private View footView;
    private PullToRefreshListView lvRecomandJob;
    private JobListAdapter workListAdapter;
    private RadioButton work_rb1;
    private RadioButton work_rb2;
    private RadioButton work_rb3;
    private WrapContentHeightViewPager work_viewpager;
    private JobProvider workProvider;
    private TextView workTab, lifeTab;// 两个 Tab

    private View workTabView, lifeTabView;// 切换显示 Tab

    private View recommandBar;
    private View stub;// 预留 View

    private ImageView searchBtn;
    /**
     * Scroll offset from which onScroll hides the recommend bar; the layout listener in hook uses
     * it to hold the last pager bottom until two layouts agree.
     */
    private int recommandTop;
    private int stubBottom;
    private AutoRollBanner autoRollBanner;
    /**
     * Rows asked for per recommendation request, and the page length below which haveMore turns
     * false.
     */
    private static final int pageSize = 10;
    /**
     * Offset of the page to request; after two pull-ups from a fresh list it is 20.
     */
    private int start = 0;
    private String lastTime;
    private int total = 0;

    private int selectedTabId = 0;// 默认Tab

    /**
     * Updated by the pager's page listener; the tile click listener multiplies it by 8 to find the
     * tile in showList.
     */
    private int selectedCatalogPage = 0;// 默认显示第一页
    /**
     * Catalog tiles in grid order: the four fixed tiles first, then tiles matched from the server
     * catalog.
     */
    List<JobCatalogEntity> showList = new ArrayList<JobCatalogEntity>();
    /**
     * Banner entries; a banner click position indexes straight into this list, which
     * onBannerLoaded replaces.
     */
    List<JobBannerEntity> data = new ArrayList<JobBannerEntity>();
    public int currentType;
    /**
     * False once a page comes back shorter than pageSize; pull-up then posts to handler instead of
     * loading.
     */
    public boolean haveMore = true;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView looks up its children through getView(), which
        // returns this view once it has been returned here.
        return inflater.inflate(R.layout.work_fragment, null);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        headVeiw =  LayoutInflater.from(getActivity()).inflate(R.layout.listviewheader_jobframgent,null);
        footView  = LayoutInflater.from(getActivity()).inflate(R.layout.job_foot,null);
        lvRecomandJob = (PullToRefreshListView) getView().findViewById(R.id.lv_find_poster);
        // BOTH allows pull-down and pull-up; handler narrows this to pull-down once no more pages
        // remain.
        lvRecomandJob.setMode(PullToRefreshBase.Mode.BOTH);
        // Passing false for isSelectable keeps the header from taking item clicks.
        lvRecomandJob.getRefreshableView().addHeaderView(headVeiw,null,false);
        autoRollBanner = (AutoRollBanner)getView().findViewById(R.id.arl_work_banner);
        work_viewpager = (WrapContentHeightViewPager)getView().findViewById(R.id.work_viewpager);
        work_rb1 = (RadioButton)getView().findViewById(R.id.index_work_rb1);
        work_rb2 = (RadioButton)getView().findViewById(R.id.index_work_rb2);
        work_rb3 = (RadioButton)getView().findViewById(R.id.index_work_rb3);
        // Starts with no data; each loaded page is appended with addData.
        workListAdapter  = new JobListAdapter(getContext(),null);
        lvRecomandJob.setAdapter(workListAdapter);
        recommandBar = getView().findViewById(R.id.work_top_ecommend_bar);
        workTab = (TextView)getView().findViewById(R.id.tab_work);
        lifeTab = (TextView)getView().findViewById(R.id.tab_life);
        workTab.setOnClickListener(this);
        lifeTab.setOnClickListener(this);
        searchBtn = (ImageView)getView().findViewById(R.id.iv_search);
        searchBtn.setOnClickListener(this);
        workTabView = getView().findViewById(R.id.work_tab_content);
        lifeTabView = getView().findViewById(R.id.life_tab_content);
        // The life tab starts hidden and LifeFragment is placed in its container once here;
        // onTabChanged only swaps visibility afterwards.
        lifeTabView.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().replace(R.id.life_tab_content, new LifeFragment()).commit();
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), JobSelectActivity.class);
                intent.putExtra("name","全部职位");
                intent.putExtra("ll",BaseFragment.getBackaloneService().getJWD());
                // The same catalog id as the fixed "全部" tile at position 2.
                intent.putExtra("catalog_id",JobSelectActivity.TYPE_ID_ALL);
                startActivity(intent);
            }
        });

        //网络请求部分
        //初始化核心控制类 网络请求
        initModel();
        // The three loads below are started one after another without waiting for each other.
        currentType = PULL_TYPE_DOWN;
        loadBanner();
        loadWorkCatalog();
        loadWordRecommand();
    }

    @Override
    protected void initListener() {
        lvRecomandJob.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: the footer goes, both pull directions come back,
                // haveMore resets and start returns to 0 so the first page is fetched again.
                lvRecomandJob.getRefreshableView().removeFooterView(footView);
                lvRecomandJob.setMode(PullToRefreshBase.Mode.BOTH);
                haveMore = true;
                workListAdapter.clearData();
                workListAdapter.notifyDataSetChanged();
                start = 0;
                loadWordRecommand();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no more pages no request is sent; the handler ends the refresh and shows
                // the footer.
                if(!haveMore){
                   handler.sendEmptyMessage(1);
                }else{
                    // Moves to the next page before loading, e.g. start 0 becomes 10 and the
                    // request asks for rows from offset 10.
                    start = start+ pageSize;
                    loadWordRecommand();
                }
            }
        });
        autoRollBanner.setOnHeaderViewClickListener(new AutoRollBanner.HeaderViewClickListener() {
            @Override
            public void HeaderViewClick(int position) {
                // A "url" banner opens a web view at linkSrc + "/" + id + "/"; an "act" banner
                // from a job loads its details first, one from a company shows a toast, and other
                // link types do nothing.
                if("url".equals(data.get(position).getLinkType())){
                    Intent intent = new Intent(getActivity(), FromBannerWebViewActivity.class);
                    intent.putExtra("url",data.get(position).getLinkSrc()+"/"+data.get(position).getId()+"/");
                    startActivity(intent);
                }else if("act".equals(data.get(position).getLinkType())){
                    if("job".equals(data.get(position).getSource())){
                        loadJobDtail(data.get(position).getDataId());
                    }else if("company".equals(data.get(position).getSource())){
                        Toast.makeText(getActivity(),"未开放模块!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lvRecomandJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                // Subtracts 2 from the list position to reach the adapter index, so the first job
                // row maps to item 0.
                intent.putExtra("job_id", ((JobEntity)workListAdapter.getItem(position-2)).id);
                intent.putExtra("company_id", ((JobEntity)workListAdapter.getItem(position-2)).companyId);
                intent.putExtra("source_comany_id", ((JobEntity)workListAdapter.getItem(position-2)).sourceCompanyId);
                intent.putExtra("employment_mode", ((JobEntity)workListAdapter.getItem(position-2)).employmentMode);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onEventMainThread(MessageTranslate message) {

    }

    private void initModel() {
        workProvider = new JobProviderImpl();
    }

    @Override
    public void initData() {

    }

    // 没有更多数据时显示底部"全部职位"入口，并只允许下拉刷新
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           // Adds the footer, stops the refresh indicator and allows only pull-down, so pull-up
           // cannot fire again until a pull-down restores BOTH.
           lvRecomandJob.getRefreshableView().addFooterView(footView,null,false);
           lvRecomandJob.onRefreshComplete();
            lvRecomandJob.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };

    private void loadBanner() {
        workProvider.loadBanner(this);
    }

    /**
     * Rebuilds showList with four fixed tiles in the order 附近, 名企, 全部, 高薪; their indexes 0 to 3
     * are what the tile click listener maps to fixed catalog ids.
     */
    private void loadWorkCatalog() {
        showList.clear();
        JobCatalogEntity ce1 = new JobCatalogEntity("附近");
        ce1.drawable = R.drawable.icon_nearby;
        ce1.isUrl = false;
        JobCatalogEntity ce2 = new JobCatalogEntity("名企");
        ce2.drawable = R.drawable.icon_company;
        ce2.isUrl = false;
        JobCatalogEntity ce3= new JobCatalogEntity("全部");
        ce3.drawable = R.drawable.icon_all;
        ce3.isUrl = false;
        JobCatalogEntity ce4 = new JobCatalogEntity("高薪");
        ce4.drawable = R.drawable.icon_gaoxin;
        ce4.isUrl = false;
        showList.add(ce1);
        showList.add(ce2);
        showList.add(ce3);
        showList.add(ce4);
        // onFinish builds the pager from whatever showList holds at that point, fixed tiles plus
        // any tiles onSuccess added.
        statefulHttpRequester.loadData(ApiConstant.WorkCatalogJsonDir, null, new InnerResponseHandler(JobCatalogBean.class) {

            @Override
            public void onFinish() {
                super.onFinish();
                // init returns the page count, which decides how many indicator buttons are shown.
                int pageNum = work_viewpager.init(showList, mgvOnItemClickListener);
                initWorkCatalogIndicator(pageNum);
            }

            @Override
            public void onSuccess(BaseBean bean) {
                JobCatalogBean workCatalogBean = (JobCatalogBean) bean;

                try {
                    List<DataDictBean> Dict = DataDicts.jobClazz;
                    //轮训数据字典，匹配找到结果
                    for (int i = 0; i < Dict.size(); i++) {

                        for (int j = 0; j < workCatalogBean.getData().getItems().size(); j++) {
                            String id1 = Dict.get(i).getId();
                            String id2 = workCatalogBean.getData().getItems().get(j).getId();
                            //将匹配的结果置换成中文字符显示
                            if (id1.equals(id2)) {
                                // The tile takes its id from the response but its name from the
                                // dictionary; its image path is imgSrc + imgDir + id + ".png".
                                JobCatalogEntity ce = new JobCatalogEntity(workCatalogBean.getData().getItems().get(j).getName());
                                ce.id = workCatalogBean.getData().getItems().get(j).getId();
                                ce.name = Dict.get(i).getName();
                                ce.imgUrl = ApiConstant.imgSrc + workCatalogBean.getData().getParams().getImgDir() + ce.id + ".png";
                                ce.isUrl = true;
                                showList.add(ce);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void loadWordRecommand() {
        RequestParams params = new RequestParams();
        // Sends the current offset, page size and location; lastTime is sent as 0.
        params.put("start",start);
        params.put("size",pageSize);
        params.put("ll",BaseFragment.getBackaloneService().getJWD());
        params.put("lastTime",0);
        HttpClientUtil.post(getActivity(),ApiConstant.RECOMMAND_WORK,params,new InnerResponseHandler(JobRecommandBean.class){

            @Override
            public void onSuccess(BaseBean basebean) {
                JobRecommandBean workRecommandBean = (JobRecommandBean) basebean;
                JobRecommandResultEntity jobRecommandResultEntity = null;
                JobRecommandBean.DataBean.ParamsBean params = workRecommandBean.getData().getParams();
                // Wraps the response's paging params in a result entity that also carries the
                // converted job list.
                jobRecommandResultEntity = new JobRecommandResultEntity(params.getStart(), params.getSize(), params.getResults(), params.getTime());

                List<WorkItemsBean> items = workRecommandBean.getData().getItems();

                // When items is null, workList keeps whatever the entity's constructor set.
                if (items != null) {
                    List<JobEntity> workList = new ArrayList<JobEntity>();
                    for (WorkItemsBean item : items) {
                        workList.add(JobEntity.bulid(item));
                    }
                    jobRecommandResultEntity.workList = workList;
                }
                    workListAdapter.addData(jobRecommandResultEntity.workList);
                    workListAdapter.notifyDataSetChanged();

                // A page shorter than pageSize ends paging, e.g. 7 rows set haveMore false;
                // exactly 10 rows keep it true, so the next pull-up still requests.
                if(jobRecommandResultEntity.workList.size()<pageSize){
                    haveMore = false;
                }else{
                    haveMore = true;
                }

            }

            @Override
            public void onFinish() {

                // Ends the pull indicator once the request has finished.
                lvRecomandJob.onRefreshComplete();
            }
        });

    }

    /**
     * Hides all three indicator buttons, then shows them by page count: 1 page shows none, 2 pages
     * show two, 3 or more show all three.
     */
    private void initWorkCatalogIndicator(int pageNum) {
        work_rb1.setChecked(true);
        work_rb1.setVisibility(View.GONE);
        work_rb2.setVisibility(View.GONE);
        work_rb3.setVisibility(View.GONE);
        if (pageNum > 1) {
            work_rb1.setVisibility(View.VISIBLE);
            work_rb2.setVisibility(View.VISIBLE);
        }
        if (pageNum > 2) {
            work_rb3.setVisibility(View.VISIBLE);
        }
        work_viewpager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Pages past the third store their position here but check no button.
                        selectedCatalogPage = position;
                        if (position == 0) {
                            work_rb1.setChecked(true);
                        } else if (position == 1) {
                            work_rb2.setChecked(true);
                        } else if (position == 2) {
                            work_rb3.setChecked(true);
                        }

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

    }

    /**
     * Waits for two successive layouts that report the same pager bottom and stub bottom, then
     * sets recommandTop to the work tab's top plus the stub bottom and removes itself; stub must
     * be set before the first layout pass.
     */
    private void hook(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int tmpPagerBottom = work_viewpager.getBottom();
                int tmpStubBottom = stub.getBottom();

                Log.e("test", "top = " + tmpPagerBottom + "," + tmpStubBottom);

                // 两次布局结果一致后才计算推荐栏位置并移除监听
                if (recommandTop > 0 && recommandTop == tmpPagerBottom && stubBottom > 0
                        && stubBottom == tmpStubBottom) {
                    recommandTop = workTabView.getTop() + tmpStubBottom;

                    Log.e("test", "top2 = " + recommandTop);
                    // The pre-JELLY_BEAN platform has only the older removeGlobalOnLayoutListener
                    // name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this);
                    }
                } else {
                    // Holds this pass's values so the next layout can be compared against them.
                    recommandTop = tmpPagerBottom;
                    stubBottom = tmpStubBottom;
                }

            }
        });
    }

    @Override
    public void onBannerLoaded(boolean success, List<JobBannerEntity> data) {
        // Accepts the list when success is true or data is non-null; the list is kept for click
        // lookup and handed to the banner on the UI thread.
        if (success || data != null) {
            this.data = data;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    autoRollBanner.setImgUrlData(data);
                }
            });
        }
    }

    @Override
    public void onWorkCatalogLoaded(boolean success, final List<JobCatalogEntity> data) {
        if (success || data != null) {
            // The full list goes to JobMgr; only entries whose show is "1" become tiles.
            JobMgr.getInstance().setJobCatalogEntityList(data);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This local list shadows the showList field, so the tile click listener still
                    // indexes the field.
                    List<JobCatalogEntity> showList = new ArrayList<JobCatalogEntity>();
                    for (JobCatalogEntity ce : data) {
                        if ("1".equals(ce.show)) {
                            showList.add(ce);
                        }
                    }

                    int pageNum = work_viewpager.init(showList,
                            mgvOnItemClickListener);
                    initWorkCatalogIndicator(pageNum);
                }
            });
        }
    }

    @Override
    public void onWorkRecommandLoaded(boolean success,
                                      JobRecommandResultEntity jobRecommandResultEntity) {
    }

    @Override
    public void onScroll(int scrollY) {
        // INVISIBLE keeps the bar's space in the layout when it is hidden at or past recommandTop.
        if (scrollY >= recommandTop) {
            recommandBar.setVisibility(View.INVISIBLE);
        } else {
            recommandBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_work:
                onTabChanged(0);
                break;
            case R.id.tab_life:
                onTabChanged(1);
                break;
            case R.id.iv_search:
                gotoSearch();
                break;
        }
    }

    private void gotoSearch() {
        Intent intent = new Intent(getActivity(), SearchJobActivity.class);
        startActivity(intent);
    }

    /**
     * Translates a page-relative tile position into a showList index and opens JobSelectActivity
     * with the tile's name, the location and a catalog id.
     */
    private AdapterView.OnItemClickListener mgvOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            parent.getItemAtPosition(position);
            // position is within the current page of 8 tiles; index is the tile's place in showList.
            int index = selectedCatalogPage * 8 + position;
            Intent intent = new Intent(getActivity(), JobSelectActivity.class);
            intent.putExtra("name", showList.get(index).name);
            intent.putExtra("ll", BaseFragment.getBackaloneService().getJWD());
            // Tiles 0 to 3 send fixed catalog ids; later tiles send page*10+position, e.g.
            // page 1 and position 4 send 14, along with the tile id.
            if (index == 0) {
                intent.putExtra("catalog_id", PULL_TYPE_UP);
            } else if (index == 1) {
                intent.putExtra("catalog_id", PULL_TYPE_DOWN);
            } else if (index == 2) {
                intent.putExtra("catalog_id", JobSelectActivity.TYPE_ID_ALL);
            } else if (index == 3) {
                intent.putExtra("catalog_id", JobSelectActivity.TYPE_GAOXIN);
            } else {
                intent.putExtra("catalog_id", selectedCatalogPage*10+position);
                intent.putExtra("id", showList.get(index).id);
            }
            startActivity(intent);
        }
    };

    /**
     * 0 selects the work tab; any other value selects the life tab, swapping both tab colors and
     * which content view is shown.
     */
    private void onTabChanged(int id) {
        selectedTabId = id;
        if (selectedTabId == 0) {
            workTab.setBackgroundColor(getResources().getColor(R.color.white));
            workTab.setTextColor(getResources().getColor(R.color.tab_selected));
            lifeTab.setBackgroundColor(getResources().getColor(
                    R.color.tab_unselected_bg));
            lifeTab.setTextColor(getResources().getColor(R.color.black));
            workTabView.setVisibility(View.VISIBLE);
            lifeTabView.setVisibility(View.GONE);
        } else {
            lifeTab.setBackgroundColor(getResources().getColor(R.color.white));
            lifeTab.setTextColor(getResources().getColor(R.color.tab_selected));
            workTab.setBackgroundColor(getResources().getColor(
                    R.color.tab_unselected_bg));
            workTab.setTextColor(getResources().getColor(R.color.black));
            lifeTabView.setVisibility(View.VISIBLE);
            workTabView.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the job's details by jobRecruitId and opens JobDetailActivity only when the
     * response's success is 1; otherwise nothing happens.
     */
    public void loadJobDtail(final String jobId) {
        RequestParams requestParams= new RequestParams();
        requestParams.put("jobRecruitId",jobId);
        statefulHttpRequester.loadData(ApiConstant.JOB_DETAIL,requestParams,  new InnerResponseHandler(JobDetailBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                JobDetailBean jobDetailBean =(JobDetailBean) baseBean;
                if (baseBean.getSuccess()==1) {
                    Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                    // The job id comes from the caller; company, source company and employment
                    // mode come from the response.
                    intent.putExtra("job_id", jobId);
                    intent.putExtra("company_id", jobDetailBean.getData().getItem().getCompanyId());
                    intent.putExtra("source_comany_id", jobDetailBean.getData().getItem().getSourceCompanyId());
                    intent.putExtra("employment_mode", jobDetailBean.getData().getItem().getEmploymentMode());
                    getActivity().startActivity(intent);
               }
            }
        });

    }
}
