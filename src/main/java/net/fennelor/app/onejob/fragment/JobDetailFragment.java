/*
 * Shows one job's details and lets the user sign up for it or share it. Setup reads the job id
 * from the host JobDetailActivity, then fires two independent loads: the detail request, whose
 * result is turned into jobDetailEntity and drawn by updateDetail, and the related-jobs request,
 * whose result is appended to the list below. The sign-up, map and share actions all read
 * jobDetailEntity, so they depend on the detail request having succeeded. Sharing is a chain:
 * fetch a share URL, save a picture on a worker thread, then open the share sheet through the
 * handler on the main thread.
 */
package net.fennelor.app.onejob.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.activity.job.JobLocationActivity;
import net.fennelor.app.onejob.adapter.FuliAdapter;
import net.fennelor.app.onejob.adapter.JobListAdapter;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.FuliItem;
import net.fennelor.app.onejob.bean.JobDetailBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.bean.UrlItem;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobDetailEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.model.work.JobDetailProvider;
import net.fennelor.app.onejob.model.work.JobProvider;
import net.fennelor.app.onejob.model.work.impl.JobProviderImpl;
import net.fennelor.app.onejob.model.work.listener.JobDetailProviderListener;
import net.fennelor.app.onejob.model.work.listener.JobRelatedListener;
import net.fennelor.app.onejob.my.ui.AutoPersonActivity;
import net.fennelor.app.onejob.my.ui.PersonMessageActivity;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.widget.AutoSizeListView;
import net.fennelor.app.onejob.widget.NoScrollGridView;

