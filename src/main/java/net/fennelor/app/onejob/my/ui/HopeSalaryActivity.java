/*
 * List picker that fills a ListView with either heights or salary amounts and returns the tapped
 * entry. A non-null "hight" extra selects heights, and any other launch gets salaries. The
 * caller's "hopeSalary" extra sets the title and carries the choice back with result code 1.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.my.adapter.MyjobYearAdapter;

/**
 * @des 选择界面
 */
public class HopeSalaryActivity extends BaseFragmentActivity {
    private LinearLayout back;
    private ListView hopeSalaryList;
    private TextView title;
    /**
     * Holds the display strings shown by the adapter, and the tapped position indexes into it.
     */
    private List<String> mSalaryList = new ArrayList<>();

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
        if(getIntent().getStringExtra("hight")!=null){
            // There are 139 heights, from 110cm (i = 0) to 248cm (i = 138).
            for(int i=0;i<139;i++){
                // i + 110 is added as a number before "cm" is appended, so i = 5 gives "115cm".
                mSalaryList.add(i+110+"cm");
            }
        }else{
            // There are 18 salaries in steps of 1000, from 3000元 (i = 0) to 20000元 (i = 17).
            for (int i = 0; i < 18; i++) {
                mSalaryList.add(3000+(i*1000)+"元");
            }
        }
        MyjobYearAdapter adapter = new MyjobYearAdapter(this, mSalaryList);
        hopeSalaryList.setAdapter(adapter);
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.select_title);
        // The same key that titles the screen later carries the chosen value back.
        if(getIntent().getStringExtra("hopeSalary")!=null){
            title.setText(getIntent().getStringExtra("hopeSalary"));
        }
        back = (LinearLayout) findViewById(R.id.back_contanir);
        hopeSalaryList = (ListView) findViewById(R.id.selector_lv);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hopeSalaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites "hopeSalary" in this activity's launching Intent with the chosen
                // text, such as "5000元", and returns that Intent.
                getIntent().putExtra("hopeSalary", mSalaryList.get(position));
                setResult(1, getIntent());
                finish();
            }
        });
    }
}
