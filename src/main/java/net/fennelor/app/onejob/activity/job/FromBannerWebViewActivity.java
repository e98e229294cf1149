/*
 * Shows a web page whose address and title come from the launching intent's "url" and "name"
 * extras. The WebView loads http and https links itself. Any other link opens in another app only
 * when its scheme prefix is on a fixed allow-list. Downloads go to whatever app can view the link,
 * and page requests for location go through a Yes/No dialog. The Back key steps back through the
 * WebView's history before it closes the screen.
 */
package net.fennelor.app.onejob.activity.job;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.util.Loger;

public class FromBannerWebViewActivity extends BaseFragmentActivity {

    /**
     * One logger is shared by every instance of the activity and is used only for diagnostic
     * messages about navigation and permission events.
     */
    private static Loger loger = Loger.getLoger(FromBannerWebViewActivity.class);

    private String url;

    private String name;

    private WebView webview;

    private TextView tvTitle;

    /**
     * 接受的支持Scheme的前缀
     */
    private static final List<String> allowSchemes = Arrays.asList("weixin://",
            "alipays://");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_banner_web_view);

        webview = (WebView) findViewById(R.id.wb_job);

        // Both extras are read once here. A missing "url" is passed unchanged to loadUrl at the
        // end of onCreate.
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");

        tvTitle = (TextView) findViewById(R.id.tv_title);
        // This is the default title and colour. It is replaced further down only when a "name"
        // extra was supplied.
        tvTitle.setText("一点工作");
        tvTitle.setTextColor(getResources().getColor(R.color.blue));

        // JavaScript, DOM storage, the web database and script-opened windows are all enabled so
        // that scripted banner pages can run. Wide viewport and zoom let desktop-width pages be
        // scaled.
        WebSettings setting = webview.getSettings();
        setting.setDatabaseEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setSupportZoom(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        setting.setGeolocationEnabled(true);                  //允许获取地理位置
        // The WebView stores per-origin location permissions here, in the app's private files
        // directory.
        setting.setGeolocationDatabasePath(getFilesDir().getPath());

        // Downloads are not handled in the WebView. The link is passed to whichever app can view
        // that URI; with none, it is only logged.
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                loger.w("Download url: " + url);

                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the URI.
                    // The catch turns that into a log line instead of a crash.
                    startActivity(intent);
                } catch (Exception e) {
                    loger.w("Can not view download url: " + url);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
                loger.i("invoke onGeolocationPermissionsHidePrompt");
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // The prompt is answered asynchronously: the page's location request waits until a
                // dialog button calls the stored callback.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        FromBannerWebViewActivity.this);
                builder.setMessage("是否允许获取您的位置?");

                DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int clickedButton) {
                        if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
                            // The third argument asks the WebView to remember the choice, so this
                            // origin is not prompted again. A denial is remembered the same way.
                            callback.invoke(origin, true, true);
                        } else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
                            callback.invoke(origin, false, false);
                        }
                    }
                };

                builder.setPositiveButton("允许", dialogButtonOnClickListener);
                builder.setNegativeButton("拒绝", dialogButtonOnClickListener);
                builder.show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                loger.i("invoke onGeolocationPermissionsShowPrompt");
            }
        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                /**
                 * http:// 用WebView打开，否则用调起
                 */
                if (url.startsWith("http")) {
                    loger.w("Go to url: " + url);
                    view.loadUrl(url);
                } else {

                    loger.w("Try to scheme url: " + url);

                    String scheme = url.substring(0, url.indexOf("://") + 3);

                    // 支持URL Scheme的前缀
                    if (allowSchemes.contains(scheme)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            loger.w("Can not invoke scheme url: " + url);
                        }
                    } else {
                        loger.i("Indore scheme url: " + url);
                    }
                }
                // Returning true tells the WebView it must not load the URL itself, including the
                // http case, which was already loaded explicitly above.
                return true;
            }
        });

        findViewById(R.id.leftContainer).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        // This finds the same title view again. When "name" is null, the default title set earlier
        // stays.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (name != null) {
            tvTitle.setText(name);
        }

        loger.i("Loading url: " + url);
        webview.loadUrl(url);
    }


    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consume = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Back is consumed only while there is WebView history. On the first page it falls
            // through to super, which by default closes the activity.
            if (webview.canGoBack()) {
                webview.goBack(); // goBack()表示返回WebView的上一页面
                consume = true;
            }
        }

        if (!consume) {
            consume = super.onKeyDown(keyCode, event);
        }

        return consume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView after super releases its native resources once the activity is
        // gone.
        webview.destroy();
    }
}
