/*
 * Lists contacts with their nickname, a rounded avatar and a follow toggle, and keeps the follow
 * state as a string inside each ContactItem. On bind, the state picks the toggle's label and left
 * icon: "->", "<->", and "<-" or "-" or any other value. On a tap, the code writes the next state
 * into the same ContactItem, redraws the toggle, and tells the host Activity through
 * QuitAndAddFlow, calling addFlow to follow and quitFlow to unfollow. Because the state lives in
 * the item, a row bound later shows the state left by the last tap.
 */
package net.fennelor.app.onejob.find.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.ContactItem;
import net.fennelor.app.onejob.my.ui.QuitAndAddFlow;

public class SortAdapter extends BaseAdapter {
	public static final int LIST_FROM_TAB_GUANZHU = 1001;
	public static final int LIST_FROM_TAB_FENSI = 1002;
	public static final int LIST_FROM_TAB_CONTACT = 1003;
	public static final int LIST_FROM_CONTACT = 1004;
	public static final int LIST_FROM_FENSI = 1005;
	public static final int LIST_FROM_GUANZHU = 1006;
	private Activity mContext;
	private List<ContactItem> list = null;
	private int type;
	QuitAndAddFlow quitAndAddFlow;//关注和取消关注的flow接口

	public SortAdapter(Activity mContext, List<ContactItem> list) {
		this.type = type;
		this.mContext = mContext;
		this.list = list;

		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.icon_mine_default_headimg)
				.showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();
		// The host Activity must implement QuitAndAddFlow; any other Activity makes this cast
		// throw ClassCastException during construction.
		quitAndAddFlow=(QuitAndAddFlow)mContext;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		// Unlike the other adapters here, this one returns the real ContactItem, and the id is
		// just the position.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	String url = "http://ww2";

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listener can change this same object; the new state then stays in the
		// list for later binds.
		final ContactItem mContent = list.get(position);
		// A fresh view is inflated on every call and convertView is ignored, so no listener or
		// icon from an earlier row carries over.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_company_comunity_user, null);
		TextView tvName = (TextView) view
				.findViewById(R.id.tv_compane_comunity_name);
		tvName.setText(mContent.getNick());
		ImageView ivHeadImg = (ImageView) view
				.findViewById(R.id.iv_compane_comunity_headimg);

		// Avatar URL is imgSrc + userImgDir + contact id + ".jpg", the same pattern as the post
		// avatars.
		mImageLoader.displayImage(ApiConstant.imgSrc + ApiConstant.userImgDir
				+ (mContent.getId()) + ".jpg", ivHeadImg, options);
		final TextView textFollow = (TextView) view.findViewById(R.id.iv_compane_comunity_follow);
		// The constant comes first in each equals, so a null follow value reaches the final else
		// without a NullPointerException.
		if("->".equals(mContent.getFollow())){
			textFollow.setText("已关注");
			Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_yiguanzhu);
			// setCompoundDrawables draws nothing for a drawable with no bounds, so each icon is
			// first sized to its minimum width and height.
			imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
			textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
		}else if("<-".equals(mContent.getFollow())){
			Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
			imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
			textFollow.setText("关注Ta");
			textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
		}else if("<->".equals(mContent.getFollow())){
			Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
			imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
			textFollow.setText("互相关注");
			textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
		}else if("-".equals(mContent.getFollow())){
			Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
			imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
			textFollow.setText("关注Ta");
			textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
		}else{
			//未关注状态
			Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
			imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
			textFollow.setText("关注Ta");
			textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
		}
		// Tap transitions: "<-" becomes "<->" with addFlow; "->" becomes "" with quitFlow; "<->"
		// becomes "<-" with quitFlow; anything else becomes "->" with addFlow. So "->", tapped
		// twice, goes to "" and back to "->".
		textFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("<-".equals(mContent.getFollow())){
					//从没关注状态点击关注----->互相关注
					mContent.setFollow("<->");
					final Drawable imgHuxiangguanzhu=mContext.getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
					imgHuxiangguanzhu.setBounds(0, 0, imgHuxiangguanzhu.getMinimumWidth(), imgHuxiangguanzhu.getMinimumHeight());
					textFollow.setText("互相关注");
					textFollow.setCompoundDrawables(imgHuxiangguanzhu, null, null, null);
					// The state and icon change before addFlow is called, and addFlow gets only
					// the contact id.
					quitAndAddFlow.addFlow(mContent.getId());
				}else if("->".equals(mContent.getFollow())){
					//已关注状态点击成取消关注状态-----未关注状态
					mContent.setFollow("");
					// The toast names the contact by nickname; the "<->" branch shows the same
					// text.
					Toast.makeText(mContext,"你取消了对"+mContent.getNick()+"的关注",Toast.LENGTH_SHORT).show();
					final  Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
					imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
					textFollow.setText("加关注");
					textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
					quitAndAddFlow.quitFlow(mContent.getId());
				}else if("<->".equals(mContent.getFollow())){
					//互相关注的状态-----点击取消关注-----取关
					mContent.setFollow("<-");
					Toast.makeText(mContext,"你取消了对"+mContent.getNick()+"的关注",Toast.LENGTH_SHORT).show();
					final Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_guanzhu);
					imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
					textFollow.setText("关注Ta");
					textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
					quitAndAddFlow.quitFlow(mContent.getId());
				}else{
					//关注人数情况没有关注我人数情况的，实现加关注--------->已关注
					mContent.setFollow("->");
					textFollow.setText("已关注");
					Drawable imgGuanzhu=mContext.getResources().getDrawable(R.drawable.icon_yiguanzhu);
					imgGuanzhu.setBounds(0, 0, imgGuanzhu.getMinimumWidth(), imgGuanzhu.getMinimumHeight());
					textFollow.setCompoundDrawables(imgGuanzhu, null, null, null);
					quitAndAddFlow.addFlow(mContent.getId());
				}
			}
		});
		return view;
	}
}
