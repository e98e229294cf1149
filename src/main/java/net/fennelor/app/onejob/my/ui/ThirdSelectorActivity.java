/*
 * Shows a third-level list of places, parsed by PullDemo.getthirdpull from the "thirdPlacexml"
 * source for the "thirdPlace" parent, and returns the tapped name with RESULT_OK. init has to run
 * before the adapter is made because it fills dataDictBeanList.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.my.adapter.MySelectorAdapter;
import net.fennelor.app.onejob.util.PullDemo;

public class ThirdSelectorActivity extends BaseFragmentActivity {
    private ListView thirdListView;
    /**
     * Stays null unless both place extras are present.
     */
    private List<DataDictBean> dataDictBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        thirdListView = (ListView) findViewById(R.id.selector_lv);
        init();
        MySelectorAdapter adapter = new MySelectorAdapter(this, dataDictBeanList);
        thirdListView.setAdapter(adapter);
        initListener();
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        String place = intent.getStringExtra("thirdPlace");
        String placexml = intent.getStringExtra("thirdPlacexml");

        intent.getStringExtra("gangwei");
        intent.getStringExtra("zhineng");

        // Nothing is parsed unless both extras are set.
        if (place != null && placexml != null) {
            dataDictBeanList = PullDemo.getthirdpull(placexml, this, place);
        }
    }

    @Override
    public void initView() {

    }

    /**
     * A tap returns the picked name as "place", the key SelectorActivity hands the places on with.
     */
    @Override
    public void initListener() {
        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataDictBeanList, the list that backs the adapter.
                setResult(RESULT_OK, new Intent().putExtra("place", dataDictBeanList.get(position).getName()));
                finish();
            }
        });
    }
}
