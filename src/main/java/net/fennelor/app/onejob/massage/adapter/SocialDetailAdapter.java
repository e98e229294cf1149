/*
 * Binds reply notices to list rows showing the time, the replier's nickname and avatar, and the
 * reply outline, with the first @ name shown in a highlighted font. Rows are recycled through a
 * ViewHolder in the tag, and each bind sets every field again. getOutData must be non-null for
 * each item, because every field except the time is read from it.
 */
package net.fennelor.app.onejob.massage.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.bean.SocialPlmineBean;

public class SocialDetailAdapter extends BaseAdapter {
	private List<SocialPlmineBean.DataBean.ItemsBean> mList;
	private Context context;
	private LayoutInflater mInflater;
	public SocialDetailAdapter(Context mcontext, List<SocialPlmineBean.DataBean.ItemsBean> mList) {
		this.context = mcontext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList ==null?0:mList.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.social_list_item, null);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.social_item_time);
			viewHolder.playerNameTv = (TextView) convertView.findViewById(R.id.social_item_player_name);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.social_item_callback_content);
			viewHolder.playerIconIv = (ImageView) convertView.findViewById(R.id.social_item_icon_player);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		SocialPlmineBean.DataBean.ItemsBean plBean=mList.get(position);
		viewHolder.timeTv.setText(plBean.getTime());
		viewHolder.playerNameTv.setText(plBean.getOutData().getReplayUserNick());
		String title=plBean.getOutData().getReplayOutline();
		// The avatar URL is USER_PIC plus the replier id and .jpg, drawn round with the shared
		// avatar options.
		ImageLoader.getInstance().displayImage(ApiConstant.USER_PIC+plBean.getOutData().getReplayUserId()+".jpg", viewHolder.playerIconIv,AdapterImageUtil.getRoubdDisplayImageoptions());
		// Splits on the first @ and on the first full-width colon after it. Hi@Tom：thanks becomes
		// Hi, a colored @Tom, then ：thanks. Later @s and colons stay in the text.
		if (title.contains("@")) {
			// 高亮显示 "@昵称："
			String[] parts=title.split("@", 2);
            // parts[1] is the text after the first @. Splitting with limit 2 keeps any later
            // colons inside nameParts[1].
            String[] nameParts=parts[1].split("：", 2);
			String txt=null;
			// When no colon follows the @, a colon is still appended, so Hi@Tom shows Hi, a
			// colored @Tom and a trailing colon.
			if(nameParts.length==1){
				txt=TextUtils.htmlEncode(parts[0]) + "<font color='#073190'>@" + TextUtils.htmlEncode(nameParts[0]) + "</font>"+"：";
			}else{
				// Each text piece is HTML-encoded so that characters such as < or & in the reply
				// stay literal when Html.fromHtml parses it; only the font tag is read as markup.
				txt=TextUtils.htmlEncode(parts[0]) + "<font color='#073190'>@" + TextUtils.htmlEncode(nameParts[0]) + "</font>"+"："+TextUtils.htmlEncode(nameParts[1]);
			}
			viewHolder.contentTv.setText(Html.fromHtml(txt));

		}else {
			// Without an @, the outline is set as plain text and is not parsed as HTML.
			viewHolder.contentTv.setText(title);
		}
		return convertView;
	}
	class ViewHolder {
		private TextView timeTv,playerNameTv,contentTv;
		private ImageView playerIconIv;

	}
}
