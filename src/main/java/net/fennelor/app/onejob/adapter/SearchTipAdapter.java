/*
 * Shows search suggestions under a text field, each row with a tip name and its result count. On
 * every bind, getView reads the field's current text and wraps the matching part of the name in a
 * coloured font tag. It then renders the name through Html.fromHtml, so the highlight follows what
 * the user has typed.
 */
package net.fennelor.app.onejob.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.bean.SearchTipBean.DataBean.TipItemsBean;

public class SearchTipAdapter extends BaseAdapter {
	private List<TipItemsBean> list;
	private Context mContext;
	private EditText editText;

	public SearchTipAdapter(List<TipItemsBean> list, Context mContext, EditText editText) {
		this.list = list;
		this.mContext = mContext;
		this.editText = editText;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return list.size();
	}

	@Override
	public TipItemsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchTipViewHolder holder = null;
		if (convertView == null) {
			holder = new SearchTipViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_tip_item, null);
			holder.mTextView1 = (TextView) convertView.findViewById(R.id.tip_text1);
			holder.mTextView2 = (TextView) convertView.findViewById(R.id.tip_text2);
			convertView.setTag(holder);
		} else {
			holder = (SearchTipViewHolder) convertView.getTag();
		}
		String name = list.get(position).getName();
		String userInput=editText.getText().toString();
		// 高亮显示输入内容，先原样匹配，再试小写和大写
		if (name.contains(userInput)) {
			// Every occurrence is wrapped, not just the first, since String.replace replaces all
			// matches.
			name = name.replace(userInput, "<font color=#073190>"+ userInput+"</font>");
		} else {
			userInput=userInput.toLowerCase();
			if (name.contains(userInput.toLowerCase())) {
				name = name.replace(userInput, "<font color=#073190>"+ userInput+"</font>");
			} else {
				// Last try: for a name ABC工 and input abc, the typed and lowercase forms both
				// miss, so ABC is wrapped; if no form matches, the name is shown unchanged.
				name = name.replace(userInput.toUpperCase(), "<font color=#073190>"+ userInput.toUpperCase()+"</font>");
			}
		}
		// Html.fromHtml parses the whole name, so the font tag becomes a colour span.
		holder.mTextView1.setText(Html.fromHtml(name));
		holder.mTextView2.setText(list.get(position).getSize()+ "条结果");
		return convertView;
	}

	class SearchTipViewHolder {
		private TextView mTextView1, mTextView2;
	}
}
