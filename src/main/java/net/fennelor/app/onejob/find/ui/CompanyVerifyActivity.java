/*
 * Shows how far the user's stored company has been verified by colleagues, and lets the user look
 * up a colleague by phone number and send that colleague a verification request. onCreate runs
 * initView, which inflates three placeholder rows, then init, which builds the image options, then
 * load, which fills those rows from the server's state list and counts acceptances. Pressing enter
 * in the phone field calls FoundUser, which shows the matched user and keeps their id in toUserId.
 * The verify button sends a request for that id and, on success, reloads the state and hides the
 * search result. Each of the three requests carries the "id" from UserInfoSpUtils.getCompany as
 * communityId.
 */
package net.fennelor.app.onejob.find.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.CompanyVeriBean;
import net.fennelor.app.onejob.find.item.VeriUserItem;
import net.fennelor.app.onejob.find.item.VerifyItem;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;
import net.fennelor.app.onejob.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CompanyVerifyActivity extends BaseFragmentActivity {
	private RelativeLayout reSearchedUser;
	private TextView tvTtitle;
	private LinearLayout lineContainer;
	private EditText etPhone;
	private RoundImageView ivtest;
	private ImageView imageView;
	private TextView tvSearchedName;
	private TextView tvNum;
	/**
	 * Number of accepted verifications, reset to zero at the start of every load reply.
	 */
	public int num = 0;
	/**
	 * Scratch field shared by the row inflation in initView and the row lookup in load.
	 */
	private View view;
	/**
	 * Id of the last user found by phone; it stays null until a search succeeds, and
	 * sendVerifyRequest sends it.
	 */
	private String toUserId;
	private DisplayImageOptions options;

	/** 正方形 */
	private  DisplayImageOptions roundOption;
	/** 圆形 */
	private  DisplayImageOptions roundOption1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_verify);
		initView();
		// init runs after initView but before load, so roundOption exists by the time load's
		// asynchronous reply draws the avatars.
		init();
		try {
			load();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() {
		roundOption = new DisplayImageOptions.Builder()
				.showStubImage(
						R.mipmap.icon_mine_default_headimg)
				.showImageForEmptyUri(
						R.mipmap.icon_mine_default_headimg)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Same defaults as roundOption, but drawn through RoundedBitmapDisplayer with a corner
		// radius of 360.
		roundOption1 = new DisplayImageOptions.Builder()
				.showStubImage(
						R.mipmap.icon_mine_default_headimg)
				.showImageForEmptyUri(
						R.mipmap.icon_mine_default_headimg)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360))
				.build();
	}

	@Override
	public void initView() {
		findViewById(R.id.tv_comany_toverify).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							sendVerifyRequest();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		imageView = (ImageView) findViewById(R.id.iv_verify_searched_headimg);
		tvSearchedName = (TextView) findViewById(R.id.tv_verify_serached_name);
		reSearchedUser = (RelativeLayout) findViewById(R.id.re_verify_searched_user);
		etPhone = (EditText) findViewById(R.id.et_verify_no);
		etPhone.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ENTER key-down event triggers a search. Returning false lets the field
				// still handle every key itself.
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
					try {
						FoundUser();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				return false;
			}
			
		});
		tvNum = (TextView) findViewById(R.id.tv_verify_num);
		lineContainer = (LinearLayout) findViewById(R.id.line_verify_container);
		tvTtitle = (TextView) findViewById(R.id.tv_title);
		tvTtitle.setText("身份验证"); 
		findViewById(R.id.leftContainer).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}


		});
		// Exactly three rows are created, with the status icon and tvM hidden, so load can address
		// them by index 0 to 2.
		for (int i = 0; i < 3; i++) {
			view = LayoutInflater.from(this).inflate(
					R.layout.item_verify_user, null);
			RoundImageView ivHead = (RoundImageView) view.findViewById(R.id.icon_cc);
			ImageView ivYesOrNo = (ImageView) view.findViewById(R.id.iv_yes_no);
			TextView tvM = (TextView) view.findViewById(R.id.tv_M);
			ivYesOrNo.setVisibility(View.GONE);
			ivYesOrNo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_verify_no));
			tvM.setVisibility(View.GONE);
			lineContainer.addView(view);
		}
		// Shows zero until load's reply replaces the text.
		tvNum.setText("你已通过" + 0 + "位同事验证");
		findViewById(R.id.iv_verify_delete).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						etPhone.setText("");
					}
				});
	}


	@Override
	public void initListener() {
		
	}
	public void load() throws JSONException {
		JSONObject company = UserInfoSpUtils.getCompany(this);
		RequestParams params = new RequestParams();
		params.put("communityId", company.optString("id"));
		HttpClientUtil.post(this, ApiConstant.QUERRY_COMUNITYI_VERDIFY_STATE,
				params, new InnerResponseHandler(VerifyItem.class) {

					@Override
					public void onSuccess(BaseBean data) {
						num = 0;
						VerifyItem item = (VerifyItem) data;

						// Item i is drawn into row i of lineContainer; a null item list leaves
						// every row untouched.
						for (int i = 0; ((item.getData().items != null) && (i < item.getData().items.size())); i++) {
							view = lineContainer.getChildAt(i);
							RoundImageView imageview = (RoundImageView) view
									.findViewById(R.id.icon_cc);
							ImageView ivYesOrNo = (ImageView) view
									.findViewById(R.id.iv_yes_no);
							TextView tvM = (TextView) view
									.findViewById(R.id.tv_M);
							// Accept values decide the row: "Y" shows the yes icon and counts, "N"
							// shows the no icon, "W" hides the icon and shows tvM, and any other
							// value leaves the row as it was.
							if ("Y".equals(item.getData().getItems().get(i)
									.getAccept())) {// 已接受验证
								ivYesOrNo.setVisibility(View.VISIBLE);
								ivYesOrNo.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.icon_verify_yes));
								tvM.setVisibility(View.GONE);
								num++;
							}
							if ("N".equals(item.getData().getItems().get(i)
									.getAccept())) {// 已拒绝验证
								ivYesOrNo.setVisibility(View.VISIBLE);
								ivYesOrNo.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.icon_verify_no));
								tvM.setVisibility(View.GONE);

							}
							if ("W".equals(item.getData().getItems().get(i)
									.getAccept())) {// 待验证
								ivYesOrNo.setVisibility(View.GONE);
								ivYesOrNo.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.icon_verify_no));
								tvM.setVisibility(View.VISIBLE);
							}

							// Avatar URL is imgSrc + userImgDir + the item's toUserId + ".jpg".
							ImageLoader.getInstance().displayImage(
									ApiConstant.imgSrc + ApiConstant.userImgDir
											+ item.getData().getItems().get(i)
													.getToUserId() + ".jpg",
									imageview, roundOption, null);
						}
						// For example, items with "Y", "Y" and "W" give 2.
						tvNum.setText("你已通过 " + num + " 位同事验证");
					}

				});
	}

	public void FoundUser() throws JSONException {
		// An empty field only shows a toast; no request is made.
		if (TextUtils.isEmpty(etPhone.getText())) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject company = UserInfoSpUtils.getCompany(this);
			RequestParams params = new RequestParams();
			params.put("communityId", company.optString("id"));
			params.put("mobile", etPhone.getText().toString());
			HttpClientUtil.post(this, ApiConstant.QUERRY_USERS_BY_PHONE,
					params, new InnerResponseHandler(VeriUserItem.class) {

						@Override
						public void onSuccess(BaseBean data) {
							VeriUserItem item = (VeriUserItem) data;
							if (item.getSuccess() == 1) {
								// A successful reply with no item means no user matched; the
								// previous result and toUserId stay as they were.
								if (item.getData().getItem() == null) {
									Toast.makeText(CompanyVerifyActivity.this,
											"没有找到该用户", Toast.LENGTH_SHORT).show();
								} else {
									reSearchedUser.setVisibility(View.VISIBLE);
									tvSearchedName.setText(item.getData()
											.getItem().getNick());
	
									ImageLoader.getInstance().displayImage(
											ApiConstant.imgSrc
													+ ApiConstant.userImgDir
													+ item.getData().getItem()
															.getId() + ".jpg",
											imageView, roundOption1, null);
									toUserId = item.getData().getItem().getId();
								}
							} else {
								// A failed reply hides the result panel, but toUserId keeps its
								// last value.
								reSearchedUser.setVisibility(View.GONE);
								Toast.makeText(CompanyVerifyActivity.this,
										data.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

					});
		}
	}

	public void sendVerifyRequest() throws JSONException {
		JSONObject company = UserInfoSpUtils.getCompany(this);
		RequestParams params = new RequestParams();
		params.put("communityId", company.optString("id"));
		params.put("toUserId", toUserId);
		HttpClientUtil.post(this, ApiConstant.SEND_VERIRY_REQUEST, params,
				new InnerResponseHandler(CompanyVeriBean.class) {

					@Override
					public void onSuccess(BaseBean data) {
						CompanyVeriBean itm = (CompanyVeriBean) data;
						if (itm.getSuccess() == 1) {
							Toast.makeText(CompanyVerifyActivity.this, "请求发送成功",
									Toast.LENGTH_SHORT).show();
							try {
								// Reloading refreshes the row icons and the count so the new
								// request appears.
								load();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							reSearchedUser.setVisibility(View.GONE);
						} else {
							Toast.makeText(CompanyVerifyActivity.this,
									itm.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

				});
	}
}
