/*
 * Shows a list of notification items as rows of the inform_item layout and writes each item's time
 * into its row. getView inflates a row once and keeps its child views in a ViewHolder stored in
 * the view tag. When the list hands back a recycled row, getView reads that holder back instead of
 * looking the views up again.
 */
package net.fennelor.app.onejob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.massage.bean.InformListBean.DataBean.ItemsBean;

public class InformAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ItemsBean> informList;

	public InformAdapter(Context context,List<ItemsBean> informList) {
		this.informList=informList;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return informList==null?0:informList.size();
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
		ViewHolder viewHolder= null;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.inform_item, null);
			viewHolder.informTime=(TextView) convertView.findViewById(R.id.inform_time);
			viewHolder.entryTextView=(TextView) convertView.findViewById(R.id.inform_entry_verify);
			viewHolder.messageTextView=(TextView) convertView.findViewById(R.id.inform_company);
			viewHolder.hasEntriedTextView=(TextView) convertView.findViewById(R.id.see_award);
			viewHolder.entryTextView=(TextView) convertView.findViewById(R.id.inform_entry);
			viewHolder.hasentriedLayout=(RelativeLayout) convertView.findViewById(R.id.inform_hasentried);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Only the time text is written on each bind, taken from ItemsBean.getTime().
		ItemsBean informBean=informList.get(position);
		viewHolder.informTime.setText(informBean.getTime());
		return convertView;
	}
	
	/**
	 * Child views of one row, found once when the row is inflated and kept in the row's tag.
	 */
	class ViewHolder{
		private TextView informTime, ruzhientryTextView, messageTextView, hasEntriedTextView, entryTextView, seeAwardTextView;
		private RelativeLayout hasentriedLayout;
	}

}
