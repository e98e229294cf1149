/*
 * Shows a single message in detail. onCreate binds the views and sets the header, then init posts
 * the messageId extra to the detail endpoint, and the response callback fills in the title, time,
 * optional picture and body text. A messageType extra of "QZ" changes two things: the header shows
 * the title extra instead of the fixed "详情" text, and the title view is hidden. The back image
 * closes the screen.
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
import net.fennelor.app.onejob.massage.bean.DetailBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

public class DetailActivity extends BaseFragmentActivity {
    private ImageView backImag;
    private TextView hairTv;
    private TextView titleTv;
    private TextView timeTv;
    private ImageView contentIv;
    private TextView contentTv;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Views are bound before the request is sent because both the header setup here and the
        // response callback in init write into them.
        initView();
        getIntent();
        init();
        initListener();
    }

    @Override
    public void init() {
        RequestParams params=new RequestParams();
        params.put("messageId", getIntent().getStringExtra("messageId"));
        HttpClientUtil.post(this, ApiConstant.OneAdviceDetail_Url,params, new InnerResponseHandler(DetailBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                DetailBean detailBean = (DetailBean) bean;
                // Only the bean itself is null-checked; its data and item are read as if always
                // present.
                if (detailBean!=null){
                    // For "QZ" the header already shows the title taken from the intent (see
                    // initView), so the title line is removed rather than shown twice.
                    if ("QZ".equals(getIntent().getStringExtra("messageType"))){
                        titleTv.setVisibility(View.GONE);
                    }else{
                        titleTv.setText(detailBean.getData().getItem().getTitle());
                    }

                  timeTv.setText(detailBean.getData().getItem().getTime());
                   // A havePic of 1 shows the picture, loaded from MESSAGE_PIC followed by the
                   // item id and ".jpg", so an id of 42 gives MESSAGE_PIC + "42.jpg". Any other
                   // value sets GONE, so the image takes no space in the layout.
                   if (detailBean.getData().getItem().getHavePic()==1){
                       contentIv.setVisibility(View.VISIBLE);
                       ImageLoader.getInstance().displayImage((ApiConstant.MESSAGE_PIC+detailBean.getData().getItem().getId()+".jpg"), contentIv, AdapterImageUtil.getDisplayImageoptions());
                   }else{
                       contentIv.setVisibility(View.GONE);
                   }
                  contentTv.setText(detailBean.getData().getItem().getContent());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void initView() {
        backImag = (ImageView) findViewById(R.id.detail_back_img);
        hairTv = (TextView) findViewById(R.id.detail_hair);
        titleTv = (TextView) findViewById(R.id.detail_title);
        timeTv = (TextView) findViewById(R.id.detail_time);
        contentTv = (TextView) findViewById(R.id.detail_content);
        contentIv = (ImageView) findViewById(R.id.detail_content_img);
        // Bolds the title by setting the paint's fake-bold flag, so no bold typeface is needed.
        titleTv.getPaint().setFakeBoldText(true);
        if ("QZ".equals(getIntent().getStringExtra("messageType"))){
            hairTv.setText(getIntent().getStringExtra("title"));
        }else {
            hairTv.setText("详情");
        }

    }

    @Override
    public void initListener() {
        backImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
