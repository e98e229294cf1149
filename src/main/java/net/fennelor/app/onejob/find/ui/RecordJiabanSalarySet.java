/*
 * A screen that sets its title text and closes itself when the left title-bar container is tapped.
 * onCreate runs initView before initListener, and both look up views in the layout set just before
 * them.
 */
package net.fennelor.app.onejob.find.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;

/**
 * Overtime salary settings, opened from RecordJiaBanActivity's setting icon.
 */
public class RecordJiabanSalarySet extends BaseFragmentActivity {
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordjiaban_salary_set);
        initView();
        initListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("加班工资设置");
    }

    @Override
    public void initListener() {
        // finish() closes only this activity, returning to whichever screen started it.
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
