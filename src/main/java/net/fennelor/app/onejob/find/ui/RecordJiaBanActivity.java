/*
 * Shows the overtime record screen, whose settings icon opens RecordJiabanSalarySet; onCreate runs
 * initView before initListener because the listener needs the view that initView finds.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;

public class RecordJiaBanActivity extends BaseFragmentActivity{
     private ImageView jiabanSalarySet ;

    @Override
    public void init() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordjiaban);

        initView();
        initListener();
    }

    @Override
    public void initView() {
        jiabanSalarySet = (ImageView) findViewById(R.id.record_jiabansalary_set);
    }

    @Override
    public void initListener() {

       // Opens the salary settings screen each time the icon is tapped.
       jiabanSalarySet.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(RecordJiaBanActivity.this, RecordJiabanSalarySet.class);
               startActivity(intent);
           }
       });
    }


}
