/*
 * Shows one full-size image, loaded asynchronously by Universal Image Loader in onCreate from a
 * URL built from ApiConstant.SALARY_PIC, the "salrayId" intent extra and ".jpg".
 */
package net.fennelor.app.onejob.find.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.adapter.AdapterImageUtil;

public class LargeImageActivity extends BaseFragmentActivity {
    private ImageView largeImage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.largeactivity);
        largeImage = (ImageView)findViewById(R.id.imag);
        // For an id "42" this gives SALARY_PIC + "42.jpg"; without the extra, string concatenation
        // inserts "null".
        String uri = ApiConstant.SALARY_PIC+getIntent().getStringExtra("salrayId")+".jpg";

        ImageLoader.getInstance().displayImage(uri, largeImage, AdapterImageUtil.getDisplayImageoptions());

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
}
