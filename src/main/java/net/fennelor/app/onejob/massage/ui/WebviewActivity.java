/*
 * Shows one web page in a WebView. onCreate reads the url, title and useImg extras, then calls
 * initView, initListener and init in that order, because init loads into the WebView that initView
 * finds and configures. Links clicked in the page open in the same view. The back key walks the
 * page history before closing the activity, while the header's left container closes it at once.
 */
package net.fennelor.app.onejob.massage.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.util.Loger;

/**
 * Shows the page of the "url" extra in a WebView, under the "title" extra (default 一点工作).
 * With the "useImg" extra the back control is shown as an image instead of text.
 */
public class WebviewActivity extends BaseFragmentActivity {

    private static final Loger loger = Loger.getLoger(WebviewActivity.class);

    private WebView webview;
    private TextView tvTitle;
    private String url;
    private String title;
    private String useImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        useImg = getIntent().getStringExtra("useImg");
        initView();
        initListener();
        init();
    }

    @Override
    public void init() {
        loger.i("Loading url: " + url);
        // A missing url extra leaves the WebView blank instead of loading anything.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title != null ? title : "一点工作");
        // Only presence counts here: any non-null useImg value swaps the text back control for the
        // image.
        if (useImg != null) {
            findViewById(R.id.webview_back_img).setVisibility(View.VISIBLE);
            findViewById(R.id.webview_back_text).setVisibility(View.GONE);
        }
        webview = (WebView) findViewById(R.id.webview);
        WebSettings setting = webview.getSettings();
        // JavaScript and DOM storage are turned on. Wide viewport with overview mode lays the page
        // out at its own width, then zooms it out to fit the screen.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDefaultTextEncodingName("UTF-8");
        // Links open in this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; only when there is no earlier page does it
        // fall to the default handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webview.destroy();
        super.onDestroy();
    }
}
