/*
 * Static help page whose only behaviour is closing itself from a back image.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;

public class AwaysQustionActivity extends BaseFragmentActivity {

    private ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aways_qustion);
        initView();
        initListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        // The back image is looked up here and is wired up later in initListener, so initView must
        // run first.
        back= (ImageView) findViewById(R.id.system_back_img);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
