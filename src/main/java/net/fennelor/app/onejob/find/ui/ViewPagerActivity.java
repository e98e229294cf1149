/*
 * A full-screen pager over image URLs read from the starting intent. init() reads the extras and
 * builds shared display options. initView() installs a PagerAdapter that creates one ImageView per
 * page on demand and removes it when the pager drops it, then jumps to the start page and sets the
 * counter. initListener() keeps the counter in step with swipes. The order in onCreate matters:
 * initView needs iconUrls and options from init, and initListener needs the pager from initView.
 */
package net.fennelor.app.onejob.find.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;

/**
 * A post's pictures full screen, one a page: extras "iconUrls" (the picture URLs) and "picIndex"
 * (the page shown first). A tap on a picture closes the screen.
 */
public class ViewPagerActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private TextView tvIndex;
    private ArrayList<String> iconUrls;
    private int picIndex;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        init();
        initView();
        initListener();
    }

    @Override
    public void init() {
        iconUrls = getIntent().getStringArrayListExtra("iconUrls");
        // A missing extra becomes an empty list, so getCount and showIndex work without null
        // checks, and the pager then has no pages.
        if (iconUrls == null) {
            iconUrls = new ArrayList<String>();
        }
        picIndex = getIntent().getIntExtra("picIndex", 0);
        // Built once and shared by every page. The bg_img placeholder covers loading, empty URLs
        // and failures, bitmaps go into the loader's memory cache, and RGB_565 uses 2 bytes a
        // pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_img)
                .showImageForEmptyUri(R.drawable.bg_img)
                .showImageOnFail(R.drawable.bg_img)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_poster_imgs);
        tvIndex = (TextView) findViewById(R.id.tv_poster_img_index);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return iconUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so the object returned by instantiateItem
                // is compared to the view by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ViewPagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(iconUrls.get(position), imageView, options);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view is all the cleanup. The bitmap may still sit in the loader's
                // memory cache when the page is revisited.
                container.removeView((View) object);
            }
        });
        // An out-of-range picIndex is ignored and the pager stays on page 0, for example picIndex
        // 5 with 3 URLs.
        if (picIndex >= 0 && picIndex < iconUrls.size()) {
            viewPager.setCurrentItem(picIndex);
        }
        // Uses the pager's actual item rather than picIndex, so the counter is right even when
        // picIndex was rejected.
        showIndex(viewPager.getCurrentItem());
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // A 1-based counter: position 0 of 3 shows 1/3. The counter is blank when there are no
        // pictures.
        tvIndex.setText(iconUrls.isEmpty() ? "" : (position + 1) + "/" + iconUrls.size());
    }
}
