/*
 * Binds one-job message items to list rows with a title, time, outline, an optional picture and a
 * read row whose tap opens the message. The link type decides the row's behavior. NONE hides the
 * read row, CONTENT opens DetailActivity with the message id, the type passed to the constructor
 * and a fixed detail URL, and URL opens WebviewActivity. Rows are recycled through a ViewHolder,
 * so each bind resets visibility and replaces the click listener to match the current item.
 */
package net.fennelor.app.onejob.massage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.bean.OnejobMsgBean;
import net.fennelor.app.onejob.massage.ui.DetailActivity;
import net.fennelor.app.onejob.massage.ui.WebviewActivity;
import net.fennelor.app.onejob.util.Loger;

public class OnejobMsgAdapter extends BaseAdapter {
	private Loger loger = Loger.getLoger(OnejobMsgAdapter.class);
	private List<OnejobMsgBean.DataBean.ItemsBean> mList;
	private Context context;
	private LayoutInflater mInflater;
	private String messageType;


	/**
	 * messageType is not read from the items; it is forwarded unchanged in each CONTENT intent.
	 */
	public OnejobMsgAdapter(Context mcontext, List<OnejobMsgBean.DataBean.ItemsBean> mList,String messageType) {
		this.mList = mList;
		this.context = mcontext;
		this.messageType=messageType;
		mInflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.onejobmessage_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.onejobmsg_title);
			// Bold is set once, when the row is inflated, and stays with the recycled view.
			viewHolder.title.getPaint().setFakeBoldText(true);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.onejobmsg_time);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.onejobmsg_content);
			viewHolder.reader = (TextView) convertView
					.findViewById(R.id.onejobmsg_read);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.onejobmsg_imag);
			viewHolder.readgroup = (RelativeLayout) convertView
					.findViewById(R.id.onejobmsg_readgroup);
			viewHolder.view=convertView.findViewById(R.id.lineread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		final OnejobMsgBean.DataBean.ItemsBean onejobBean = mList.get(position);

		viewHolder.time.setText(onejobBean.getTime());
		viewHolder.title.setText(onejobBean.getTitle());
		viewHolder.content.setText(onejobBean.getOutline());
		// getLinkType must be non-null. NONE hides the read row and paints the divider white;
		// other types show both again, as a reused view may have hidden them.
		if(onejobBean.getLinkType().equals("NONE")){
			viewHolder.readgroup.setVisibility(View.GONE);
			viewHolder.view.setBackgroundColor(Color.WHITE);
		}else{
			viewHolder.readgroup.setVisibility(View.VISIBLE);
			viewHolder.view.setBackgroundResource(R.color.line);
		}
		// A nonzero havePic shows icon_back2x until the loader draws MESSAGE_PIC plus the id and
		// .jpg; for example, id 42 loads MESSAGE_PIC followed by 42.jpg. A value of zero hides the
		// image, so a reused row does not keep an old picture.
		if (onejobBean.getHavePic() != 0) {
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.img.setImageResource(R.drawable.icon_back2x);
			ImageLoader.getInstance().displayImage(
					ApiConstant.MESSAGE_PIC +onejobBean.getId()+".jpg",
					viewHolder.img, AdapterImageUtil.getDisplayImageoptions());
		}else{
			viewHolder.img.setVisibility(View.GONE);
		}
		// A new listener is set on each bind so it captures this position's item and replaces the
		// listener left by the row's previous item.
		viewHolder.readgroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A link type other than CONTENT or URL makes the tap do nothing.
				if (onejobBean.getLinkType().equals("CONTENT")) {
					Intent intent = new Intent(context, DetailActivity.class);
					String url = ApiConstant.OneAdviceDetail_Url;
					intent.putExtra("messageId", onejobBean.getId());
					intent.putExtra("messageType", messageType);
					intent.putExtra("website", url);
					String title=onejobBean.getTitle();
					intent.putExtra("title", title);
					loger.i("----------------------------"+title);
					context.startActivity(intent);
				} else if (onejobBean.getLinkType().equals("URL")) {
					Intent intent = new Intent(context, WebviewActivity.class);
					// Absolute http or https links open as given. Any other link opens linkSrc, a
					// slash, the id and a slash, so id 7 gives linkSrc/7/.
					if (onejobBean.getLink().startsWith("http://") || onejobBean.getLink().startsWith("https://")) {
						intent.putExtra("url", onejobBean.getLink());
					} else {
						intent.putExtra("url",
								ApiConstant.linkSrc + "/" +onejobBean.getId()+"/");
					}

					context.startActivity(intent);
				}

			}
		});
		
		return convertView;

	}




	/**
	 * Caches the row's views in the tag for reuse.
	 */
	class ViewHolder {

		private TextView title;
		private TextView time;
		private TextView content;
		private TextView reader;
		private ImageView img;
		private RelativeLayout readgroup;
		private View view;
	}
}
