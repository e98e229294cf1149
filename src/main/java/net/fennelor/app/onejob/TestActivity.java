/*
 * Lets a developer choose which common.json address the splash screen fetches: a typed address,
 * the configured default in ApiConstant.commonJsonSrc, or one of three fixed addresses. Every
 * button ends in returnSplash, which marks the environment as handled and launches a new
 * SplashActivity with the choice as its url extra. This screen is not finished, so it stays on the
 * back stack.
 */
package net.fennelor.app.onejob;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.fennelor.app.onejob.common.constant.ApiConstant;

public class TestActivity extends AppCompatActivity {

    private static String test_url = "http://192.168.11.248:8080/web-app-1.0-SNAPSHOT/app-json/common.json";
    private static String jicheng_url = "http://192.168.11.249:8080/web-app-1.0-SNAPSHOT/app-json/common.json";
    private static String test2_url = "http://app.example/web-app/app-json/common.json";
    EditText mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mUrl = (EditText) findViewById(R.id.et_url);

        findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; whitespace-only input passes and is trimmed to an
                // empty url, which SplashActivity uses because it is not null.
                if (TextUtils.isEmpty(mUrl.getText())) {
                    Toast.makeText(TestActivity.this, "输入地址", Toast.LENGTH_SHORT).show();
                } else {
                    returnSplash(mUrl.getText().toString().trim());
                }
            }
        });

        findViewById(R.id.btn_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSplash(ApiConstant.commonJsonSrc);
            }
        });

        findViewById(R.id.btn_jicheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSplash(jicheng_url);
            }
        });

        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSplash(test_url);
            }
        });

        findViewById(R.id.btn_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSplash(test2_url);
            }
        });
    }

    private void returnSplash(String url) {
        // Must be set before the start so the new splash takes its normal path instead of opening
        // this screen again.
        SplashActivity.envProcessed = true;
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
