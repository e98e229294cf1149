/*
 * Shows the jobs under one chosen function as a list and reports the tapped job back. onCreate
 * runs in a fixed order: initView copies the intent extras and finds the views, init loads the
 * list from those extras, then the adapter and listeners are attached. The tapped job leaves by
 * two routes: a message to MyJianliActivity's static handler and the activity result.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.my.adapter.MySelectorAdapter;
import net.fennelor.app.onejob.my.bean.EventBean;
import net.fennelor.app.onejob.util.PullDemo;

/**
 * 职位选择的第二级：列出所选职能（zhineng）下的职位。Started by SelectorActivity in its gangwei
 * mode with the xml path ("gangwei") and the chosen catalog name ("zhineng"). A tap returns
 * jobclazzId and jobclazzContent and also hands the choice to MyJianliActivity.jobhandler.
 */
public class JobClazzActivity extends BaseFragmentActivity {

    private LinearLayout back;
    private TextView titleSelect;
    private ListView listView;
    private String gangweiXml;
    private String zhineng;
    /**
     * Set only by init, and only when both extras are present. The click handler indexes it with
     * the same positions the adapter shows.
     */
    private List<DataDictBean> dataDictBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        // initView must come before init, because init reads the extras that initView stores in
        // gangweiXml and zhineng.
        initView();
        init();
        MySelectorAdapter adapter = new MySelectorAdapter(this, dataDictBeanList);
        listView.setAdapter(adapter);
        initListener();
    }

    @Override
    public void init() {
        // If either extra is missing, the list stays null and is handed to the adapter as null.
        if (gangweiXml != null && zhineng != null) {
            dataDictBeanList = PullDemo.getsecondpull(gangweiXml, this, zhineng);
        }
    }

    @Override
    public void initView() {
        gangweiXml = getIntent().getStringExtra("gangwei");
        zhineng = getIntent().getStringExtra("zhineng");
        titleSelect = (TextView) findViewById(R.id.select_title);
        back = (LinearLayout) findViewById(R.id.back_contanir);
        listView = (ListView) findViewById(R.id.selector_lv);
        // Without a catalog name, the title keeps the layout's own text.
        if (zhineng != null) {
            titleSelect.setText(zhineng);
        }
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DataDictBean job = dataDictBeanList.get(position);
                EventBean eventBean = new EventBean();
                eventBean.setId(job.getId());
                eventBean.setContent(job.getName());
                Message msg = new Message();
                msg.obj = eventBean;
                // The same id and name also travel as an EventBean in a Message to
                // MyJianliActivity's handler, separately from the result intent below.
                MyJianliActivity.jobhandler.sendMessage(msg);

                Intent data = new Intent();
                data.putExtra("jobclazzId", job.getId());
                data.putExtra("jobclazzContent", job.getName());
                // The result is set before finish, so the starting activity receives it when this
                // one closes.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
