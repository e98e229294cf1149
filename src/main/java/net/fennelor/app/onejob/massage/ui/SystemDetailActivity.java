/*
 * Shows one system message in full, fetched by the messageId extra from the endpoint given in the
 * url extra. onCreate binds the views, reads url before init because init posts to it, and then
 * wires the back image to close the screen. On a successful reply the time, title and content are
 * filled in, and the picture is loaded only when the message says it has one.
 */
package net.fennelor.app.onejob.massage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.adapter.AdapterImageUtil;
import net.fennelor.app.onejob.massage.bean.SysDetailBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

public class SystemDetailActivity extends BaseFragmentActivity {
    private ImageView sysDetailBackimg;
    private ImageView sysDetailContentimg;
    private TextView sysDetailhair;
    private TextView sysDetailtime;
    private TextView sysDetailContent;
    private TextView sysDetailtitle;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_detail);
        initView();
        url = getIntent().getStringExtra("url");
        init();
        initListener();
    }

    @Override
    public void init() {
        RequestParams params = new RequestParams();
        params.put("messageId", getIntent().getStringExtra("messageId"));
        // The request carries only messageId; the whole screen depends on this one reply, and
        // nothing here refreshes it later.
        HttpClientUtil.post(this, url, params, new InnerResponseHandler(SysDetailBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                SysDetailBean sysDetailBeans = (SysDetailBean) baseBean;
                // A null bean leaves every field at its layout text.
                if (sysDetailBeans != null) {
                    sysDetailtime.setText(sysDetailBeans.getData().getItem().getTime());
                    sysDetailtitle.setText(sysDetailBeans.getData().getItem().getTitle());
                    // havePic is 1 when there is a picture; the image is then loaded from
                    // MESSAGE_PIC followed by the message id and .jpg, so id 42 gives MESSAGE_PIC
                    // + "42.jpg". With any other value the image view keeps its layout visibility.
                    if (sysDetailBeans.getData().getItem().getHavePic() == 1) {
                        sysDetailContentimg.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(ApiConstant.MESSAGE_PIC + sysDetailBeans.getData().getItem().getId() + ".jpg", sysDetailContentimg, AdapterImageUtil.getDisplayImageoptions());
                    }
                    sysDetailContent.setText(sysDetailBeans.getData().getItem().getContent());
                }
            }
        });
    }

    @Override
    public void initView() {
        sysDetailBackimg = (ImageView) findViewById(R.id.sysdetail_back_img);
        sysDetailContentimg = (ImageView) findViewById(R.id.sysdetail_content_img);
        sysDetailhair = (TextView) findViewById(R.id.sysdetail_hair);
        sysDetailtime = (TextView) findViewById(R.id.sysdetail_time);
        sysDetailContent = (TextView) findViewById(R.id.sysdetail_content);
        sysDetailtitle = (TextView) findViewById(R.id.sysdetail_title);
    }

    @Override
    public void initListener() {
        sysDetailBackimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
