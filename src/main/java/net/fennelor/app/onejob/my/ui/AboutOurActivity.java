/*
 * Shows a titled screen with the installed version name read from the package manager; the back
 * area finishes it. onCreate looks up the views before it fills them, because init writes into
 * versionTv.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;

/**
 * 关于我们: the app's name, installed version and a short description.
 */
public class AboutOurActivity extends BaseFragmentActivity {

    private TextView tvTitle;
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our);
        initView();
        init();
        initListener();
    }

    @Override
    public void init() {
        // Asks the platform for this app's own package. If NameNotFoundException is thrown, the
        // trace is printed and the version label keeps its layout text.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, a versionName of 1.2 shows as "版本号：1.2".
            versionTv.setText("版本号：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("关于我们");
        versionTv = (TextView) findViewById(R.id.about_version);
    }

    @Override
    public void initListener() {
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
