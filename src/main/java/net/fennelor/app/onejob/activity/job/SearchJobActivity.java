/*
 * Drives a job search screen that shows a label cloud, the search history, live search tips and
 * job results, switching between them. The search box's key, click and text listeners decide which
 * panel is visible: searchLay holds the labels and history, and searchTipsLv shows either tips or
 * results depending on its adapter. Labels come from jobProvider through onLabelLoaded, and
 * history comes from DbHelper on a worker thread. Tips come from loadTips or onTipLoaded, and jobs
 * come from SearchJob over HTTP or from searchJob through onJobLoaded. The jobShowing flag is
 * shared by all of these: while it is true, tip responses are dropped so they cannot replace job
 * results.
 */
package net.fennelor.app.onejob.activity.job;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.adapter.JobListAdapter;
import net.fennelor.app.onejob.adapter.SearchTipAdapter;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.JobBean;
import net.fennelor.app.onejob.bean.JobBeanItemTypeAndName;
import net.fennelor.app.onejob.bean.SearchLabelBean;
import net.fennelor.app.onejob.bean.SearchTipBean;
import net.fennelor.app.onejob.bean.WorkItemsBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.entity.JobSelectResultEntity;
import net.fennelor.app.onejob.helper.db.DbHelper;
import net.fennelor.app.onejob.model.work.JobProvider;
import net.fennelor.app.onejob.model.work.impl.JobProviderImpl;
import net.fennelor.app.onejob.model.work.listener.JobLoaderListener;
import net.fennelor.app.onejob.model.work.listener.SearchLabelListener;
import net.fennelor.app.onejob.model.work.listener.SearchTipListener;
import net.fennelor.app.onejob.util.DisplayUtil;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.widget.DynamicTagFlowLayout;

public class SearchJobActivity extends BaseFragmentActivity implements SearchLabelListener, SearchTipListener, View.OnClickListener, JobLoaderListener {

