/*
 * Lets the user pick one entry from a list and hands the pick back through the launching intent.
 * The list comes from PullDemo.getpull, using whichever source extra init finds first, or it is
 * twenty year labels when the "workSeniority" extra is present. On a tap, the label and id are
 * written into getIntent() and set as the result. The activity then finishes, forwards a place
 * pick to SecondSelectActivity, or opens JobClazzActivity and finishes once that returns. The
 * extras read in onCreate decide what init loads, which adapter is used and which branch of the
 * tap handler runs.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.my.adapter.MySelectorAdapter;
import net.fennelor.app.onejob.my.adapter.MyjobYearAdapter;
import net.fennelor.app.onejob.util.PullDemo;

public class SelectorActivity extends BaseFragmentActivity{

    private String nativexml;
    private String xml;
    private ListView selectListView;
    private String place;
    private String education;
    private  String year;
    private String gangweixml;
    private LinearLayout back;
    private TextView selectTitle;

    /**
     * Rows for the dictionary adapter and the source of the id returned on a tap; it stays an
     * empty list when no source extra is set.
     */
    private List<DataDictBean> dataDictBeanList;
    /**
     * Year labels built in init, where row n stands for n years of seniority.
     */
    private List<String> yearList=new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        // initView reads only its own title extras straight from the intent, so it can run before
        // the fields below are filled.
        initView();
        selectListView = (ListView) findViewById(R.id.selector_lv);
        place=getIntent().getStringExtra("place");
        education=getIntent().getStringExtra("education");

        xml=getIntent().getStringExtra("xmlpath");
        nativexml = getIntent().getStringExtra("nativeplace");
        gangweixml = getIntent().getStringExtra("gangwei");
        year=getIntent().getStringExtra("workSeniority");
        Log.i("123","----gangwei---"+gangweixml);
        // init needs the source fields read above, and it must run before the adapters are made
        // because it builds dataDictBeanList and yearList.
        init();
        MySelectorAdapter adapter = new MySelectorAdapter(this,dataDictBeanList);
        selectListView.setAdapter(adapter);
        // When "workSeniority" is present, the year adapter replaces the one just set, so the rows
        // are year labels instead of dictionary entries.
        if(year!=null){
            MyjobYearAdapter yearAdapter=new MyjobYearAdapter(this,yearList);
            selectListView.setAdapter(yearAdapter);
        }
        initListener();
    }

    @Override
    public void init() {
        // Starts empty so the adapter gets a list even when none of the source extras is present.
        dataDictBeanList=new ArrayList<>();
        // Only the first non-null source is parsed, in the order xml, education, place, nativexml,
        // gangweixml; with both place and education set, education wins.
        if (xml!=null){
            dataDictBeanList=PullDemo.getpull(xml);
        }else if (education!=null){
            dataDictBeanList=PullDemo.getpull(education);

        }else if (place!=null){
            dataDictBeanList=PullDemo.getpull(place);
        }else if (nativexml!=null){
            dataDictBeanList=PullDemo.getpull(nativexml);

        }else if (gangweixml!=null){
            dataDictBeanList=PullDemo.getpull(gangweixml);
        }
        // Adds twenty labels on each call; with init run once from onCreate, the list holds "0年"
        // through "19年".
        for (int i = 0; i <20 ; i++) {
            yearList.add(i+"年");
        }
    }
    @Override
    public void initView() {
        back = (LinearLayout) findViewById(R.id.back_contanir);
        selectTitle = (TextView) findViewById(R.id.select_title);
        // The title checks run in sequence with no else, so the last non-null extra wins: with
        // "domicile" and "hopeJob" both set, the title shows the "hopeJob" text.
        if (getIntent().getStringExtra("domicile")!=null){
            selectTitle.setText(getIntent().getStringExtra("domicile"));
        }
      if (getIntent().getStringExtra("currentJobClazz")!=null){
            selectTitle.setText(getIntent().getStringExtra("currentJobClazz"));
        }
      if (getIntent().getStringExtra("workseniority")!=null){
            selectTitle.setText(getIntent().getStringExtra("workseniority"));
        }
      if (getIntent().getStringExtra("hopeCity")!=null){
            selectTitle.setText(getIntent().getStringExtra("hopeCity"));
        }
      if (getIntent().getStringExtra("hopeJob")!=null){
            selectTitle.setText(getIntent().getStringExtra("hopeJob"));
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
        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView selectTv = (TextView) view.findViewById(R.id.selector_item_tv);
                String label = selectTv.getText().toString();//获取的汉字
                // A year pick returns the row index as text: tapping the third row, "2年", stores
                // "2".
                if (year !=null) {
                    getIntent().putExtra("workSeniority", position+"");
                }else {
                    Log.i("123","position=========>"+dataDictBeanList.size());
                    // position indexes dataDictBeanList because the dictionary adapter is the one
                    // shown when year is null; the same label and id go under all three key pairs,
                    // so the caller can read whichever pair it uses.
                    String pickedId = dataDictBeanList.get(position).getId();
                    getIntent().putExtra("nation",label);
                    getIntent().putExtra("education",label);
                    getIntent().putExtra("nativeplace",label);
                    getIntent().putExtra("educationId",pickedId);
                    getIntent().putExtra("placeId", pickedId);
                    getIntent().putExtra("nationId", pickedId);
                }
                // jobtime receives the label in both branches.
                getIntent().putExtra("jobtime",label);
                // Each setResult call replaces the one before it, so the caller receives result
                // code 3 along with this intent.
                setResult(0, getIntent());
                setResult(1, getIntent());
                setResult(2, getIntent());
                setResult(3, getIntent());
                // A place pick goes on to SecondSelectActivity with the picked name and the place
                // source, and this screen finishes without waiting for it.
                if (place!=null){
                    Intent  intent = new Intent(SelectorActivity.this, SecondSelectActivity.class);
                    intent.putExtra("place",label);
                    intent.putExtra("locationxml",place);
                    startActivity(intent);
                    finish();
                }else if (gangweixml!=null){
                    Intent intent=new Intent(SelectorActivity.this,JobClazzActivity.class);
                    intent.putExtra("gangwei",gangweixml);
                    intent.putExtra("zhineng",label);
                    startActivityForResult(intent, 0);

                }else
                    finish();

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("123","request------>"+requestCode);
        Log.i("123","data--------?"+data);
        if (requestCode == 0&&data!=null) {
            getIntent().putExtra("jobclazzId",data.getStringExtra("jobclazzId"));
            getIntent().putExtra("jobclazzContent",data.getStringExtra("jobclazzContent"));
        }else if (requestCode == 1&&data!=null) {
            getIntent().putExtra("placename",data.getStringExtra("placename"));
            getIntent().putExtra("placeId",data.getStringExtra("placeId"));
        }
        finish();
    }
}
