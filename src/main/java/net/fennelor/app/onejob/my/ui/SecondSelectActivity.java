/*
 * Lists second-level choices that PullDemo.getsecondpull reads, either from the "locationxml"
 * extra with "place" or from the "gangwei" extra with "zhineng". It then reports the tapped item
 * to two other screens. initView stores the extras and binds the views, init loads the list, and
 * onCreate hands the list to a MySelectorAdapter before attaching listeners.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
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

public class SecondSelectActivity extends BaseFragmentActivity{

    private LinearLayout back;
    private TextView titleSelect;
    private List<DataDictBean> dataDictBeanList;

    private String gangweiXml;
    private String  zhineng;
    private String place;

    private ListView listView;
    private String placeXml;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        initView();
        // init must follow initView because it reads the extras that initView stores; with neither
        // pair present the list stays null and is passed to the adapter as is.
        init();
        Log.i("123","---------->"+dataDictBeanList);
        MySelectorAdapter adapter = new MySelectorAdapter(this,dataDictBeanList);
        listView.setAdapter(adapter);

        initListener();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void init() {

        // Each pair needs both values non-null, and the place pair wins when both pairs are
        // complete.
        if (placeXml!=null&&place!=null) {
            dataDictBeanList = PullDemo.getsecondpull(placeXml, this, place);
        } else if (gangweiXml!=null&&zhineng!=null){
            dataDictBeanList=PullDemo.getsecondpull(gangweiXml, this, zhineng);
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        //获取之前传过来的place
        place = intent.getStringExtra("place");
        placeXml = intent.getStringExtra("locationxml");
        gangweiXml = intent.getStringExtra("gangwei");
        zhineng = intent.getStringExtra("zhineng");

        titleSelect = (TextView) findViewById(R.id.select_title);
        back = (LinearLayout) findViewById(R.id.back_contanir);
        listView = (ListView) findViewById(R.id.selector_lv);

        // Only a "place" extra sets the title; when the screen is opened with the other pair, the
        // title keeps the layout's text.
        if (intent.getStringExtra("place")!=null){
            titleSelect.setText(intent.getStringExtra("place"));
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
                TextView itemTv = (TextView) view.findViewById(R.id.selector_item_tv);
                String content = itemTv.getText().toString();
                // The id is taken from the list by row position, while the text is read from the
                // tapped row's own view.
                String pickedId = dataDictBeanList.get(position).getId();

                Message msg = new Message();

                EventBean eventBean = new EventBean();
                Log.i("123","000000000"+pickedId);
                eventBean.setId(pickedId);
                eventBean.setContent(content);
                msg.obj = eventBean;
                MyJianliActivity.handler.sendMessage(msg);
                // A second Message is built because one already queued can't be sent again; both
                // carry the same EventBean, the first with what left at 0 and the second with what
                // set to 1.
                Message hopeMsg = new Message();
                hopeMsg.obj = eventBean;
                hopeMsg.what=1;
                HopeWorkActivity.handler.sendMessage(hopeMsg);
                finish();
            }
        });
    }
}
