/*
 * Fills each row of a job list from a JobEntity: company logo, job title, company, monthly salary,
 * distance, an employment-mode badge and up to three benefit icons. getView reuses a row's
 * WorkListViewHolder through the view tag, so a value from an earlier job stays until this bind
 * sets it again. Benefit tags are turned into icons through draMap, which the constructor builds
 * once. addData, clearData and setData change the backing list in place, and none of them calls
 * notifyDataSetChanged, so the caller has to. Tapping the mode badge calls showDialog, which opens
 * a bottom dialog describing the mode and the source company.
 */
package net.fennelor.app.onejob.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.helper.ImageHelper;
import net.fennelor.app.onejob.image.BaseImageLoaderProvider;

public class JobListAdapter extends BaseAdapter {
	private List<JobEntity> jobEntityList;
	private LayoutInflater inflater;
	private BaseImageLoaderProvider imageLoader;
	private Context mContext;
	/**
	 * Maps a benefit tag, spelled exactly as it appears in JobEntity.tags, to the drawable id of
	 * its icon; for an unknown tag, get returns null, which the tag code below turns into hidden
	 * icons.
	 */
	private Map<String, Integer> draMap = new HashMap<String, Integer>();
	private List<String> tagsList = new ArrayList<String>();

	public JobListAdapter(Context context, List<JobEntity> jobEntityList) {
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageHelper.instance().getProvider();
		mContext = context;
		this.jobEntityList = jobEntityList;
		// The eleven known tags are registered once per adapter; any other spelling has no icon.
		draMap.put("包食宿", R.drawable.icon_baoshisu);
		draMap.put("坐着上班", R.drawable.icon_zuozheshangban);
		draMap.put("年度体检", R.drawable.icon_niandutijian);
		draMap.put("不穿防尘服", R.drawable.icon_buchuanfangchengyi);
		draMap.put("班车接送", R.drawable.icon_banche);
		draMap.put("三险一金", R.drawable.icon_shanxingyijing);
		draMap.put("五险一金", R.drawable.icon_wuxianyijing);
		draMap.put("节日礼物", R.drawable.icon_jieriliwu);
		draMap.put("带薪年假", R.drawable.icon_daixingnianjia);
		draMap.put("绩效奖金", R.drawable.icon_jixiao);
		draMap.put("年终奖", R.drawable.icon_nianzhongjiang);

	}

