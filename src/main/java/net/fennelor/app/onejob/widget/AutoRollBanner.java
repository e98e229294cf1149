/*
 * Banner that pages through a list of JobBannerEntity images loaded with Glide, with one dot per
 * entry shown beneath the images. setImgUrlData builds the dots and a fresh adapter. With more
 * than one entry, the adapter reports Integer.MAX_VALUE pages and maps each page index to an entry
 * by taking it modulo the list size, so paging forward never runs out. AutoRollRunnable advances
 * the pager every 3000 ms through a Handler, touching a page pauses it, and onPageSelected moves
 * the red dot. A short tap on a page is reported to HeaderViewClickListener as an entry index.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobBannerEntity;
import net.fennelor.app.onejob.util.DisplayUtil;

public class AutoRollBanner extends FrameLayout implements ViewPager.OnPageChangeListener {
	private List<JobBannerEntity> mDataList;

	private MyViewPager mViewPager;
	
	private LinearLayout mDotLl;

	private List<View> dotList = null;

	private MyAdapter mAdapter = null;

	private Handler mHandler = null;

	private AutoRollRunnable mAutoRollRunnable = null;
	
	/**
	 * Index of the dot that is currently red. It is set to 0 or to a position modulo the dot
	 * count, so onPageSelected can reset exactly that dot.
	 */
	private int prePosition = 0;

	private Context mContext;
	

	private HeaderViewClickListener headerViewClickListener;

	public AutoRollBanner(Context context) {
		this(context, null);
	}

	public AutoRollBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All three constructors end here. The layout must be inflated before initListener runs,
	 * because the page listener is attached to the inflated pager.
	 */
	public AutoRollBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mContext = context;

		initView();
		
		initData();
		
		initListener();
	}
	
	private void initView() {
		View.inflate(mContext, R.layout.lay_banner, this);
		
		mViewPager = (MyViewPager) findViewById(R.id.vp);
		
		mViewPager.setScrollble(false);
		
		mDotLl = (LinearLayout) findViewById(R.id.ll_dot);
	}

	private void initData() {
		dotList = new ArrayList<>();
		
		mAutoRollRunnable = new AutoRollRunnable();

		mHandler = new Handler();

		mAdapter = new MyAdapter();
	}
	
	private void initListener() {
		mViewPager.addOnPageChangeListener(this);
	}
	
	/**
	 * Can be called again to replace the data: the dots are rebuilt and a new adapter is set. A
	 * null list is treated as empty, which gives an adapter with no pages.
	 */
	public void setImgUrlData(List<JobBannerEntity> dataList) {
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
		this.mDataList = dataList;

		if (mDataList != null && !mDataList.isEmpty()) {
			dotList.clear();
			mDotLl.removeAllViews();
			prePosition = 0;

			// All dots share this one params object: each dot is 20 by 20 pixels, with a right
			// margin of 5 dp converted to pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);

			for (int i = 0; i < mDataList.size(); i++) {
				View dotIv = new View(mContext);
				if (i == 0) {
					dotIv.setBackgroundResource(R.drawable.arl_red_dot);
				} else {
					dotIv.setBackgroundResource(R.drawable.arl_white_dot);
				}

				params.setMargins(0, 0, DisplayUtil.dip2px(mContext, 5), 0);
				dotIv.setLayoutParams(params);
				mDotLl.addView(dotIv);
				dotList.add(dotIv);
			}
		}

		mAdapter = new MyAdapter();

		mViewPager.setAdapter(mAdapter);

		// start far from page 0 so the banner can also be swiped backwards
		mViewPager.setCurrentItem(dataList.size() + 10000);

		// Rolling only starts with two or more entries. A single entry gets one page, and its lone
		// dot is hidden.
		if (dataList.size() > 1) {
			startRoll();
		}
		if (dataList.size() == 1) {
			dotList.get(0).setVisibility(View.GONE);
		}

	}
	
	public void setOnHeaderViewClickListener(HeaderViewClickListener headerViewClickListener) {
		this.headerViewClickListener = headerViewClickListener;
	}

	public void startRoll() {
		mAutoRollRunnable.start();
	}

	public void stopRoll() {
		mAutoRollRunnable.stop();
	}


	private class MyAdapter extends PagerAdapter {

		/**
		 * ImageViews removed in destroyItem are kept here and handed out again by instantiateItem,
		 * so paging through many positions reuses a few views instead of creating new ones.
		 */
		private List<ImageView> imgCache = new ArrayList<>();

		@Override
		public int getCount() {
			// With one entry or none, the count is the real size, so there is nothing to page to.
			// Otherwise Integer.MAX_VALUE pages let the pager keep moving forward.
			return mDataList.size() > 1 ? Integer.MAX_VALUE : mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object == null || !(object instanceof ImageView)) {
				return;
			}

			ImageView iv = (ImageView) object;

			container.removeView(iv);

			imgCache.add(iv);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {

			ImageView iv = null;
			if (imgCache.size() > 0) {
				iv = imgCache.remove(0);
			} else {
				iv = new ImageView(mContext);
			}
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			final int position2 = position;
			// A new listener is set on every instantiate and replaces the one a recycled view
			// carried, so position2 matches the page this view now shows.
			iv.setOnTouchListener(new OnTouchListener() {

				private int downX = 0;
				private long  downTime = 0;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mAutoRollRunnable.stop();
						
						// getX is the view's position inside the pager, not the touch point. If
						// the page moved between down and up, the two values differ and no click
						// is reported.
						downX = (int) v.getX();
						downTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						mAutoRollRunnable.start();
						
						int moveX = (int) v.getX();
						long moveTime = System.currentTimeMillis();
						// a short tap without movement counts as a click
						if (headerViewClickListener != null && downX ==moveX && (moveTime-downTime < 500)) {
							// Page position 10004 with 3 entries is reported as entry 10004 % 3 =
							// 2.
							headerViewClickListener.HeaderViewClick(position2 % mDataList.size());
							
						}
						break;

					case MotionEvent.ACTION_CANCEL:
						mAutoRollRunnable.start();
						break;

					default:
						break;
					}

					// Returning true claims the gesture, so its later ACTION_UP or ACTION_CANCEL
					// reaches this listener and restarts rolling.
					return true;
				}
			});
			


			// Loads imgSrc + bannerImgDir + "/" + the entry id + ".jpg", and shows bg_img if the
			// load fails.
			Glide.with(mContext).load(ApiConstant.imgSrc+ApiConstant.bannerImgDir+"/"+mDataList.get(position % mDataList.size()).id+".jpg").error(R.drawable.bg_img).into(iv);

			container.addView(iv);
			return iv;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Relies on at least one dot existing, because the modulo divides by the dot count.
		// Example: with 3 dots, moving to page 10004 turns the old dot white and turns dot 10004 %
		// 3 = 2 red, which becomes prePosition.
		dotList.get(prePosition).setBackgroundResource(
				R.drawable.arl_white_dot);
		dotList.get(position % dotList.size()).setBackgroundResource(
				R.drawable.arl_red_dot);

		prePosition = position % dotList.size();
	}

	private class AutoRollRunnable implements Runnable {
		boolean isRunning = false;
		
		/**
		 * The isRunning guard keeps repeated start calls, such as one per ACTION_UP, from queueing
		 * extra posts. removeCallbacks drops any post still pending before the new 3000 ms delay.
		 */
		public void start() {
			if (!isRunning) {
				isRunning = true;
				
				mHandler.removeCallbacks(this);
				
				mHandler.postDelayed(this, 3000);
			}
		}
		
		public void stop() {
			if (isRunning) {
				mHandler.removeCallbacks(this);
				isRunning = false;
			}
		}
		
		@Override
		public void run() {
			// The runnable reposts itself. The cycle ends through stop, or when the list holds one
			// item or fewer; either way a later start begins it again.
			if (isRunning) {
				if (mDataList.size()>1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					
					mHandler.postDelayed(this, 3000);
				} else {
					isRunning = false;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping here removes the pending post, so the Handler no longer advances a pager that
		// has left the window.
		stopRoll();
	}

	/**
	 * Receives the entry index, from 0 to size - 1, not the raw pager position.
	 */
	public interface HeaderViewClickListener {
		void HeaderViewClick(int position);

	}

}