public class JobDetailFragment extends BaseFragment implements
		JobDetailProviderListener, JobRelatedListener {

	private JobProvider jobProvider;
	private JobListAdapter workListAdapter;
	private String jobId;

	public TextView tvPosition;
	private TextView tvSalary, tvWorkDescription, tvDistance,
			tvWelfareDescription, tvWelfareDescriptionEtra, tvWorkAddress,
			tvWorkARequest, tvWorkRequest, tvCompanyName, tvType;
	private LinearLayout ll_map;
	private AutoSizeListView listView;
	private NoScrollGridView gridView;

	private ImageView ivIcon;

	private Button entrybtn;

	private TextView entered;
	/**
	 * Maps welfare tag text to its icon; updateDetail shows only tags found here. It is filled in
	 * initView.
	 */
	private Map<String, Integer> draMap = new HashMap<String, Integer>();
	/**
	 * Rebuilt from scratch on each updateDetail call, so a second load never duplicates icons.
	 */
	private List<FuliItem> listFuli = new ArrayList<FuliItem>();
	private ImageView ivShare;
	private AlertDialog dialog;
	private String jobShareUrl;
	private JobDetailProvider jobDetailProvider;
	/**
	 * Stays null until the detail request succeeds and an item is present; every click handler and
	 * the share handler dereference it.
	 */
	private JobDetailEntity jobDetailEntity;
	/**
	 * Static, so it is shared by all instances of this fragment. BaoMing sets it when it sends the
	 * user off to fill in their profile, and onEventMainThread clears it.
	 */
	public static boolean ifFromBaoming = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null root means the layout's root LayoutParams are not resolved against the container.
		return inflater.inflate(R.layout.job_detail_fragment, null);
	}

	@Override
	public void initData() {
		// Both requests read jobId, which initView sets from the activity, so initView has to run
		// first. The two loads do not wait for each other, and either may answer first.
		initDetail();
		initviewpageData();
		initCompanyData();
	}

	@Override
	protected void initView() {

		ivIcon = (ImageView) getView().findViewById(R.id.icon_position);
		// The cast ties this fragment to JobDetailActivity; any other host would throw
		// ClassCastException here.
		jobId = ((JobDetailActivity) getActivity()).getJobId();
		tvType = (TextView) getView().findViewById(R.id.job_type);
		gridView = (NoScrollGridView) getView()
				.findViewById(R.id.gv_position);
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
		ll_map = (LinearLayout) getView().findViewById(R.id.ll_map);
		tvPosition = (TextView) getView().findViewById(R.id.tv_position2);
		tvSalary = (TextView) getView().findViewById(R.id.tv_salary);
		tvWorkDescription = (TextView) getView().findViewById(
				R.id.tv_workDescription);
		tvDistance = (TextView) getView().findViewById(R.id.tv_distance);
		tvWelfareDescription = (TextView) getView().findViewById(
				R.id.tv_welfareDescription);

		tvWelfareDescriptionEtra = (TextView) getView().findViewById(
				R.id.tv_welfareDescription_extra);
		tvWorkAddress = (TextView) getView().findViewById(R.id.tv_work_adress);
		tvCompanyName = (TextView) getView().findViewById(R.id.tv_companyName);
		listView = (AutoSizeListView) getView().findViewById(R.id.job_lv);
		// Starts with no data; onJobRelatedLoaded adds rows later.
		workListAdapter = new JobListAdapter(getActivity(), null);
		listView.setAdapter(workListAdapter);
		listView.setFocusable(false);
		tvWorkARequest = (TextView) getView().findViewById(
				R.id.tv_workRequest);
		entered = (TextView) getView().findViewById(R.id.entered);
	}

	@Override
	protected void initListener() {
		// This listener is replaced by the one set on the same view near the end of this method,
		// because a view keeps only one click listener.
		ll_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens a new detail screen for the tapped related job. The four extras are copied
				// from the JobEntity at that row.
				Intent intent = new Intent(getActivity(),
						JobDetailActivity.class);
				intent.putExtra("job_id",
						((JobEntity) workListAdapter.getItem(position)).id);
				intent.putExtra(
						"company_id",
						((JobEntity) workListAdapter.getItem(position)).companyId);
				intent.putExtra(
						"employment_mode",
						((JobEntity) workListAdapter.getItem(position)).employmentMode);
				intent.putExtra(
						"source_comany_id",
						((JobEntity) workListAdapter.getItem(position)).sourceCompanyId);
				getActivity().startActivity(intent);

			}
		});

		entered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is converted to a String by concatenating it with an empty string.
				BaoMing(jobDetailEntity.id + "");
			}
		});

		getView().findViewById(R.id.iv_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The share chain starts by fetching the share URL; the sheet is only
							// shown after that call returns.
							GianShareJobUrl();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		getView().findViewById(R.id.ll_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),JobLocationActivity.class);
				intent.putExtra("ll", jobDetailEntity.addressGPS);
				intent.putExtra("name", jobDetailEntity.companyName);
				intent.putExtra("address", jobDetailEntity.workAddress);
				startActivity(intent);
			}
		});
	}

	private void initDetail() {

		RequestParams params = new RequestParams();
		/* 传入工作id */
		params.put("jobRecruitId", jobId);
		// The "ll" value is the same one the related-jobs request sends.
		params.add("ll", getBackaloneService().getJWD());
		statefulHttpRequester.loadData(ApiConstant.JOB_DETAIL, params,
				new InnerResponseHandler(JobDetailBean.class) {
					@Override
					public void onSuccess(BaseBean basebean) {
						try {
							JobDetailBean jobDetailBean = (JobDetailBean) basebean;
							JobDetailBean.JobDetailDataBean.JobDetailItemBean item = jobDetailBean
									.getData().getItem();
							// If the item is null, nothing is drawn and jobDetailEntity stays
							// unset. Any exception, including a failed cast, is logged and
							// swallowed.
							if (item != null) {
								jobDetailEntity = JobDetailEntity.build(item);
								updateDetail();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("cc", "获取job 详情失败");
						}
					}
				});
	}

	private void initCompanyData() {
	}

	private void initviewpageData() {
		if (jobProvider == null)
			jobProvider = new JobProviderImpl();
		jobProvider.loadRelatedJob(jobId, getBackaloneService().getJWD(),
				this);
	}

	/**
	 * 页面赋值
	 */
	private void updateDetail() {
		tvWorkARequest.setText(jobDetailEntity.requireDescription);
		// The extra-welfare row stays hidden when its text is null or empty.
		if (TextUtils.isEmpty(jobDetailEntity.additionalWelfareDescription)) {
			getView().findViewById(R.id.line_extra_welfare)
					.setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.line_extra_welfare).setVisibility(
					View.VISIBLE);
			tvWelfareDescriptionEtra
					.setText(jobDetailEntity.additionalWelfareDescription);
		}
		tvPosition.setText(jobDetailEntity.name);
		tvCompanyName.setText(jobDetailEntity.companyName);

		// Any distance text containing "-1" hides both the distance and its icon. For example,
		// "-1" is hidden, while "3.2" is shown.
		if (jobDetailEntity.distance.contains("-1")) {
			tvDistance.setVisibility(View.GONE);
			ivIcon.setVisibility(View.GONE);
		} else {
			tvDistance.setText(jobDetailEntity.distance);
			tvDistance.setVisibility(View.VISIBLE);
			ivIcon.setVisibility(View.VISIBLE);
		}
		tvWorkDescription.setText(jobDetailEntity.workDescription);
		tvWelfareDescription.setText(jobDetailEntity.welfareDescription);
		// The unit string from resources is appended directly, so a salary of "4000" shows as
		// "4000" followed by that unit.
		tvSalary.setText(jobDetailEntity.salary
				+ getActivity().getString(R.string.money_unit));
		tvWorkAddress.setText(jobDetailEntity.workAddress);
		// Anything other than exactly "N", including null, marks the job as already signed up: the
		// button turns gray, shows the signed-up text and stops responding. The button is made
		// visible in both cases.
		if (!"N".equals(jobDetailEntity.isSign)) {
			entered.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_gray));
			entered.setText("已报名");
			entered.setClickable(false);
		}
		entered.setVisibility(View.VISIBLE);
		// Tags are split on commas, and unknown tags are dropped. With "包食宿,X", only one icon is
		// made, because X is not in draMap. A null tags value would throw here, and the enclosing
		// catch in initDetail would stop the rest of the drawing.
		String[] tags = jobDetailEntity.tags.split(",");
		listFuli.clear();
		for (int i = 0; i < tags.length; i++) {
			if (draMap.get(tags[i]) != null) {
				FuliItem item = new FuliItem();
				item.setName(tags[i]);
				item.setDrawable(draMap.get(tags[i]));
				listFuli.add(item);
			}
		}

		// A new adapter is attached each time instead of refreshing the old one.
		gridView.setAdapter(new FuliAdapter(listFuli, getActivity()));
		// Each employment-mode code gets a one-character label and its own colour. An unknown code
		// leaves tvType as the layout defines it.
		if ("WB".equals(jobDetailEntity.employmentMode)) {
			tvType.setText("包");
			tvType.setTextColor(getResources().getColor(R.color.yellow2));
		} else if ("DZ".equals(jobDetailEntity.employmentMode)) {
			tvType.setText("代");
			tvType.setTextColor(Color.parseColor("#073190"));
		} else if ("PQ".equals(jobDetailEntity.employmentMode)) {
			tvType.setText("派");
			tvType.setTextColor(Color.parseColor("#ee3939"));
		} else if ("LS".equals(jobDetailEntity.employmentMode)) {
			tvType.setText("临");
			tvType.setTextColor(Color.parseColor("#59b627"));
		}
	}

	@Override
	public void onJobDetailLoaded(boolean success, JobDetailEntity entity) {

	}

	@Override
	public void onJobRelatedLoaded(boolean success, final List<JobEntity> entityList) {
		// Rows are appended to whatever the adapter already holds. The append and the refresh go
		// through runOnUiThread so they run on the main thread, whichever thread delivers this
		// callback. An answer that comes after the fragment has left its activity is dropped.
		if ((success || entityList != null) && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The check lets a list through even when success is false, as long as the
					// list is not null.
					workListAdapter.addData(entityList);
					workListAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	/***
	 * 点击马上报名
	 * 
	 * @param id
	 */
	public void BaoMing(String id) {
		// Sends only the job id. The response is handled in three ways, depending on the success
		// flag and the server's code string.
		RequestParams params = new RequestParams();
		params.put("jobRecruitId", id);
		statefulHttpRequester.submitData(ApiConstant.COMPANY_BAOMING, params,
				new InnerResponseHandler() {
					@Override
					public void onSuccess(BaseBean bean) {
						// On success, the button turns gray and stops responding, but its text is
						// not changed here. A bottom-anchored confirmation dialog opens, and both
						// its close icon and its second text view dismiss it.
						if (bean.getSuccess() == 1) {
							entered.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.circle_gray));
							entered.setClickable(false);
							final Dialog dialog = new Dialog(getActivity(),
									R.style.dialog);
							// requestFeature must be called before setContentView, because Android
							// rejects window features once content has been added.
							dialog.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);
							dialog.getWindow().setGravity(Gravity.BOTTOM);
							dialog.setContentView(R.layout.dialog_baoming);
							dialog.setTitle(null);
							TextView tv1 = (TextView) dialog
									.findViewById(R.id.tv_dialog_id1);
							TextView tv3 = (TextView) dialog
									.findViewById(R.id.tv_dialog_id3);
							dialog.findViewById(R.id.iv_map_dismiss)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.findViewById(R.id.tv_dialog_id2)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else if ("MWJS.JSE.003".equals(bean.getCode())) {
							// The flag is set before the profile activity starts, so it is already
							// true while that activity runs. The request code matches the type
							// extra.
							ifFromBaoming = true;
							Intent intent = new Intent(getActivity(),
									AutoPersonActivity.class);
							intent.putExtra("type",
									PersonMessageActivity.TYPE_FROM_BAOMING);
							startActivityForResult(intent,
									PersonMessageActivity.TYPE_FROM_BAOMING);
						} else if ("MWJS.JSE.013".equals(bean.getCode())) {
							// Same dialog as the success case, but its two text views are
							// overwritten with a failure message.
							final Dialog dialog = new Dialog(getActivity(),
									R.style.dialog);
							dialog.getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);
							dialog.getWindow().setGravity(Gravity.BOTTOM);
							dialog.setContentView(R.layout.dialog_baoming);
							dialog.setTitle(null);
							TextView tv1 = (TextView) dialog
									.findViewById(R.id.tv_dialog_id1);
							tv1.setText("你当前报名次数过多，为了方便安排您面试，请明天再试试吧。");
							TextView tv3 = (TextView) dialog
									.findViewById(R.id.tv_dialog_id3);
							tv3.setText("报名失败");
							dialog.findViewById(R.id.iv_map_dismiss)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.findViewById(R.id.tv_dialog_id2)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}

									});
							dialog.show();
						} else {
							// Any other outcome shows the server's own message.
							Toast.makeText(getActivity(), bean.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 分享
	 */
	public void showShare() throws IOException {

		// loadImageSync blocks until the image is fetched, so it runs on a worker thread. The
		// picture is re-encoded as JPEG at quality 80 into external storage, and only then is
		// message 1 sent. If any step throws, the exception is swallowed, the message is never
		// sent and no share sheet appears.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File pathFile = Environment.getExternalStorageDirectory();
					File myCaptureFile = new File(pathFile, "aplan_activitor.jpg");
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					String img = ApiConstant.imgSrc + "share/aplan_activitor.jpg";
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(img);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	public void onEventMainThread(MessageTranslate msg) {
		// UPDATE_TYPE_BAOMING ends the detour started by the signup flow.
		if (msg.getType() == MessageTranslate.UPDATE_TYPE_BAOMING) {
			// Any other message type leaves the flag as it is.
			ifFromBaoming = false;
		}
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that builds the fragment.
	 * This lets showShare's worker thread reach the UI through it. The message's content is
	 * ignored: any message opens the share sheet.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Reads jobDetailEntity and jobShareUrl, which GianShareJobUrl has already filled in
			// by the time this message arrives. The title joins the company name and the job name
			// with two spaces.
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题
			oks.setTitle(jobDetailEntity.companyName + "  "
					+ jobDetailEntity.name);
			// titleUrl是标题的网络链接
			oks.setTitleUrl(ApiConstant.jsonSrc + jobShareUrl);
			// text是分享文本
			oks.setText("我正在使用一点工作手机客户端找工作，你也来试试。一点工作，最懂蓝领的求职生活服务平台！");
			oks.setImagePath("/sdcard/aplan_activitor.jpg");
			// The link, the title link and the site link are all the same string:
			// ApiConstant.jsonSrc followed by the returned path.
			oks.setUrl(ApiConstant.jsonSrc + jobShareUrl);
			// comment是我对这条分享的评论
			oks.setComment("我正在使用一点工作手机客户端，一点工作，最懂蓝领的求职生活服务平台!");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(ApiConstant.jsonSrc + jobShareUrl);
			// 启动分享GUI
			oks.show(getActivity());
		}
	};

	public void GianShareJobUrl() {
		RequestParams params = new RequestParams();
		// Needs jobDetailEntity to be loaded; the id is sent as jobRecruitId.
		params.add("jobRecruitId", jobDetailEntity.id);
		statefulHttpRequester.submitData(ApiConstant.JOB_SHARE, params,
				new InnerResponseHandler(UrlItem.class) {
					@Override
					public void onSuccess(BaseBean basebean) {
						try {
							UrlItem urlItem = (UrlItem) basebean;
							// The URL is stored before showShare runs, so the handler sees the new
							// value. A failure here is logged and showShare is not called.
							jobShareUrl = urlItem.getData().getItem();
							Log.e("cc","工作分享url"+jobShareUrl);
							showShare();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("cc", "gain job share url failuer.......");
						}
					}
				});
	}
}