    /**
     * Holds this activity so anonymous listeners and worker-thread runnables can use it as a
     * Context and call runOnUiThread on it.
     */
    SearchJobActivity instance;
    JobProvider jobProvider;
    private TextView tipTv;
    /**
     * Created on the first result set and then reused, with setData replacing its rows on later
     * searches.
     */
    private JobListAdapter adapter;
    /**
     * 类型标签
     */
    private DynamicTagFlowLayout flowlayout;
    /**
     * EditText
     */
    private EditText searchEt;
    /**
     * 搜索提示
     */
    private ListView searchTipsLv;
    /**
     * Panel with the label cloud and history list, kept visible only while the box is empty, and
     * swapped with searchTipsLv otherwise.
     */
    private LinearLayout searchLay;
    /**
     * 搜索提示适配器
     */
    SearchTipAdapter searchTipAdapter;
    /**
     * Stays null until onLabelLoaded stores the provider's list, which can itself be null.
     */
    List<SearchLabelBean.DataBeanItem> labelList;
    private TextView clearTv;//清除历史标签点击
    /**
     * Must stay index-aligned with the rows of historyAdapter, because a history click reads the
     * entry at the clicked position from this list.
     */
    List<JobBeanItemTypeAndName> historyData;//历史数据
    BaseAdapter historyAdapter;
    private ListView searchListView;
    DbHelper dbHelper;
    private ImageView iv_search_back;
    private ImageView search_iv_delete;
    /**
     * True from the moment a search starts until the field is tapped, cleared or Back is pressed.
     * While it is true, loadTips and onTipLoaded leave the list alone.
     */
    private boolean jobShowing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        instance = this;
        initView();
        // jobProvider and dbHelper are created after initView but before initLableJson and init,
        // which use them straight away. The listeners set in initView only use them on later user
        // input.
        jobProvider = new JobProviderImpl();
        dbHelper = new DbHelper(this);
        initLableJson();
        init();

    }

    @Override
    public void initView() {
        searchEt = (EditText) findViewById(R.id.et_search);
        clearTv = (TextView) findViewById(R.id.tv_clear);
        clearTv.setOnClickListener(this);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        searchLay = (LinearLayout) findViewById(R.id.ll_search);
        search_iv_delete = (ImageView) findViewById(R.id.search_iv_delete);
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(this);
        flowlayout = (DynamicTagFlowLayout) findViewById(R.id.flowlayout);
        searchListView = (ListView) findViewById(R.id.search_listView);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are plain names, so the name and type for the search come from historyData
                // at the same position.
                String item = (String) historyAdapter.getItem(position);
                searchLay.setVisibility(View.INVISIBLE);
                searchTipsLv.setVisibility(View.VISIBLE);
                SearchJob(historyData.get(position).getName(),historyData.get(position).getType(),0);
            }
        });
        // Assigned after the history click listener is set. This is safe because the listener
        // reads the field only when a click happens.
        searchTipsLv = (ListView) findViewById(R.id.search_lv_tips);
        Drawable searchIcon = getResources().getDrawable(R.drawable.icon_search_gray);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is fixed here at
        // 60×60 pixels.
        searchIcon.setBounds(0, 0, 60, 60);
        searchEt.setCompoundDrawables(searchIcon, null, null, null);

        setSearchEtListener();
    }

    @Override
    public void initListener() {

    }

    private void initLableJson() {
        // On a fresh activity the field is still null, so labels are requested and the view is
        // built later in onLabelLoaded.
        if (labelList == null) {
            jobProvider.loadSearchLabel(this);
        } else {
            updateLabelView();
        }
    }

    @Override
    public void init() {
        loadHistory("");
    }

    /**
     * 进入模糊搜索之前,加载所有标签到Flowlayout.
     */
    private void updateLabelView() {
        try {

            LayoutInflater inflater = LayoutInflater.from(this);
            // Each label becomes one inflated tag view added to flowlayout. Existing children are
            // not removed first, so calling this again adds another copy of every tag.
            for (int j = 0; j < labelList.size(); j++) {
                final SearchLabelBean.DataBeanItem beanItem = labelList.get(j);
                final TextView subView = (TextView) inflater.inflate(R.layout.tag_textview, flowlayout, false);
                TextView tagTv = (TextView) subView.findViewById(R.id.tag_tv);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
                // The single value returned for 20 is applied as the margin on all four sides of
                // each tag.
                int margin = DisplayUtil.px2dip(this, 20.0F);
                layoutParams.setMargins(margin, margin, margin, margin);
                subView.setText(beanItem.getName());
                flowlayout.addView(subView, layoutParams);
                // The text is set on subView, but the click is bound to the tag_tv view found
                // inside it. A tap hides the label panel, shows the result list and searches from
                // offset 0.
                tagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchLay.setVisibility(View.INVISIBLE);
                        searchTipsLv.setVisibility(View.VISIBLE);
                        SearchJob(beanItem.getName(),beanItem.getType(),0);
                    }
                });
            }
        } catch (Exception e) {
            // Also reached when onLabelLoaded stored a null list, since labelList.size() then
            // throws.
            Log.e("cc", "gain label failure....");
            e.printStackTrace();
        }
    }

    /**
     * 设置搜索框的按键、点击和输入监听
     */
    private void setSearchEtListener() {
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down hides the keyboard and runs the provider search, whose results
                // come back through onJobLoaded.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String query = searchEt.getText().toString().trim();
                    searchJob(query);
                } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    jobShowing = false;
                }
                // Returning false leaves Enter and Back to the default handling as well.
                return false;
            }
        });
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box leaves the results mode and asks for fresh tips for the current
                // text.
                jobShowing = false;
                loadTips(searchEt.getText().toString().trim());
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, including setText inside SearchJob and searchJob, first swaps to the
                // tips/results list.
                searchLay.setVisibility(View.INVISIBLE);
                searchTipsLv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete listener is attached again on every non-empty change. It replaces the
                // previous one instead of adding another.
                if (!TextUtils.isEmpty(s)) {
                    if (search_iv_delete != null) {
                        search_iv_delete.setVisibility(View.VISIBLE);
                        search_iv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (searchEt != null) {
                                    // Clearing the text fires onTextChanged again with empty text,
                                    // which runs the else branch below and brings back the label
                                    // panel.
                                    searchEt.getText().clear();
                                    searchTipsLv.setVisibility(View.GONE);
                                    jobShowing = false;
                                }
                            }
                        });
                    }
                } else {
                    // The empty-text reset only happens when the delete icon view exists.
                    if (search_iv_delete != null){
                        search_iv_delete.setVisibility(View.GONE);
                        searchTipsLv.setVisibility(View.GONE);
                        searchLay.setVisibility(View.VISIBLE);
                        jobShowing = false;
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempName = searchEt.getText().toString();
                // History is filtered by the raw current text on each change, so typing "co"
                // reloads the history for "co".
                loadHistory(tempName);
                // The watcher is detached while loadTips runs and attached again afterwards, so a
                // text edit made during that call would not re-enter it. Blank or whitespace-only
                // text asks for no tips.
                searchEt.removeTextChangedListener(this);
                /**
                 * 开始搜索
                 */
                Log.d("afterTextChanged", s.toString());
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    loadTips(s.toString().trim());
                }
                searchEt.addTextChangedListener(this);
            }
        });
    }

    /**
     * 加载搜索提示API，检索出的是一个模糊概念
     */
    private void loadTips(String word) {
        RequestParams params = new RequestParams();
        params.put("word", word);
        //根据前字面查询所有匹配的属性
        HttpClientUtil.post(this, ApiConstant.TIP_JSON, params, new InnerResponseHandler(SearchTipBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    SearchTipBean searchTipBean = (SearchTipBean) baseBean;
                    final List<SearchTipBean.DataBean.TipItemsBean> data = searchTipBean.getData().getItems();

                    // Because SearchJob sets jobShowing before calling setText, the tip request
                    // that its own setText triggers is ignored when it returns, and the results
                    // stay on screen.
                    if (jobShowing == false) {
                        final List<SearchTipBean.DataBean.TipItemsBean> dataTemp = new ArrayList<>();
                        // Only tips with a positive size are kept. For example, items with sizes
                        // 3, 0 and 5 give a list of two, and the click positions index this
                        // filtered list.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getSize() > 0) {
                                dataTemp.add(data.get(i));
                            }
                        }
                        searchTipAdapter = new SearchTipAdapter(dataTemp, instance, searchEt);
                        searchTipsLv.setAdapter(searchTipAdapter);
                        searchTipsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SearchJob(dataTemp.get(position).getName(), dataTemp.get(position).getType(), 0);
                            }
                        });
                        searchTipAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("cc", "模糊搜索失败！");
                }

            }
        });
    }

    /**
     * 搜索向导数据加载回调方法
     */
    @Override
    public void onLabelLoaded(boolean success, List<SearchLabelBean.DataBeanItem> data) {
        // The list is stored whatever success says. A failed load with null data ends in the
        // caught exception inside updateLabelView.
        labelList = data;
        // Building the tags inflates and adds views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLabelView();
            }
        });
    }

    /**
     * 加载历史数据
     */
    private void loadHistory(final String query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null query skips the database read and rebuilds the list from the previous
                // historyData. The read runs off the UI thread; historyData is set back on it
                // together with the adapter, so the rows and the clicked entry match.
                final List<JobBeanItemTypeAndName> data = query != null ? dbHelper.queryHistoryData(query) : null;
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            historyData = data;
                        }
                        List<String> tempHistry = new ArrayList<String>();
                        // Copies only the names into a new list, one per historyData entry, and
                        // that list backs a new ArrayAdapter on every load.
                        for (int j = 0; j < historyData.size(); j++) {
                            tempHistry.add(historyData.get(j).getName());
                        }
                        historyAdapter = new ArrayAdapter<String>(instance, R.layout.history_list_item, R.id.name,tempHistry);
                        searchListView.setAdapter(historyAdapter);
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void onBack() {
        finish();
    }

    /**
     * 清空历史数据
     */
    private void clearHistory() {
        // The table is cleared synchronously on the calling thread before loadHistory starts its
        // worker, so the reload reads the emptied table.
        dbHelper.clearHistoryData();
        loadHistory("");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, whether labels, tips or results are showing.
        onBack();
    }

    /**
     * 搜索向导回调
     */
    @Override
    public void onTipLoaded(boolean success, final List<SearchTipBean.DataBean.TipItemsBean> data) {
        // Works like loadTips but without the size filter. A failure or a null list is silently
        // ignored, and jobShowing is checked again at the time the UI runnable runs.
        if (success) {
            if (data != null) {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (jobShowing == false) {
                            searchTipAdapter = new SearchTipAdapter(data, instance, searchEt);
                            searchTipsLv.setAdapter(searchTipAdapter);
                            searchTipsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    SearchJob(data.get(position).getName(), data.get(position).getType(), 0);
                                }
                            });
                            searchTipAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the clear-history text and the back arrow are registered with this listener.
        switch (v.getId()) {
            case R.id.tv_clear:
                clearHistory();
                break;
            case R.id.iv_search_back:
                onBack();
                break;
        }
    }

    @Override
    public void onJobLoaded(boolean success, JobSelectResultEntity data) {
        if (success) {
            if (data != null) {
                // Results for the Enter-key search made through jobProvider.loadJob in searchJob.
                final List<JobEntity> jobs = data.jobList;
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One adapter is reused across searches, and later results only replace
                        // its data. Tapping a row opens JobDetailActivity with that job's id,
                        // company id, agency id and employment mode.
                        if (adapter == null) {
                            adapter = new JobListAdapter(instance, jobs);
                        } else
                            adapter.setData(jobs);
                        searchTipsLv.setAdapter(adapter);
                        searchEt.clearFocus();
                        searchTipsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(instance, JobDetailActivity.class);
                                intent.putExtra("job_id", ((JobEntity) adapter.getItem(position)).id);
                                intent.putExtra("company_id", ((JobEntity) adapter.getItem(position)).companyId);
                                intent.putExtra("source_comany_id", ((JobEntity) adapter.getItem(position)).sourceCompanyId);
                                intent.putExtra("employment_mode", ((JobEntity) adapter.getItem(position)).employmentMode);
                                instance.startActivity(intent);
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * 设置入search_list,根据历史搜索搜得内容可设置type以实现不同字段搜索
     */
    public void SearchJob(final String key, final String type, int start) {
        // An empty or null key does nothing, and the flag and the text are left as they were.
        if (key != null && key.length() != 0) {
            // Set before setText, because setText runs the text watcher, and its tip request must
            // find the flag already true.
            jobShowing = true;
            //改变页面
            searchEt.setText(key);
            // Places the cursor after the inserted key. For example, "cook" puts it at position 4.
            searchEt.setSelection(key.length());
            //存入本地数据库
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The history write runs on its own thread, independent of the HTTP request
                    // below, so history may be updated before or after the results arrive.
                    dbHelper.insertHistoryDataAndCheck(key, type);
                }
            }).start();

            RequestParams params = new RequestParams();
            params.put("key", key);
            params.put("type", type);
            // start is the offset passed by the caller. Every caller shown passes 0, and up to 100
            // results are asked for in one request.
            params.put("start", start);
            params.put("size", 100);
            params.put("lastTime", 0);
            // Reads the value from the static backaloneService on MainActivity, which must already
            // be set when a search runs.
            params.put("ll", MainActivity.backaloneService.getJWD());
            HttpClientUtil.post(this, ApiConstant.SEARCH_RESULT, params, new InnerResponseHandler(JobBean.class) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    List<JobEntity> jobEntityList = new ArrayList<>();
                    JobBean jobBean = (JobBean) baseBean;
                    //处理过滤条件节点
                    JobBean.ParamsBean paramsBean = jobBean.getData().getParams();
                    List<WorkItemsBean> items = jobBean.getData().getItems();
                    JobSelectResultEntity.build(paramsBean);
                    // A null items list gives an empty result list, so the adapter is emptied
                    // instead of keeping the old rows.
                    if (items != null)
                        for (WorkItemsBean item : items) {
                            jobEntityList.add(JobEntity.bulid(item));
                        }
                    // Same adapter reuse and detail-screen launch as in onJobLoaded, but fed from
                    // this HTTP response.
                    if (adapter == null) {
                        adapter = new JobListAdapter(instance, jobEntityList);
                    } else
                        adapter.setData(jobEntityList);
                    searchTipsLv.setAdapter(adapter);
                    searchEt.clearFocus();
                    searchTipsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(instance, JobDetailActivity.class);
                            intent.putExtra("job_id", ((JobEntity) adapter.getItem(position)).id);
                            intent.putExtra("company_id", ((JobEntity) adapter.getItem(position)).companyId);
                            intent.putExtra("source_comany_id", ((JobEntity) adapter.getItem(position)).sourceCompanyId);
                            intent.putExtra("employment_mode", ((JobEntity) adapter.getItem(position)).employmentMode);
                            instance.startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    /**
     * 搜索进入
     */
    private void searchJob(String query) {
        // Unlike SearchJob, no type is passed here and nothing is written to history in this
        // method. Empty input is ignored.
        if (query != null && query.length() != 0) {
            jobShowing = true;
            searchEt.setText(query);
            // Only the keyword is given, with offset 0 and every other filter left null, and the
            // result arrives in onJobLoaded.
            jobProvider.loadJob(0, null, query, null, null, null, null, this);
        }
    }

}
