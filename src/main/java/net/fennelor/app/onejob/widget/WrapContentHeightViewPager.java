/*
 * ViewPager that pages a catalog grid eight entries at a time and sizes its own height to its
 * content. init cuts the list into pages, inflates one HeaderGridView per page with a
 * JobGridViewAdapter, and sets all the pages through a JobViewPagerAdapter. onMeasure then fits
 * the pager's height to the tallest attached page.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.adapter.JobGridViewAdapter;
import net.fennelor.app.onejob.adapter.JobViewPagerAdapter;
import net.fennelor.app.onejob.entity.JobCatalogEntity;

public class WrapContentHeightViewPager extends ViewPager {
	private List<View> pageViews;
	
	public WrapContentHeightViewPager(Context context) {
		super(context);
	}
	
	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Each child is measured with an unspecified height to get its natural height, and the
		// tallest one wins. That height is doubled when more than four children are attached: a
		// tallest page of 300 px with five children gives an exact 600 px.
		int height = 0;
		int scale = 1;
		
		if((getChildCount())>4) {
			scale = 2;
		}
		
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h  = child.getMeasuredHeight();
			
			if (h>height) {
				height = h;
			}
		}
		
		int heightSpec = MeasureSpec.makeMeasureSpec(height * scale, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec,heightSpec);
	}
	
	/**
	 * Returns the page count. Example: 19 entries give 19 / 8 = 2, plus one page for the remainder
	 * of 3, so 3 pages holding entries 0–7, 8–15 and 16–18. Null data gives 0 pages and an empty
	 * adapter. Every grid shares the given item click listener, and each JobGridViewAdapter also
	 * receives its page index.
	 */
	public int init(List<JobCatalogEntity>  data, AdapterView.OnItemClickListener mgvOnItemClickListener) {
		int dataNum = 0;
		if (data != null) {
			dataNum += data.size();
		}
		
		int pageNum = dataNum/8;
		
		if (dataNum%8 != 0) {
			pageNum+=1;
		}
		
		pageViews = new ArrayList<>();
		
		Context context = getContext();
		for (int i = 0; i < pageNum; i++) {
			List<JobCatalogEntity> subList = new ArrayList<>();
			
			for (int k = i*8; k < (i+1)*8; k++) {
				if (k <= data.size()-1) {
					subList.add(data.get(k));
				}
			}
			
			HeaderGridView gridView = (HeaderGridView) LayoutInflater.from(context).inflate(R.layout.work_gridview, null);
			
			gridView.setAdapter(new JobGridViewAdapter(context, i, subList));
			
			gridView.setOnItemClickListener(mgvOnItemClickListener);
			pageViews.add(gridView);
		}
		
		setAdapter(new JobViewPagerAdapter(pageViews));
		
		return pageNum;
	}


}
