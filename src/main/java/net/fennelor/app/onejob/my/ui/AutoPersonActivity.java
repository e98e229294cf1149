/*
 * Entry screen for entering personal details, offering manual entry or an ID-card scan. Both
 * buttons open the next screen and close this one. The activity also subscribes to EventBus so
 * that another screen can close it with a message.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.util.CameraActivity;
import net.fennelor.app.onejob.util.Devcode;
import net.fennelor.app.onejob.util.SharedPreferencesHelper;

/**
 * 描述：个人信息录入
 */

public class AutoPersonActivity extends BaseFragmentActivity {

	private TextView handBtn;
	private ImageView cancelIv;
	TextView tvTitle;
	/**
	 * Copied once from Devcode when the activity is created and passed unchanged to
	 * CameraActivity.
	 */
	private String devcode = Devcode.devcode;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoperson);
		initView();
		initListener();
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		// Registering here is what lets onEventMainThread receive MessageTranslate posts.
		EventBus.getDefault().register(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("个人信息");
		handBtn = (TextView) findViewById(R.id.auto_hand_btn);

		// The back area in the title bar closes the screen without opening anything.
		findViewById(R.id.leftContainer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void initListener() {
		handBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AutoPersonActivity.this,
						PersonMessageActivity.class);
				// The true isHand flag tells PersonMessageActivity that the details are being
				// typed in by hand rather than scanned.
				intent.putExtra("isHand", true);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.iv_idcard_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AutoPersonActivity.this, CameraActivity.class);
				// Uses the nMainId stored in preferences, or 2 when none has been saved.
				intent.putExtra("nMainId", SharedPreferencesHelper.getInt(getApplicationContext(), "nMainId", 2));
				intent.putExtra("devcode", devcode);
				intent.putExtra("flag", 0);
				startActivity(intent);
				// Finishing right after startActivity means that backing out of the camera does
				// not return here.
				finish();
			}
		});
	}

	/**
	 * Any MessageTranslate of type UPDATE_TYPE_BAOMING closes this screen. Other types are ignored.
	 */
	public void onEventMainThread(MessageTranslate msg){
		if(msg.getType()==MessageTranslate.UPDATE_TYPE_BAOMING){
			finish();
		}
	}
}
