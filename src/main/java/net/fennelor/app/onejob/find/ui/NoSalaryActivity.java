/*
 * Shows a fixed no-salary screen whose cancel text closes the activity; onCreate sets the layout,
 * finds the view and then binds its listener.
 */
package net.fennelor.app.onejob.find.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;

public class NoSalaryActivity extends BaseFragmentActivity {
    private TextView nosalaryCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nosalary);
        // initView must come before initListener, because the listener is set on the view that
        // initView looks up.
        initView();
        initListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        nosalaryCancel = (TextView) findViewById(R.id.nosalary_cancel);
    }

    @Override
    public void initListener() {
        nosalaryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
