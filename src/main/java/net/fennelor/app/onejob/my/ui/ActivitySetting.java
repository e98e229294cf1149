/*
 * Runs the settings screen and keeps each row's action in step with device and server state.
 * onCreate must call initView first, since init, initListener and the version-check reply all
 * write to or listen on the views it binds. init measures the external cache directory into the
 * cache label, and the cache row later cleans and re-measures that same directory.
 * getNewAppVersion posts a version check whose reply fills bean, versionUrl, versionTexts and
 * versionContents, which the version row and getVersionDialog read afterwards. Logout, push
 * toggling and third-party account removal act on device state directly.
 */
package net.fennelor.app.onejob.my.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Set;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.ui.WebviewActivity;
import net.fennelor.app.onejob.my.bean.VersionBean;
import net.fennelor.app.onejob.util.DataCleanManager;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * Settings screen: push on/off, cache size and clearing, version check, FAQ, about, account
 * security and logout.
 * @desc 用于系统设置界面
 */
public class ActivitySetting extends BaseFragmentActivity{
	private Loger loger = Loger.getLoger(ActivitySetting.class);
	private ToggleButton newMessageSwitch;
	private RelativeLayout aboutOur;
	private RelativeLayout cacheGroup;
	private RelativeLayout currentVersion,awaysQuestion;
	private TextView tvTitle;
	/**
	 * Formatted cache size text, rewritten by init and after each clean.
	 */
	private String cacheSize;
	private TextView cacheTv,versionTv;
	/**
	 * External cache directory chosen in init; the cache row cleans and re-measures this same
	 * directory, and it is null when Android has no external cache to give.
	 */
	private File file;
	private ActivityInfo info = null;
	private ImageView versionImg;
	/**
	 * Last parsed version-check reply; null until the first reply, which the version row tests
	 * before reading its fields.
	 */
	private VersionBean bean;
	/**
	 * versionUrl is set only by a reply with success 1, so a non-null value is what lets the
	 * version row open the update dialog.
	 */
	private String version,versionUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_setting);
		initView();
		init();
		initListener();
		getNewAppVersion();
		// The switch listener is registered in initView, so this setChecked calls resumePush or
		// stopPush whenever it changes the toggle's state; since the value mirrors JPush's own
		// stopped flag, that call only repeats the current state.
		if(JPushInterface.isPushStopped(this)){
			newMessageSwitch.setChecked(false);
		}else{
			newMessageSwitch.setChecked(true);
		}
	}
	
	@Override
	public void init() {//系统自带的缓存目录
		Environment.getExternalStorageDirectory().getAbsolutePath();
		// Measuring the folder may throw, and the catch then leaves the label with its layout
		// text.
		file = getExternalCacheDir();
		try {
			cacheSize =  DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(file));
			cacheTv.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void initView() {
		//版本更新
		versionImg = (ImageView) findViewById(R.id.version_img);
		currentVersion = (RelativeLayout) findViewById(R.id.current_version);
		//常见问题
		awaysQuestion = (RelativeLayout) findViewById(R.id.aways_question);
		versionTv = (TextView) findViewById(R.id.version_text);
		aboutOur = (RelativeLayout) findViewById(R.id.aboutOur);
		cacheTv = (TextView) findViewById(R.id.cach);
		cacheGroup = (RelativeLayout) findViewById(R.id.cache);
		// The title bar's left area acts as a back button by finishing this screen.
		findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.re_my_accout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivitySetting.this, ActivityAccoutsecurity.class));
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("系统设置");
		// Local session state, the push alias and third-party accounts included, is cleared right
		// after the request is sent, without waiting for the reply, so the screen closes and the
		// device is detached even if the server call fails.
		findViewById(R.id.btn_my_login_out).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// No parameters are sent and the reply body is not read; the handler matters only
				// for its onFinish step.
				HttpClientUtil.post(ActivitySetting.this, ApiConstant.LOGOUT_URL, null,new InnerResponseHandler(){

					@Override
					public void onSuccess(BaseBean baseBean) {
					}

					@Override
					public void onFinish() {
						// The logout went with the session cookie; now the client forgets it too.
						HttpClientUtil.clearCookies();
					}
					
				});
				
				JPushInterface.setAlias(ActivitySetting.this, "", new TagAliasCallback() {
					
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
					}
				});
				// Each third-party login platform drops its stored account only when it reports a
				// valid one, so a user who never linked QQ or WeChat skips that step.
				Platform qqplatform=ShareSDK.getPlatform(QQ.NAME);
				if(qqplatform.isValid()){
					qqplatform.removeAccount();
				}
				Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
				if(wechat.isValid()){
					wechat.removeAccount();
				}
				// A fresh PersistentCookieStore on this context works on the same stored cookies
				// as any other instance made from it, so clear() wipes them now, without waiting
				// for the logout reply.
				PersistentCookieStore myCookieStore = new PersistentCookieStore
						(ActivitySetting.this);
				myCookieStore.clear();
				UserInfoSpUtils.Clear(ActivitySetting.this);
				// Subscribers on the default EventBus receive this USER_LOGIN_OUT message. The login
				// flag is set to false before posting, so handlers that read it see the logged-out
				// state.
				MessageTranslate msg = new MessageTranslate();
				msg.setType(MessageTranslate.USER_LOGIN_OUT);
				UserInfoSpUtils.saveIsHasLogin(ActivitySetting.this, false);
				EventBus.getDefault().post(msg);
				finish();
			}
		});
		
		// With no stored account id, null or empty alike, there is no session to end, so the
		// logout button is hidden.
		if(TextUtils.isEmpty(UserInfoSpUtils.getAccountId(this))){
			findViewById(R.id.btn_my_login_out).setVisibility(View.GONE);
		}
		
		newMessageSwitch = (ToggleButton) findViewById(R.id.setting_message_switch);
		// Toggling maps straight to JPush: checked resumes delivery, unchecked stops it, and
		// onCreate reads that state back through isPushStopped on the next visit.
		newMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					JPushInterface.resumePush(ActivitySetting.this);
				}else{
					JPushInterface.stopPush(ActivitySetting.this);
				}
			}
		});
		
	}
	//获取最新版本
	private void getNewAppVersion() {
		// The reply is chosen by package code, platform and a fixed version literal; the version
		// sent does not come from PackageManager, unlike the name shown when no update is offered.
		RequestParams params = new RequestParams();
		params.put("code", "net.fennelor.app.onejob.android");
		params.put("platform", "android");
		params.put("version", "01000001");
		// The class passed here is the type onSuccess casts the reply to, so the two must match.
		HttpClientUtil.post(ActivitySetting.this, ApiConstant.SEEK_VERSION, params, new InnerResponseHandler(VersionBean.class){
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onSuccess(BaseBean baseBean) {
				bean = (VersionBean) baseBean;
				// Success 1 switches the row to the update badge and keeps the link, name and
				// notes for the dialog; any other value shows the installed versionName instead.
				if(bean.getSuccess() == 1){//有更新版本
					versionImg.setVisibility(View.VISIBLE);
					versionTv.setVisibility(View.GONE);
					//获取更新地址
					versionUrl = bean.getData().getItem().getDownloadUrl();
					versionContents = bean.getData().getItem().getUpdateContent();
					versionTexts = bean.getData().getItem().getName();
				}else{
					try {
						PackageManager manager = ActivitySetting.this.getPackageManager();  
						PackageInfo info = manager.getPackageInfo(ActivitySetting.this.getPackageName(), 0);  
						versionTv.setText(info.versionName);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} 
				}
			}
			
		});
	}
	
	/**
	 * Name and notes of the offered update, set together with versionUrl and shown by
	 * getVersionDialog.
	 */
	private String versionTexts, versionContents;
	
	@Override
	public void initListener() {
		currentVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toast appears only when the last reply was success 0 with this code. The
				// update dialog opens only once a reply has given the update's link, so not before
				// the check has returned nor after a failed one.
				if(bean != null && bean.getSuccess() == 0 && bean.getCode().equals("MSS.AVSE.003")){
					Toast.makeText(ActivitySetting.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				} else if (versionUrl != null){
				getVersionDialog();
				}
			}
		});
		cacheGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The cache is measured again after cleaning, so the label shows what is actually
				// left. With no cache dir (external storage unavailable) the catch below leaves the
				// label as it was.
				try {
					DataCleanManager.cleanCustomCache(file.getAbsolutePath());
					cacheSize =  DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(file));
					cacheTv.setText(cacheSize);
					Toast.makeText(ActivitySetting.this, "缓存已清除", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		aboutOur.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivitySetting.this,AboutOurActivity.class);
				startActivity(intent);
			}
		});
		//常见问题
		awaysQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opened with the same url and title extra keys that the update page uses below.
				Intent intent=new Intent(ActivitySetting.this,WebviewActivity.class);
				intent.putExtra("url", ApiConstant.AWAYS_PROBLEM);
				intent.putExtra("title", "常见问题");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Builds the update prompt from version_dialog_layout. setDialog already shows the dialog, and
	 * the name, notes and button actions are filled in right after on the same views; both the no
	 * button and the cancel icon just dismiss it.
	 */
	protected void getVersionDialog() {
		final Dialog dialog  = new Dialog(this, R.style.identitication);
        View view = getLayoutInflater().inflate(R.layout.version_dialog_layout, null);
		setDialog(view,dialog);
		
		Button noVersion = (Button) view.findViewById(R.id.version_no);
		Button yesVersion = (Button) view.findViewById(R.id.version_yes);
		ImageView cancel=(ImageView) view.findViewById(R.id.version_cancel);
		TextView versionText = (TextView) view.findViewById(R.id.version_text);
		TextView versionContent = (TextView) view.findViewById(R.id.version_content);
		versionText.setText(versionTexts);
		versionContent.setText(versionContents);
		noVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yesVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A link ending in .apk, such as one naming update.apk, goes to ACTION_VIEW so the
				// system picks an app to fetch it; any other link opens inside WebviewActivity.
				if(versionUrl.endsWith(".apk")){
					Uri uri = Uri.parse(versionUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(intent);
				}else{
					Intent intent = new Intent(ActivitySetting.this,WebviewActivity.class);
					intent.putExtra("url", versionUrl);
					intent.putExtra("title", "版本更新");
					startActivity(intent);
				}
				// The dialog closes in both branches once the next screen has been started.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sizes the dialog to its content, sets no offset from the window's gravity, applies these
	 * attributes and then shows the dialog, so callers get a visible dialog back.
	 */
	protected void setDialog(View view,Dialog dialog) {
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();  
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
        lp.x = 0; 
        lp.y = 0;  
        int width =this.getResources().getDisplayMetrics().widthPixels;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;  
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; 
        dialog.onWindowAttributesChanged(lp);  
        dialog.show();
	}

}
