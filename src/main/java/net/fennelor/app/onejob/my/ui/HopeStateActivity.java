/*
 * Picker for the job-search state that shows three fixed choices and returns the tapped one's
 * label and code. init fills the list that initView's adapter was given, and a tap puts "state"
 * and "stateCode" into the launching Intent, returns result code 0 and finishes.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.my.adapter.HopeJobStateAdapter;
import net.fennelor.app.onejob.my.bean.HopeJobState;

/**
 * @des 求职意向的求职状态选择
 */
public class HopeStateActivity extends BaseFragmentActivity {
    private ListView stateListView;
    /**
     * Filled only by init, and its order, Y then W then N, gives the list positions used on tap.
     */
    private List<HopeJobState> stateList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hopesalary);
        initView();
        init();
        initListener();
    }

    @Override
    public void init() {
        HopeJobState lookingNow = new HopeJobState();
        lookingNow.setState("目前正在找工作");
        // Y marks someone looking now, W someone waiting for a good offer, and N someone not
        // looking; these codes are what the caller receives as stateCode.
        lookingNow.setCode("Y");
        stateList.add(lookingNow);
        HopeJobState openToOffers = new HopeJobState();
        openToOffers.setState("有好机会再考虑");
        openToOffers.setCode("W");
        stateList.add(openToOffers);
        HopeJobState notLooking = new HopeJobState();
        notLooking.setState("暂时不想找工作");
        notLooking.setCode("N");
        stateList.add(notLooking);
    }

    @Override
    public void initView() {
        stateListView = (ListView) findViewById(R.id.selector_lv);
        // The adapter is built while stateList is still empty, because onCreate calls initView
        // before init.
        HopeJobStateAdapter adapter = new HopeJobStateAdapter(this, stateList);
        stateListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label and the code are both read from the tapped position, so they always
                // describe the same state.
                getIntent().putExtra("state", stateList.get(position).getState());
                getIntent().putExtra("stateCode", stateList.get(position).getCode());
                setResult(0, getIntent());
                finish();
            }
        });
    }
}
