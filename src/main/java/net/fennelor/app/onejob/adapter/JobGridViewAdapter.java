/*
 * Fills a grid of job categories with one icon and one label per JobCatalogEntity, reusing each
 * cell's GvViewHolder through the view tag. The page value fixed in the constructor picks where
 * icons come from. On page 0, each entry uses either a bundled drawable or a remote image,
 * depending on its isUrl flag. On any other page, the icon always comes from imgUrl through the
 * shared image loader.
 */
package net.fennelor.app.onejob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.helper.ImageHelper;
import net.fennelor.app.onejob.image.BaseImageLoaderProvider;

public class JobGridViewAdapter extends BaseAdapter {

	/**
	 * 排序
	 */
	public static final String[] sort={"附近","名企","全部"};
	/**
	 * 图片
	 */
	public static final int[] icon={R.drawable.icon_nearby,
			R.drawable.icon_company,
			R.drawable.icon_worker,
			R.drawable.icon_all,
			R.drawable.icon_part_time_job,
			R.drawable.icon_all,
			R.drawable.icon_worker,
			R.drawable.icon_worker,
			R.drawable.icon_mechanic,
			R.drawable.icon_retail,
			R.drawable.icon_food};
	/**
	 * Must be non-null, because getCount calls size() on it directly.
	 */
	private List<JobCatalogEntity> workCatalogEntityList;
	private Context mContext;
	private LayoutInflater inflater;
	private int page;
	private BaseImageLoaderProvider imageLoader;

	public JobGridViewAdapter(Context context,int page,List<JobCatalogEntity> workCatalogEntityList){
		this.inflater = LayoutInflater.from(context);
		this.page=page;
		// Images load through the provider held by the ImageHelper singleton, fetched once per
		// adapter.
		imageLoader=ImageHelper.instance().getProvider();
		mContext=context;
		this.workCatalogEntityList=workCatalogEntityList;		
	}
	@Override
	public int getCount() {
		return workCatalogEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GvViewHolder gvh = null;
		// New cells are inflated and their views cached in the tag; recycled cells read the cached
		// holder back.
		if (convertView == null) {
			gvh = new GvViewHolder();
			convertView = inflater.inflate(R.layout.work_gridview_item, null);
			gvh.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			gvh.ItemText = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(gvh);
		} else {
			gvh = (GvViewHolder) convertView.getTag();
		}
		if(page==0){
			// Page 0 example: an entry with isUrl false shows the resource id in its drawable
			// field; with isUrl true, its imgUrl is loaded instead.
			if(!workCatalogEntityList.get(position).isUrl){
				gvh.ItemImage.setImageResource(workCatalogEntityList.get(position).drawable);
				gvh.ItemText.setText(workCatalogEntityList.get(position).name);
			}else{
				imageLoader.loadImage(mContext, workCatalogEntityList.get(position).imgUrl,gvh.ItemImage);
				gvh.ItemText.setText(workCatalogEntityList.get(position).name);			
			}

		}else{
			imageLoader.loadImage(mContext, workCatalogEntityList.get(position).imgUrl,gvh.ItemImage);	
			gvh.ItemText.setText(workCatalogEntityList.get(position).name);
		}
		
		return convertView;
	}
}
