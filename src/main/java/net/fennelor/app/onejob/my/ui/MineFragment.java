/*
 * Shows the user's profile tab: avatar, description, follower/follow/post counts, an
 * identity-verification label, menu rows and an app-share dialog. initView must run before
 * initListener, because initListener attaches click handlers to ivHeadImg and identification,
 * which initView assigns. loadSocialInfo posts ApiConstant.MY and fills the views from a
 * UserInforBean, which it keeps in beans for the verification click handler. It runs from
 * initData, onResume, an edit result and an update event. The stored login state in
 * UserInfoSpUtils gates most actions. An expired server session or a logout event switches the
 * header back to its logged-out layout.
 */
package net.fennelor.app.onejob.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.SplashActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.bean.UserInforBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.my.bean.AppUrlBean;
import net.fennelor.app.onejob.my.bean.MyjianliBean;
import net.fennelor.app.onejob.util.CircleBitmapDisplayer;
import net.fennelor.app.onejob.util.CommonResponseHandler;
import net.fennelor.app.onejob.util.DownErweima;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class MineFragment extends BaseFragment implements OnClickListener
{

	private TextView tvFensiNum;
	private TextView tvFollowNum;
	private TextView tvTieziNum;

	private RelativeLayout backGround;
	private TextView tvDesc;
	private TextView identification;
	private ImageView hasIdentification;
	private TextView tvPhone;



	private Loger loger = Loger.getLoger(MineFragment.class);

	/**
	 * Request code for the avatar editor, also reused for the settings screen. onActivityResult
	 * reloads the profile only when this code comes back with a non-null Intent.
	 */
	private static final int IS_EDITREQUEST = 0;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Latest profile response. The verification click handler reads it at click time, so it always
	 * reflects the most recent successful loadSocialInfo.
	 */
	private UserInforBean beans;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{


		return inflater.inflate(R.layout.fragment_mine, null);

	}

	@Override
	protected void initListener()
	{

		// The screen size is read only for the log line below; nothing else uses these values.
		int height = getActivity().getResources().getDisplayMetrics().heightPixels;
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		loger.i("===========" + height + "+" + width + "===========================");
		getView().findViewById(R.id.share_app).setOnClickListener(this);
		getView().findViewById(R.id.idear_return).setOnClickListener(this);
		getView().findViewById(R.id.call_Customer).setOnClickListener(this);
		getView().findViewById(R.id.line_mine_fensi).setOnClickListener(this);
		getView().findViewById(R.id.line_mine_follow).setOnClickListener(this);
		getView().findViewById(R.id.line_mine_tiezi).setOnClickListener(this);
		getView().findViewById(R.id.re_mine_sysetting).setOnClickListener(this);
		getView().findViewById(R.id.line_mine_bmjilu).setOnClickListener(this);
		getView().findViewById(R.id.line_mine_jianli).setOnClickListener(this);
		// A logged-in tap opens the editor for a result so the changed avatar can be reloaded. A
		// logged-out tap goes to the login flow instead.
		ivHeadImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserInfoSpUtils.getIsHasLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							EditIformationActivity.class);
					startActivityForResult(intent, IS_EDITREQUEST);

				} else {
					CommonResponseHandler.gotoLoginView(getActivity());
				}
			}
		});

		// Routed to onClick, whose switch has no case for this view, so the tap does nothing until
		// a successful loadSocialInfo installs its own listener.
		identification.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar URL is built from the account id and does not change after an edit. Both the
		// memory and disk caches are cleared first so the new picture is fetched instead of the
		// cached one.
		if (requestCode == IS_EDITREQUEST && data != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			loadSocialInfo();
		}
	}

	private ImageLoader mImageLoader;
	private ImageView ivHeadImg;

	@Override
	protected void initView()
	{
		imageLoader = ImageLoader.getInstance();
		identification = (TextView) getView().findViewById(R.id.identification);
		hasIdentification = (ImageView) getView().findViewById(R.id.has_identification);
		// Hides the label for a logged-out user at creation. onResume sets its visibility again on
		// every return to this tab.
		if (!UserInfoSpUtils.getIsHasLogin(getActivity())) {
			identification.setVisibility(View.GONE);
			hasIdentification.setVisibility(View.GONE);
		} 
		backGround = (RelativeLayout) getView().findViewById(R.id.head_background);
		tvFensiNum = (TextView) getView().findViewById(R.id.tv_mine_fensiNum);
		tvTieziNum = (TextView) getView().findViewById(R.id.tv_mine_tieziNum);
		tvFollowNum = (TextView) getView().findViewById(R.id.tv_mine_followNum);
		tvDesc = (TextView) getView().findViewById(R.id.tv_mine_desc);
		tvPhone = (TextView) getView().findViewById(R.id.tv_mina_phone);
		// An empty stored description is treated as logged out. The prompt is shown, and a tap
		// opens LoginActivity only while no account id is stored.
		if (TextUtils.isEmpty(UserInfoSpUtils.getDesc(getActivity())))
		{
			tvDesc.setText("未登录，请点击登录");
			tvDesc.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{


					if (TextUtils.isEmpty(UserInfoSpUtils.getAccountId(getActivity())))
					{
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}

				}
			});
		} else
		{
			tvDesc.setText(UserInfoSpUtils.getDesc(getActivity()));
		}

		ivHeadImg = (ImageView) getView().findViewById(R.id.iv_headimg);
		// Both the stub and the empty-URI image are the default avatar, so LoginOut's empty URL
		// shows it. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. loadSocialInfo and
		// LoginOut rely on these options, so initView must have run first.
		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_mine_default_headimg)
				.showImageForEmptyUri(R.mipmap.icon_mine_default_headimg).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.cacheInMemory(true).displayer(new CircleBitmapDisplayer()).build();

	}

	@Override
	public void initData()
	{	
		// The share URL is fetched here for a logged-in user, and again by a share tap while it
		// has not come.
		if (UserInfoSpUtils.getIsHasLogin(getActivity())) {
			loadSocialInfo();
			donwnShareAppUrl();
		}
		
	}

	/**
	 * 获取基本数据
	 */
	private void loadSocialInfo()
	{
		// The root view is captured once, so the callback toggles the logged-in and logged-out
		// rows of the same hierarchy.
		final View contentView = getView();
		HttpClientUtil.post(getActivity(), ApiConstant.MY, null, new InnerResponseHandler(UserInforBean.class)
		{

			@Override
			public void onSuccess(BaseBean baseBean)
			{
				beans = (UserInforBean) baseBean; // 得到服务器返回的数据
				// Any success value other than 1 is handled as an expired server session. The
				// stored login flag is set to false and the logged-out rows are shown.
				if (beans.getSuccess() == 1)
				{
					tvPhone.setText(UserInfoSpUtils.getBindPhoneNum(getActivity()));
					tvPhone.setText(UserInfoSpUtils.getNickName(getActivity()));
					tvDesc.setText(beans.getData().getItem().getHomeTitle());
					tvFensiNum.setText(beans.getData().getItem().getFanses());
					tvFollowNum.setText(beans.getData().getItem().getFllows());
					tvTieziNum.setText(beans.getData().getItem().getPosts());
					// The avatar URL is USER_PIC + account id + ".jpg". For example, account id 42
					// gives USER_PIC + "42.jpg".
					imageLoader.displayImage(ApiConstant.USER_PIC + UserInfoSpUtils.getAccountId(getActivity()) + ".jpg",
							ivHeadImg, options);
					contentView.findViewById(R.id.line_my_num).setVisibility(View.VISIBLE);
					contentView.findViewById(R.id.line_my_shoulogin).setVisibility(View.GONE);
					// 获取身份认证的审核状态
				  String idcardState =	beans.getData().getItem().getIdCardStatus();
				  // "_" and "W" use dark grey 0xFF333333 and hide the badge. "Y" shows the badge.
				  // "N" turns the text orange 0xFFFF9303. Any other value leaves the label's text
				  // and colour as they were.
				  if (idcardState .equals("_")) {
					  identification.setTextColor(0xFF333333);
					  hasIdentification.setVisibility(View.GONE);
					  identification.setText("未认证");
				} else if (idcardState .equals("W")) {

					  identification.setTextColor(0xFF333333);
					  hasIdentification.setVisibility(View.GONE);
					  identification.setText("认证中");

				}else if (idcardState .equals("Y")) {
					  identification.setTextColor(0xFF333333);
					  identification.setText("已认证");
					  hasIdentification.setVisibility(View.VISIBLE);

				}else if (idcardState .equals("N")) {
					  identification.setTextColor(0xFFFF9303);
					  hasIdentification.setVisibility(View.GONE);
					  identification.setText("重新认证");

				}
					
				
				    // Replaces the listener set in initListener. It re-reads beans on each click
				    // rather than capturing this response.
				    identification.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (UserInfoSpUtils.getIsHasLogin(getActivity())) {
								String idCardState = beans.getData().getItem().getIdCardStatus();
								// For "_", getHasResume decides: 0 opens the no-verification
								// dialog and 1 opens IdentificationActivity with the status. "W"
								// shows the in-review dialog. "N" opens IdentificationActivity
								// again. "Y", or "_" with any other hasResume value, does nothing.
								if (beans.getData().getItem().getHasResume()==0&&idCardState .equals("_")) {
									noIdentification();
								}else if (beans.getData().getItem().getHasResume()==1&&idCardState .equals("_")) {
									Intent intent = new Intent(getActivity(), IdentificationActivity.class);
									intent.putExtra("idCardState", idCardState);
									startActivity(intent);
								} else if (idCardState .equals("W")) {
									identification();
								}else if (idCardState.equals("N")) {
									  Intent intent = new Intent(getActivity(), IdentificationActivity.class);
									  intent.putExtra("idCardState", idCardState);
			  						  startActivity(intent);
								}
							}else {
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
							}
						}
					});
				} else
				{ // 后台登录信息过期

					tvDesc.setText("未登录，请点击登录");
					UserInfoSpUtils.saveIsHasLogin(getActivity(), false); // 保存未登录状态
					tvPhone.setVisibility(View.GONE);
					contentView.findViewById(R.id.line_my_num).setVisibility(View.GONE);
					contentView.findViewById(R.id.line_my_shoulogin).setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume by a logged-in user reloads the profile, so counts and status refresh after
		// returning from any screen opened here. The badge is left for loadSocialInfo to decide.
		if (!UserInfoSpUtils.getIsHasLogin(getActivity())) {
			identification.setVisibility(View.GONE);
			hasIdentification.setVisibility(View.GONE);
		} else {
			identification.setVisibility(View.VISIBLE);
			loadSocialInfo();
			
		}
		
	}

	@Override
	public void onClick(View v)
	{
		// Only the settings case uses this variable; the other cases build their own intents.
		Intent intent = null;

		switch (v.getId())
		{
			case R.id.line_mine_follow:
				getActivity().startActivity(new Intent(getActivity(), MyFollowActivity.class));
				break;
			case R.id.line_mine_fensi:

				getActivity().startActivity(new Intent(getActivity(), MyFensiActivity.class));
				break;
			case R.id.line_mine_tiezi:

				getActivity().startActivity(new Intent(getActivity(), MyPosterActivity.class));
				break;
			// A tap first asks the server whether a résumé exists before choosing a screen.
			case R.id.line_mine_jianli:
				jianliload();
				break;
			case R.id.line_mine_bmjilu:
				Intent bmintent = new Intent(getActivity(), MyBmRecordActivity.class);
				getActivity().startActivity(bmintent);
				break;
			case R.id.share_app:
				if (UserInfoSpUtils.getIsHasLogin(getActivity())) {
					// Without the link yet, the dialog opens when it comes.
					if (appUrl == null) {
						shareOnUrl = true;
						donwnShareAppUrl();
					} else {
						shareAppdiaLog();
					}
				} else {
					Intent shareApp = new Intent(getActivity(), LoginActivity.class);
					startActivity(shareApp);
				}
				break;
			case R.id.idear_return:
				if (UserInfoSpUtils.getIsHasLogin(getActivity())) {
					Intent itent = new Intent(getActivity(), IdearReturnActivity.class);
					startActivity(itent);
				} else {
					Intent itent = new Intent(getActivity(), LoginActivity.class);
					startActivity(itent);
				}
				break;
			case R.id.call_Customer:
			  // ACTION_DIAL opens the dialer with the number filled in and places no call by
			  // itself.
			  Uri uri = Uri.parse("tel:" + SplashActivity.phone); 
		      Intent kefuintent = new  Intent(Intent.ACTION_DIAL, uri);
		      startActivity(kefuintent);
				
				break;
			case R.id.re_mine_sysetting:
				intent = new Intent(getActivity(), ActivitySetting.class);
				// Started through the activity, so the result is delivered to the host activity's
				// onActivityResult.
				getActivity().startActivityForResult(intent, IS_EDITREQUEST);
				break;

			default:
				break;
		}

	}

	/**
	 * Posts BASIC_MESSAGE. Success 1 opens the résumé detail screen and any other value opens
	 * AutoPersonActivity. A null bean opens nothing.
	 */
	public void jianliload() {
		HttpClientUtil.post(getActivity(), ApiConstant.BASIC_MESSAGE, null, new InnerResponseHandler(MyjianliBean.class)
		{


			@Override
			public void onSuccess(BaseBean bean)
			{
				MyjianliBean myjianliBean = (MyjianliBean) bean;
				if (myjianliBean != null)
				{ // 得到服务器返回的数据
					if (myjianliBean.getSuccess() == 1){
						Intent jianli = new Intent(getActivity(), MyJianLiDetailActivity.class);
						getActivity().startActivity(jianli);
					}else {
						getActivity().startActivity(new Intent(getActivity(), AutoPersonActivity.class));
					}
			
				}
			}
			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		});
		
	}
	protected void shimingrenzheng() {
		HttpClientUtil.post(getActivity(), ApiConstant.BASIC_MESSAGE, null, new InnerResponseHandler(MyjianliBean.class)
		{

			@Override
			public void onSuccess(BaseBean basebean) {
				final MyjianliBean bean = (MyjianliBean) basebean;
			
			}
		});
	}
	@Override
	public void onEventMainThread(MessageTranslate msg){
		// UPDATE_USER_INFROMATION triggers a reload and USER_LOGIN_OUT a local logout; other types are ignored.
		if (msg.getType()==MessageTranslate.UPDATE_USER_INFROMATION) {
			loadSocialInfo();
		}
		if (msg.getType()==MessageTranslate.USER_LOGIN_OUT) {
		
			LoginOut();
		}
	}
	/**
	 * Clears the stored user data and resets the header to the logged-out state without any server
	 * call. The label is hidden only if the cleared store then reports logged out.
	 */
	public void LoginOut() {
		UserInfoSpUtils.Clear(getActivity());
		tvDesc.setText("未登录，请点击登录");
		tvDesc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(UserInfoSpUtils.getAccountId(getActivity()))) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}

			}
		});
		if (!UserInfoSpUtils.getIsHasLogin(getActivity())) {
			identification.setVisibility(View.GONE);
		 }
		
		tvPhone.setText("");
		// An empty URI makes the loader show the default avatar set by showImageForEmptyUri in
		// options.
		ImageLoader.getInstance().displayImage("", ivHeadImg, options);
		getView().findViewById(R.id.line_my_num).setVisibility(View.GONE);
		getView().findViewById(R.id.line_my_shoulogin).setVisibility(View.VISIBLE);
	}
		

	/**
	 * Stays null until a donwnShareAppUrl reply with success 1 arrives. The share tap checks it to
	 * choose between waiting and opening the dialog.
	 */
	private String appUrl;
	private String appwebsite;
	/**
	 * Set by a share tap that arrived before appUrl; read and cleared in donwnShareAppUrl's
	 * callback.
	 */
	private boolean shareOnUrl;

	/**
	 * Builds a full-width share sheet from the layout. Every target, the QR image and the QR
	 * download use the same link, ApiConstant.jsonSrc + appUrl.
	 */
	public void shareAppdiaLog()
	{

		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		int height = getActivity().getResources().getDisplayMetrics().heightPixels;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_share_app, null);
		dialog.setContentView(view);
		// The second setContentView replaces the first with full-width, wrap-height parameters.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;

		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 以下这两句是为了保证按钮可以水平满屏

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		
		ImageView qrDown = (ImageView) view.findViewById(R.id.down_qr);
		ImageView qrCode = (ImageView) view.findViewById(R.id.share_imag);
		ImageView shareQzone = (ImageView) view.findViewById(R.id.share_qzone);
		ImageView shareQq = (ImageView) view.findViewById(R.id.share_qq);
		ImageView sharepyquan = (ImageView) view.findViewById(R.id.share_pengyouquan);
		ImageView shareWechat = (ImageView) view.findViewById(R.id.share_wechat);
		Button shareAppCancel = (Button) view.findViewById(R.id.share_app_cancel);
		// Recomputed on every opening, so the share buttons use the appUrl current at that moment.
		appwebsite = ApiConstant.jsonSrc+appUrl;
		shareQzone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareAppUtils.shareQzone(QZone.NAME, appwebsite);
			}
		});
		shareQq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareAppUtils.shareApp(QQ.NAME, appwebsite);
			}
		});
		sharepyquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareAppUtils.sharewechat(WechatMoments.NAME, appwebsite);
			}
		});
		shareWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareAppUtils.weiXinWebShare(Wechat.NAME, getActivity(), appwebsite);
			}
		});
		qrDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves a freshly generated 400 by 400 QR bitmap of the same link shown in the
				// dialog.
				DownErweima.saveQr(getActivity(), ShareAppUtils.createQrCodeBitmap(appwebsite, 400, 400));
			}
		});
		shareAppCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The displayed QR code is generated locally from appwebsite at 400 by 400 pixels; no
		// network request is made.
		qrCode.setImageBitmap(ShareAppUtils.createQrCodeBitmap(appwebsite, 400, 400));

		dialog.show();

	}

	protected void donwnShareAppUrl() {
		HttpClientUtil.post(getActivity(), ApiConstant.APP_URL, null, new InnerResponseHandler(AppUrlBean.class)
		{

			@Override
			public void onSuccess(BaseBean basebean) {
				// appUrl changes only when success is 1; otherwise it keeps its previous value. A
				// share tap that waited for it opens its dialog now.
				final AppUrlBean bean = (AppUrlBean) basebean;
				if (bean.getSuccess()==1) {
					appUrl  = bean.getData().getItem();
					if (shareOnUrl) {
						// The flag is cleared before the dialog opens. If initData's request and a
						// tap's request both succeed, only the first reply opens a dialog.
						shareOnUrl = false;
						shareAppdiaLog();
					}
				}
			}
		});
	}
	/**
	 * Dialog for status "W". Both the close icon and the acknowledge button only dismiss it.
	 */
	protected void identification() {
		final Dialog dialog  = new Dialog(getActivity(),R.style.identitication);
		LayoutInflater li = getActivity().getLayoutInflater();
		View view = li.inflate(R.layout.identificatig_layout, null);
		dialog.setContentView(view);
		setDialog(view, dialog);
		ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_dialog);
		Button knowBtn  = (Button) view.findViewById(R.id.identification_know);
		cancelIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
				
			}
		});
		knowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
				
			}
		});dialog.show();
	}

	/**
	 * Dialog for status "_" when no résumé exists. setDialog shows it. The fill-in button opens
	 * AutoPersonActivity and then dismisses the dialog.
	 */
	protected void noIdentification() {
		final Dialog dialog  = new Dialog(getActivity(),R.style.identitication);
		LayoutInflater li = getActivity().getLayoutInflater();
		View view = li.inflate(R.layout.noidentification_layout, null);
		setDialog(view, dialog);
		ImageView noidentificationCancel = (ImageView) view.findViewById(R.id.noidentification_cancel);
		Button perfectBtn = (Button) view.findViewById(R.id.perfect_message);
		noidentificationCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				dialog.dismiss();
			}
		});
		perfectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				Intent intent =  new Intent(getActivity(),AutoPersonActivity.class);
				startActivity(intent);
				dialog.dismiss();
				
			}
		});
		
	}
	/**
	 * Sets the content at wrap size, places the window at x 0 and y 0, and shows the dialog.
	 * Listeners a caller attaches after this call are still active, because they are read at click
	 * time.
	 */
	protected void setDialog(View view , Dialog dialog) {
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;

		wl.y =0;

		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		
		dialog.show();
	}
}
