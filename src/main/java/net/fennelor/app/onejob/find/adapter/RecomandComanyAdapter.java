/*
 * Shows recommended companies as rows of item_hot_company with the company name, a member count
 * and a logo loaded by URL from the company's outside id. A tap on the add text view calls
 * addIntoComunity with the entry's id and the entry itself. That method has an empty body in this
 * class, so any action comes from an override. Row views are reused, but their children are looked
 * up again on each bind.
 */
package net.fennelor.app.onejob.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.RecomandCompanyItem;

public class RecomandComanyAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<RecomandCompanyItem.RecomandCompanyBeanItem> list = new ArrayList<RecomandCompanyItem.RecomandCompanyBeanItem>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions roundOption;
	public static final int TYPE_MY = 2001;
	public static final int TYPE_NOMAL = 2002;
	String picDir;
	public int type;

	public RecomandComanyAdapter(Context mContext,
			List<RecomandCompanyItem.RecomandCompanyBeanItem> list) {
		inflater = LayoutInflater.from(mContext);
		mImageLoader = ImageLoader.getInstance();
		// Logos fall back to bg_img when loading fails or the URI is empty, and are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.bg_img)
				.showImageOnFail(R.drawable.bg_img)
				.showImageForEmptyUri(R.drawable.bg_img).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		context = mContext;
		this.list = list;
		this.picDir = picDir;
	}


	
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, but there is no holder, so the four findViewById
		// lookups run on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_company, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_company);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tv_commpany_num);
		TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_comany_toverify);
		// The listener is replaced on each bind, so a tap sends the entry at the view's current
		// position.
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addIntoComunity(list.get(position).getId(),list.get(position));
				
			}
		});
		ImageView ivHead =  (ImageView) convertView.findViewById(R.id.iv_company_img);
		tvName.setText(list.get(position).getName());
		// A users value of 15 shows as "共15人".
		tvNum.setText("共"+list.get(position).getUsers()+"人");
		// The logo URL uses getOutId, while the join callback passes getId, so the two ids have
		// separate uses.
		mImageLoader.displayImage(ApiConstant.imgSrc
				+ ApiConstant.companyImgDir
				+ (list.get(position).getOutId()) + ".jpg", ivHead, options, null);
		return convertView;
	}

	/**
	 * Receives the tapped entry's id and the entry itself.
	 */
	public void addIntoComunity(String id,RecomandCompanyItem.RecomandCompanyBeanItem mItem){
		
	}


}
