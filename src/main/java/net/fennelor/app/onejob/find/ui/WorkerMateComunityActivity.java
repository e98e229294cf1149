/*
 * Shows the user's company community feed: a paged list of posts under a header with the community
 * name and member count, with likes, post details and posting. onCreate registers for EventBus
 * events, builds the views, requests the first page and asks the server for the community status.
 * load appends each page of posts to list, which backs the adapter and which the item click and
 * like handlers index into. The status reply fills item, num and the title, and item later decides
 * whether the post button opens the publishing screen or a verification prompt. Events from other
 * screens can close the activity or reload the feed from the start.
 */
package net.fennelor.app.onejob.find.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.PosterAdapter;
import net.fennelor.app.onejob.find.item.CommunityStatusItem;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.util.DisplayUtil;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同事圈
 */
public class WorkerMateComunityActivity extends BaseFragmentActivity {
	private PullToRefreshListView lvPoster;
	private PosterAdapter adapter;
	/**
	 * Backing list for the adapter; load appends each page to it, and it is cleared before any
	 * reload from offset 0.
	 */
	private List<PosterItem.PostItemBean> list = new ArrayList<PosterItem.PostItemBean>();
	private static final int PAGE_NUM = 10;
	/**
	 * Offset of the next request counted in posts, not a page number: it steps 0, 10, 20 by
	 * PAGE_NUM.
	 */
	private int startPage = 0;
	private TextView tvNum, tvCompany;
	private ImageView ivTitle;
	private FrameLayout fraHeadr;
	private View headVeiw;
	private TextView tvTitle;
	/**
	 * Member count from the status reply, as text; null until that reply succeeds.
	 */
	private String num;
	private String picDir;
	private boolean isForst = true;
	/**
	 * Latest status reply, stored even when it reports failure; null until the reply arrives.
	 */
	CommunityStatusItem item;
	private TextView tvHome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_mate_comunity);
		// Registering lets onEventMainThread receive MessageTranslate posts, such as the close
		// event the settings screen sends after a successful quit.
		EventBus.getDefault().register(this);
		initView();
		try {
			load(startPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GainVernifyStatus();
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// num is passed on only once the status reply has supplied it; otherwise the
				// settings screen falls back to the count stored with the company.
				if(TextUtils.isEmpty(num)){
					startActivity(new Intent(WorkerMateComunityActivity.this,WorkerMateComunitySettingActivity.class));		
				}else{
					Intent intent = new Intent(WorkerMateComunityActivity.this,WorkerMateComunitySettingActivity.class);		
					intent.putExtra("num",num);
					startActivity(intent);		
				}
				
			}
		});
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// 自定义添加的头部view
		headVeiw = LayoutInflater.from(this).inflate(R.layout.header_workermate_comunity, null);
		lvPoster = (PullToRefreshListView) findViewById(R.id.lv_find_poster);
		// Added as a non-selectable header so taps on it are not handled as a post; it shifts post
		// positions, which the item click handler corrects for.
		lvPoster.getRefreshableView().addHeaderView(headVeiw, null, false);
		lvPoster.getRefreshableView().setHeaderDividersEnabled(false);
		tvNum = (TextView) findViewById(R.id.tv_find_comunity_workermate_num);
		// Zan is overridden so each like tap, after the adapter's own handling, also sends the
		// like request through dianZan with that row's TextView and position.
		adapter = new PosterAdapter(this, list, PosterAdapter.TYPE_NOMAL) {
			@Override
			public void Zan(String id, TextView textView, int position) {
				super.Zan(id, textView, position);
				dianZan(id, textView, position);
			};
		};
		lvPoster.setAdapter(adapter);
		// PULL_FROM_END enables only the pull-up gesture at the end of the list, which fetches the
		// next offset and appends it.
		lvPoster.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first and resetting the offset keeps a reload from appending copies of
				// posts already shown.
				list.clear();
				startPage = 0;
				try {
					load(startPage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances by one page of posts before the request, e.g. from 10 to 20; load's
				// reply then appends that page to list.
				startPage += PAGE_NUM;
				try {
					load(startPage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WorkerMateComunityActivity.this, PosterDetailActivity.class);
				// position counts header rows, so subtracting 2 assumes two rows come before the
				// first post, headVeiw being one; position 2 maps to list index 0.
				intent.putExtra("id", list.get(position - 2).getId());
				intent.putExtra("picDir", picDir);
				
				Log.e("ccc","id:"+list.get(position - 2).getId()+"    picDir:"+picDir+"    position:"+position);
				startActivity(intent);

			}
		});
		ivTitle = (ImageView) findViewById(R.id.iv_find_comunity_title);
		findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏输入法
				View view = getWindow().peekDecorView();
				// Hides the soft keyboard before finishing so it does not stay open over the
				// previous screen.
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) WorkerMateComunityActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				finish();
			}
		});
		fraHeadr = (FrameLayout) findViewById(R.id.frame_find_title_workermate);
		// The header frame spans the full screen width and a quarter of its height, e.g. 480
		// pixels on a 1920-pixel-high display.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.getWidth(this), DisplayUtil.getHeight(this) * 1 / 4);
		fraHeadr.setLayoutParams(layoutParams);
		tvNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkerMateComunityActivity.this, WorkerMatesListActivity.class);
				intent.putExtra("type", WorkerMatesListActivity.TYPE_COMPANY);
				startActivity(intent);
			}
		});
		findViewById(R.id.iv_send_poster).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting requires a successful status reply with isVerify "1". item stays null until
				// GainVernifyStatus answers, so an early tap or a failed reply shows the verify dialog.
				if(item != null && item.getSuccess() == 1 && "1".equals(item.getData().getItem().getIsVerify())){
					Intent intent = new Intent(WorkerMateComunityActivity.this, PublishPicAcitvity.class);
					intent.putExtra("type", PublishPicAcitvity.TYPE_FROM_COMPANY);
					startActivity(intent);
				}else{
					final Dialog dialog = new Dialog(WorkerMateComunityActivity.this,R.style.dialog);
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);    
					dialog.getWindow().setGravity(Gravity.BOTTOM);  
					dialog.setContentView(R.layout.dialog_baoming);
					dialog.setTitle(null); 
					((TextView) dialog.findViewById(R.id.tv_dialog_id1)).setText("须先通过3位同事验证，才可以发布新帖;" +
							" 您当前只能浏览、点赞。");
					((TextView) dialog.findViewById(R.id.tv_dialog_id3)).setText("您还没有验证哦！");
					((TextView) dialog.findViewById(R.id.tv_dialog_id2)).setText("去验证");
					dialog.findViewById(R.id.iv_map_dismiss).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.tv_dialog_id2).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(WorkerMateComunityActivity.this, CompanyVerifyActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}

	@Override
	public void initListener() {

	}

	/**
	 * 加载数
	 * 
	 * @throws JSONException
	 */
	public void load(int startPage) throws JSONException {
		// startPage is sent as the item offset and PAGE_NUM as the page size; the community id
		// comes from the company stored for the user.
		JSONObject company = UserInfoSpUtils.getCompany(this);
		RequestParams params = new RequestParams();
		params.put("start", startPage);
		params.put("size", PAGE_NUM);
		params.put("lastTime", "");
		params.put("communityId", company.optString("id"));
		params.put("order", "");
		HttpClientUtil.post(this, ApiConstant.QUERRY_COMUNITYI_POSTER, params, new InnerResponseHandler(PosterItem.class) {

			
			@Override
			public void onFinish() {
				// Ends the pull-to-refresh indicator once the request finishes, so the list can be
				// pulled again.
				super.onFinish();
				lvPoster.onRefreshComplete();
			}

			@Override
			public void onSuccess(BaseBean bean) {
				PosterItem item = (PosterItem) bean;
				// Appends rather than replaces, so pages build up in the order their replies
				// arrive.
				list.addAll(item.getData().getItems());
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * EventBus calls this on the main thread for each posted MessageTranslate, so views can be
	 * updated directly here.
	 */
	public void onEventMainThread(MessageTranslate msg) {
		if (msg.getType() == MessageTranslate.CLOSE_ACTIVITY) {
			finish();
		}
		if (msg.getType() == MessageTranslate.REFRESH_COMPANY) {
			Log.e("cc", "country ....is ...laod.....");
			// The list is emptied on screen at once, before the first page of the reload arrives.
			list.clear();
			adapter.notifyDataSetChanged();
			startPage = 0;
			try {
				load(startPage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 点赞
	 * @param id
	 */
	private void  dianZan(String id,final TextView view,final int positon){
		final String token = UserInfoSpUtils.getToken(this);
		final String device = UserInfoSpUtils.getImei(this);
		// Without both a token and a device id no like request is sent; the login screen opens
		// instead.
		if (token != null && device != null) {
			RequestParams params = new RequestParams();
			params.put("postId", id);
			// action toggles the current state: "0" removes a like already given, "1" adds one.
			if(1 == list.get(positon).getIsStarred()){
				params.put("action", "0");
			}else{
				params.put("action", "1");
			}
			HttpClientUtil.post(this, ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {

				@Override
				public void onSuccess(BaseBean bean) {
					try {
						if(bean.getSuccess() == 1){
							// The bean's state is read again when the reply arrives. With 5 likes
							// and no star, the text becomes 6, the icon turns selected, and the
							// bean stores isStarred 1 and thumbs 6, so the next tap sends action
							// 0.
							if(1== list.get(positon).getIsStarred()){
								Drawable drawable =  getResources().getDrawable(R.drawable.icon_zan);									
								// setCompoundDrawables draws with the drawable's own bounds, so
								// they are set to its natural size here; without them the icon
								// would have zero size.
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								view.setCompoundDrawables(drawable, null, null, null);
								String num = view.getText().toString();
								view.setText((Integer.parseInt(num) - 1 )+"");
								list.get(positon).setIsStarred(0);
								list.get(positon).setThumbs(Integer.parseInt(num) - 1);
							}else{
								Drawable drawable =  getResources().getDrawable(R.drawable.icon_zan_select);									
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								view.setCompoundDrawables(drawable, null, null, null);
								String num = view.getText().toString();
								view.setText((Integer.parseInt(num) + 1)+"");
								list.get(positon).setIsStarred(1);
								list.get(positon).setThumbs(Integer.parseInt(num)+1);
							}
						}else{
							Toast.makeText(WorkerMateComunityActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception E) {
						E.printStackTrace();
					}

				}
			});
		} else {
			gotoLoginView();
		}
	}
	
	
	/**
	 * 跳转到登陆页面
	 */
	private void gotoLoginView() {
		Intent intent = new Intent(WorkerMateComunityActivity.this, LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Asks the server for the community status. The reply goes into item for the post button's
	 * check, and on success it fills the member count label, num and the title with the community
	 * name.
	 */
	public void GainVernifyStatus() {
		JSONObject company = UserInfoSpUtils.getCompany(this);
		RequestParams params = new RequestParams();
		params.put("communityId", company.optString("id"));
		HttpClientUtil.post(this, ApiConstant.COMMUNITY_STATUS, params, new InnerResponseHandler(CommunityStatusItem.class) {

			@Override
			public void onSuccess(BaseBean basebean) {
				item = (CommunityStatusItem) basebean;
				if(item.getSuccess() == 1){
					// For example, 12 users shows "共12人".
					tvNum.setText("共" + item.getData().getItem().getUsers() + "人");
					num =item.getData().getItem().getUsers()+"";
					tvTitle.setText(item.getData().getItem().getName());
				}
			}
		});
	}
}