	@Override
	public int getCount() {
		// After setData(null), the list reports zero rows, so getView is not asked for any
		// position.
		return jobEntityList != null ? jobEntityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return jobEntityList != null ? jobEntityList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Kept final so the click listener below opens the dialog for the job bound now, not for a
		// job the row showed before it was recycled.
		final JobEntity entity = jobEntityList.get(position);
		WorkListViewHolder workListViewHolder = null;
		// A new row looks up its child views once and stores them in the tag; a recycled row reads
		// them back instead of calling findViewById again.
		if (convertView == null) {
			workListViewHolder = new WorkListViewHolder();
			convertView = inflater.inflate(R.layout.work_list_item, null);
			workListViewHolder.work_item_iv = (ImageView) convertView
					.findViewById(R.id.work_item_iv);
			workListViewHolder.work_item_tv = (TextView) convertView
					.findViewById(R.id.work_item_tv);
			workListViewHolder.work_item_tv_companyname = (TextView) convertView
					.findViewById(R.id.work_item_tv_companyname);
			workListViewHolder.work_item_tv_money = (TextView) convertView
					.findViewById(R.id.work_item_tv_money);
			workListViewHolder.work_item_tv_map = (TextView) convertView
					.findViewById(R.id.work_item_tv_map);
			workListViewHolder.work_iv_weal01 = (ImageView) convertView
					.findViewById(R.id.work_iv_weal01);
			workListViewHolder.work_iv_weal02 = (ImageView) convertView
					.findViewById(R.id.work_iv_weal02);
			workListViewHolder.work_iv_weal03 = (ImageView) convertView
					.findViewById(R.id.work_iv_weal03);
			workListViewHolder.companyNametv = (TextView) convertView
					.findViewById(R.id.company_name);
			workListViewHolder.jobTypeTv = (TextView) convertView
					.findViewById(R.id.job_type);
			workListViewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_map_icon);
			convertView.setTag(workListViewHolder);
		} else {
			workListViewHolder = (WorkListViewHolder) convertView.getTag();
		}
		// The logo URL joins the image host, the company image folder, companyId and .jpg, so
		// companyId 42 gives imgSrc + companyImgDir + 42.jpg; bg_img is passed to the loader along
		// with it.
		imageLoader.loadImage(
				mContext,
				ApiConstant.imgSrc + ApiConstant.companyImgDir
						+ jobEntityList.get(position).companyId + ".jpg",
				workListViewHolder.work_item_iv, R.drawable.bg_img);
		workListViewHolder.work_item_tv.setText(jobEntityList.get(position).name);
		workListViewHolder.work_item_tv_companyname.setText(
				jobEntityList.get(position).companyName);
		// The month unit string is appended, so a salary of 5000 shows as 5000 followed by
		// R.string.month_money_unit.
		workListViewHolder.work_item_tv_money.setText(
								jobEntityList.get(position).salary + mContext.getString(R.string.month_money_unit));
		// Any distance string containing -1, such as -1 or -1km, hides both the distance text and
		// the map pin; the else branch shows them again, which a recycled row needs if it was
		// hidden before.
		if (jobEntityList.get(position).distance.contains("-1")) {
			workListViewHolder.work_item_tv_map.setVisibility(View.GONE);
			workListViewHolder.ivIcon.setVisibility(View.GONE);
		} else {
			workListViewHolder.work_item_tv_map
					.setText(jobEntityList.get(position).distance);
			workListViewHolder.work_item_tv_map.setVisibility(View.VISIBLE);
			workListViewHolder.ivIcon.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind and replaces the one from the row's earlier job.
		workListViewHolder.jobTypeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(entity.employmentMode,entity.sourceCompanyName);
			}
		});
		if ("WB".equals(jobEntityList.get(position).employmentMode)) {
			workListViewHolder.companyNametv.setVisibility(View.VISIBLE);
			workListViewHolder.companyNametv.setText(jobEntityList.get(position).sourceCompanyName);
			workListViewHolder.jobTypeTv.setText("包");
			workListViewHolder.jobTypeTv.setTextColor(Color.parseColor("#fc9e0a"));
		} else if ("DZ".equals(jobEntityList.get(position).employmentMode)) {
			workListViewHolder.companyNametv.setVisibility(View.VISIBLE);
			workListViewHolder.companyNametv.setText(jobEntityList.get(position).sourceCompanyName);
			workListViewHolder.jobTypeTv.setText("代");
			workListViewHolder.jobTypeTv.setTextColor(Color.parseColor("#073190"));
		} else if ("PQ".equals(jobEntityList.get(position).employmentMode)) {
			workListViewHolder.companyNametv.setVisibility(View.VISIBLE);
			workListViewHolder.companyNametv.setText(jobEntityList.get(position).sourceCompanyName);
			workListViewHolder.jobTypeTv.setText("派");
			workListViewHolder.jobTypeTv.setTextColor(Color.parseColor("#ee3939"));
		} else if ("LS".equals(jobEntityList.get(position).employmentMode)) {
			workListViewHolder.companyNametv.setVisibility(View.VISIBLE);
			workListViewHolder.companyNametv.setText(jobEntityList.get(position).sourceCompanyName);
			workListViewHolder.jobTypeTv.setText("临");
			workListViewHolder.jobTypeTv.setTextColor(Color.parseColor("#59b627"));
		}
		// Up to three benefit icons are shown in tag order, set as the backgrounds of the three
		// weal views.
		if (jobEntityList.get(position).tags != null) {
			// Tags arrive as one comma-separated string, so 包食宿,年终奖 splits into two entries and
			// shows two icons, with the third view hidden.
			String[] tags = jobEntityList.get(position).tags.split(",");
			try {
				if (tags.length == 0) {
					workListViewHolder.work_iv_weal01.setVisibility(View.GONE);
					workListViewHolder.work_iv_weal02.setVisibility(View.GONE);
					workListViewHolder.work_iv_weal03.setVisibility(View.GONE);
				} else if (tags.length == 1) {
					workListViewHolder.work_iv_weal01.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal01.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[0])));
					workListViewHolder.work_iv_weal02.setVisibility(View.GONE);
					workListViewHolder.work_iv_weal03.setVisibility(View.GONE);
				} else if (tags.length == 2) {
					workListViewHolder.work_iv_weal01.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal01.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[0])));
					workListViewHolder.work_iv_weal02.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[1])));
					workListViewHolder.work_iv_weal02.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal03.setVisibility(View.GONE);
				} else if (tags.length == 3) {
					workListViewHolder.work_iv_weal01.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal01.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[0])));
					workListViewHolder.work_iv_weal02.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[1])));
					workListViewHolder.work_iv_weal03.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[2])));
					workListViewHolder.work_iv_weal02.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal03.setVisibility(View.VISIBLE);
				} else {
					workListViewHolder.work_iv_weal01.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal01.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[0])));
					workListViewHolder.work_iv_weal02.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[1])));
					workListViewHolder.work_iv_weal03.setBackgroundDrawable(mContext.getResources().getDrawable(draMap.get(tags[2])));
					workListViewHolder.work_iv_weal02.setVisibility(View.VISIBLE);
					workListViewHolder.work_iv_weal03.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Reached when a tag has no entry in draMap: get returns null, unboxing it to int
				// throws NullPointerException, and all three icons are hidden, so the row shows
				// none rather than a partial set.
				workListViewHolder.work_iv_weal01.setVisibility(View.GONE);
				workListViewHolder.work_iv_weal02.setVisibility(View.GONE);
				workListViewHolder.work_iv_weal03.setVisibility(View.GONE);
			}
		} else {
			// No tags: a recycled row must not keep the previous job's badges.
			workListViewHolder.work_iv_weal01.setVisibility(View.GONE);
			workListViewHolder.work_iv_weal02.setVisibility(View.GONE);
			workListViewHolder.work_iv_weal03.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Appends every item to the end of the current list and creates the list first if it is null;
	 * items itself must not be null, because the loop iterates it directly.
	 */
	public void addData(List<JobEntity> items){
		if(jobEntityList==null){
			jobEntityList=new ArrayList<JobEntity>();
		}
		for(JobEntity item:items ){
			jobEntityList.add(item);
		}
	}
	
	/**
	 * Empties the list but keeps the same object, so later addData calls fill it again; a null
	 * list stays null.
	 */
	public void clearData(){
		if(jobEntityList!=null){
			jobEntityList.clear();
		}
	}

	/**
	 * 用items替换当前数据列表，items为null时列表置为null
	 * 
	 * @param items
	 */
	public void setData(List<JobEntity> items) {
		if (items == null) {
			jobEntityList = null;
		} else {
			if (jobEntityList == null) {
				jobEntityList = new ArrayList<JobEntity>();
			} else {
				// An existing list is cleared and refilled rather than replaced, so the adapter
				// copies the items into its own list and later changes to the caller's list do not
				// reach it.
				jobEntityList.clear();
			}
			for (JobEntity item : items) {
				jobEntityList.add(item);
			}
		}
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class WorkListViewHolder {
		private ImageView work_item_iv, work_iv_weal01, work_iv_weal02,work_iv_weal03,ivIcon;
		private TextView work_item_tv, work_item_tv_companyname,work_item_tv_map, work_item_tv_money,companyNametv, jobTypeTv;
	}
	/**
	 * Builds a fresh dialog on each call, anchored to the bottom of the screen. Its title feature
	 * is removed before setContentView, because Android needs window features requested before
	 * content is added.
	 */
	public void showDialog(String mode,String companyName){
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		// 去掉头
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(R.layout.dialog_wz);
		dialog.setTitle(null);
		TextView tvDialogId1 = (TextView) dialog.findViewById(R.id.tv_dialog_id1);
		TextView tvDialogId3 = (TextView) dialog.findViewById(R.id.tv_dialog_id3);
		// The first and third text lines are filled only for the four known modes, each with a
		// matching title and explanation string.
		if("WB".equals(mode)) {
			tvDialogId1.setText("职位类型：外包");
			tvDialogId3.setText(mContext.getResources().getString(R.string.wb));
		} else if("DZ".equals(mode)) {
			tvDialogId1.setText("职位类型：代招");
			tvDialogId3.setText(mContext.getResources().getString(R.string.dz));
		} else if("LS".equals(mode)) {
			tvDialogId1.setText("职位类型：临时");
			tvDialogId3.setText(mContext.getResources().getString(R.string.ls));
		} else if("PQ".equals(mode)) {
			tvDialogId1.setText("职位类型：派遣");
			tvDialogId3.setText(mContext.getResources().getString(R.string.pq));
		}
		TextView tvDialogId2 = (TextView) dialog.findViewById(R.id.tv_dialog_id2);
		// The organisation line uses the 代招 prefix only for DZ; every other mode, including null
		// or unknown ones, gets the 外包 prefix.
		if ("DZ".equals(mode)) {
			tvDialogId2.setText("代招机构:"+companyName);
		} else {
			tvDialogId2.setText("外包机构:"+companyName);
		}	
		// The close icon dismisses this dialog, which the listener can reach because the local is
		// final.
		dialog.findViewById(R.id.iv_map_dismiss).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
