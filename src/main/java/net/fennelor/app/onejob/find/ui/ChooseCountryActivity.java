/*
 * Lets the user pick a home city from province and city lists that PullDemo reads from
 * assets/location.xml, confirm the pick in a dialog, and post the matching city id to the server.
 * init fills princeList, city and allCity before initView wires the picker and the buttons. The
 * picker writes the chosen name into tx, and the complete button maps tx back to an id through
 * allCity. On a successful reply the home is saved, both views are greyed and made unclickable, an
 * update message is posted and CountryComunityActivity opens. If a home is already stored,
 * initView locks the controls at start.
 */
package net.fennelor.app.onejob.find.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.CityItem;
import net.fennelor.app.onejob.find.item.ComunityItem;
import net.fennelor.app.onejob.util.DisplayUtil;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.PullDemo;
import net.fennelor.app.onejob.util.UserInfoSpUtils;
import net.fennelor.app.onejob.widget.OptionsPopupWindow;
import net.fennelor.app.onejob.widget.OptionsPopupWindow.OnOptionsSelectListener;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ChooseCountryActivity extends BaseFragmentActivity{

	private TextView tvTitle;
	private TextView tvCountry;
	private TextView tvComplete;
	String id;
	OptionsPopupWindow pwOptions;
	ArrayList<String> princeList = new ArrayList<String>();
	/**
	 * Parallel to princeList: the picker's first index selects both a province and its city list
	 * here.
	 */
	ArrayList<ArrayList<String>> city = new ArrayList<ArrayList<String>>();
	List<CityItem> allCity = new ArrayList<CityItem>();
	/**
	 * Name of the picked city; it stays null until the picker reports a choice, and the complete
	 * button checks it.
	 */
	String tx;
	Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_country);
		init();
		initView();
	}

	@Override
	public void init() {
		// Any Throwable from parsing is only logged, so lists not yet assigned keep their empty
		// initial values and the picker has nothing to offer.
		try {
			princeList = PullDemo.getloacationOfPrince(
					"assets/location.xml", this);
			city = PullDemo.getloacationOfCity("assets/location.xml",
					this);
			allCity = PullDemo.getAllCity("assets/location.xml", this);
			Log.e("cc", princeList.toString() + "....." + city.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		tvComplete = (TextView) findViewById(R.id.tv_addcountry_complete);
		pwOptions = new OptionsPopupWindow(this);
		tvCountry = (TextView) findViewById(R.id.tv_set_country);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText("选择您的家乡"); 
		findViewById(R.id.leftContainer).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}


		});
		// findViewById on a view matches the view itself when the id is equal, so this returns
		// tvCountry.
		tvCountry.findViewById(R.id.tv_set_country).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwOptions.setPicker(princeList, city, true);

						pwOptions.setLabels("", "");
						// The picker opens at the first province and its first city on every
						// click.
						pwOptions.setSelectOptions(0, 0);

						pwOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
							@Override
							public void onOptionsSelect(int options1,
									int option2, int options3) {
								// options3 is ignored; for example, options1 = 2 and option2 = 0
								// give the first city of the third province.
								tx = city.get(options1).get(option2);
								Log.e("cc", tx);
								tvCountry.setText(tx);
							}
						});
						pwOptions.showAtLocation(tvCountry, Gravity.BOTTOM, 0, 0);
					}
				});
		tvComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tx)) {
					Toast.makeText(ChooseCountryActivity.this, "请选择家乡！", Toast.LENGTH_SHORT)
					.show();
				} else {
					// Linear search with no break: with duplicate names the last match wins, and
					// with no match id keeps its previous value, which is null at first.
					for (int i = 0; i < allCity.size(); i++) {
						if (allCity.get(i).getName().equals(tx)) {
							id = allCity.get(i).getId();
						}
					}
					// The dialog is stored in the field before show so that both button listeners
					// can dismiss it.
					dialog = addDialog(ChooseCountryActivity.this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The request is asynchronous, so the dialog closes at once,
									// not after the reply.
									enterCountry(id, tx);
									dialog.dismiss();
								}
							}, "确认你的家乡",
							"您是否确认选择 " + tx + "作为你的家乡?"+"一旦确认，不可修改");
					dialog.show();
				}

			}
		});
		// A stored home locks the screen. This must come after setOnClickListener, because setting
		// a listener makes the view clickable again.
		JSONObject home = UserInfoSpUtils.getHome(this);
		if (home!=null) {
			tvCountry.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_gray));
			tvCountry.setTextColor(Color.WHITE);
			tvCountry.setClickable(false);
			tvCountry.setText(home.optString("name"));
			tvComplete.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circle_gray));
			tvComplete.setClickable(false);
		}
	}

	@Override
	public void initListener() {
		
	}

	/**
	 * Sends the given id as "cityId"; the reply is parsed as ComunityItem.
	 */
	public void enterCountry(String communityId, String name) {
		RequestParams params = new RequestParams();
		params.put("cityId", communityId);
		HttpClientUtil.post(this, ApiConstant.ENTER_COUNTRY, params,
				new InnerResponseHandler(ComunityItem.class) {

					@Override
					public void onSuccess(BaseBean data) {
						if (data.getSuccess() == 1) {
							Log.e("cc", "ent country success!!!!!!");
							try {
								ComunityItem itm = (ComunityItem) data;
								JSONObject json = new JSONObject();
								// Stores the community id from the reply with tx as the name;
								// initView shows the "name" key when a stored home exists.
								json.put("id", itm.getData().getItem().getCommunityId());
								json.put("name", tx);
								UserInfoSpUtils.saveHome(ChooseCountryActivity.this,
										json.toString());
								tvCountry.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.circle_gray));
								tvCountry.setTextColor(Color.WHITE);
								tvCountry.setClickable(false);
								tvComplete.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.circle_gray));
								tvComplete.setTextColor(Color.WHITE);
								tvComplete.setClickable(false);
								MessageTranslate msg = new MessageTranslate();
								msg.setType(MessageTranslate.UPDATE_USER_INFROMATION);
								// Posts an UPDATE_USER_INFROMATION message on the default EventBus
								// before leaving for the community screen.
								EventBus.getDefault().post(msg);
								startActivity(new Intent(ChooseCountryActivity.this, CountryComunityActivity.class));
								finish();
							} catch (Exception e) {
								Log.e("cc", "save country information failure");
							}
						} else {
							Log.e("cc", "ent country failure!!!!!!");
							Toast.makeText(ChooseCountryActivity.this,
									data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * Inflates the two-button layout, binds l1 to the cancel button and l2 to the confirm button,
	 * and styles the dialog as centred.
	 */
	public Dialog addDialog(Context context, OnClickListener l1,
			OnClickListener l2, String topTitle, String secondTitle) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_twobutton_layout, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(topTitle);
		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText(secondTitle);
		TextView bt_canclePassWord = (TextView) view
				.findViewById(R.id.bt_cancle);// 取消
		TextView bt_configPassWord = (TextView) view.findViewById(R.id.bt_config);// 确定
		bt_canclePassWord.setOnClickListener(l1);// 取消
		bt_configPassWord.setOnClickListener(l2);// 确定
		return setDialogStyle(view, context, 0);
	}
	/**
	 * Gravity 0 centres the window and 1 puts it at the bottom; any other value keeps the theme's
	 * default.
	 */
	private Dialog setDialogStyle(View view, Context contxt, int dialogGravity) {
		Dialog dialog = new Dialog(contxt, R.style.two_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		switch (dialogGravity) {
		case 0:
			window.setGravity(Gravity.CENTER);
			break;
		case 1:
			window.setGravity(Gravity.BOTTOM);
			break;
		default:
			break;
		}

		window.setWindowAnimations(R.style.mystyle); // 添加动画
		// dialog显示的宽度
		int width = DisplayUtil.getWidth(contxt);
		// Width is the value from DisplayUtil.getWidth minus 250; for example, 1080 gives 830. The
		// height wraps the content.
		window.setLayout(width - 250, LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams windowparams = window.getAttributes();
		window.setAttributes(windowparams);
		return dialog;
	}

}
