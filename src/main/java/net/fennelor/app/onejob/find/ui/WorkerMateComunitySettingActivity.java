/*
 * Shows the user's current company community: its logo, name and member count, a badge for whether
 * the user is verified there, and a button to leave it. initView fills the views from the company
 * stored by UserInfoSpUtils, then asks the server for the verification status, whose reply sets
 * the badge. Leaving posts the quit request. On success, a CLOSE_ACTIVITY event closes the
 * community feed screen, the stored company is deleted and this screen finishes.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.CommunityStatusItem;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerMateComunitySettingActivity extends BaseFragmentActivity{
	private TextView tvCompany, tvComponyName, tvNum, tvTtile, tvToVerify, tvVerified;
	private ImageView ivCompanyLog;
	private DisplayImageOptions options;
	private DisplayImageOptions roundOption;
	CommunityStatusItem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_mate_comunity_setting);
		initView();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		// Images are cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per
		// pixel instead of the 4 that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ivCompanyLog = (ImageView) findViewById(R.id.icon_company_log);
		tvToVerify = (TextView)findViewById(R.id.tv_comany_toverify); 
		tvVerified = (TextView)findViewById(R.id.tv_comany_verified); 
		tvCompany= (TextView)findViewById(R.id.tv_company); 
		tvNum  = (TextView)findViewById(R.id.tv_commpany_num); 
		JSONObject company = UserInfoSpUtils.getCompany(this);
		// 判断企业是否为空
		if (company != null) {
			// The logo URL is built from the image base, the company image folder and the
			// company's outId, with a .jpg suffix.
			ImageLoader.getInstance().displayImage(ApiConstant.imgSrc + ApiConstant.companyImgDir + company.optString("outId") + ".jpg",ivCompanyLog, options, null);
			// A count passed in as "num" by the feed screen is preferred; otherwise the stored
			// "users" value is shown, which is 0 when absent, giving "共0人加入".
			if(TextUtils.isEmpty(getIntent().getStringExtra("num"))){
				int num  = company.optInt("users");
				tvNum.setText("共" + num + "人加入");
			}else{
				tvNum.setText("共" + getIntent().getStringExtra("num") + "人加入");	
			}
			String name = company.optString("name");
			tvCompany.setText(name);
			int isVerify = company.optInt("isVerify");
		}
		tvTtile = (TextView)findViewById(R.id.tv_title);
		tvTtile.setText("当前企业");
		findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_company_login_out).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					quitCommunity();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Status is fetched only after the verify views are looked up, because the reply handler
		// writes to them.
		GainVernifyStatus();
	}

	@Override
	public void initListener() {
		
	}
	
	/**
	 * Quits the current community. The stored company is removed only after the server reports
	 * success; otherwise the server's message is shown. Without a stored company nothing is sent.
	 */
	public void quitCommunity() throws JSONException {
		JSONObject company = UserInfoSpUtils.getCompany(this);
		if (company == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("communityId", company.optString("id"));
		HttpClientUtil.post(this, ApiConstant.QUIT_COMUNITYI_, params, new InnerResponseHandler() {

			@Override
			public void onSuccess(BaseBean bean) {
				if (bean.getSuccess() != 1) {
					Toast.makeText(WorkerMateComunitySettingActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				// The close event goes out before the stored company is deleted, so the feed
				// screen also finishes instead of staying on the community just left.
				MessageTranslate msg = new MessageTranslate();
				msg.setType(MessageTranslate.CLOSE_ACTIVITY);
				EventBus.getDefault().post(msg);
				UserInfoSpUtils.deleteCompany(WorkerMateComunitySettingActivity.this);
				finish();
			}
		});
	}
	/**
	 * Requests the user's verification status in the stored company and shows it as a badge. No
	 * request is made without a stored company, and a failed reply leaves the views as the layout
	 * set them.
	 */
	public void GainVernifyStatus() {
		JSONObject company = UserInfoSpUtils.getCompany(this);
		if (company == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("communityId", company.optString("id"));
		HttpClientUtil.post(this, ApiConstant.COMMUNITY_STATUS, params, new InnerResponseHandler(CommunityStatusItem.class) {

			@Override
			public void onSuccess(BaseBean basebean) {
				item = (CommunityStatusItem) basebean;
				if(item.getSuccess() == 1){
					// If verified, only the green "已验证" badge shows; otherwise the red "未验证" badge
					// shows beside a to-verify link that opens CompanyVerifyActivity.
					if("1".equals(item.getData().getItem().getIsVerify())){
						tvToVerify.setVisibility(View.GONE);
						tvVerified.setVisibility(View.VISIBLE);
						tvVerified.setText("已验证");
						tvVerified.setBackgroundResource(R.drawable.circle_green);
					}else {
						tvToVerify.setVisibility(View.VISIBLE);
						tvVerified.setText("未验证");
						tvVerified.setBackgroundResource(R.drawable.circle_red);
						tvVerified.setVisibility(View.VISIBLE);
						tvToVerify.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(WorkerMateComunitySettingActivity.this,CompanyVerifyActivity.class));
							}
						});
					}
				}
				
			}
		});
	}
	
}
