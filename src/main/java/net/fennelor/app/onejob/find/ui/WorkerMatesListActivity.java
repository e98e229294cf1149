/*
 * Shows a searchable, paged list of the other users in the signed-in user's company or home
 * community, depending on the "type" extra. Each load posts the community id, an item offset, a
 * page size of 10 and the search text, then appends the reply to listUsers. listUsers is the same
 * list the SortAdapter displays. Pulling up advances the offset by 10 until a short page clears
 * haveMore. Any edit to the search box resets the list, offset and pull mode and reloads. quitFlow
 * and addFlow post a user id with action 0 or 1 to the same endpoint.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.SortAdapter;
import net.fennelor.app.onejob.find.item.ComunityUserItim;
import net.fennelor.app.onejob.find.item.ContactItem;
import net.fennelor.app.onejob.my.ui.QuitAndAddFlow;
import net.fennelor.app.onejob.util.CharacterParser;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.PinyinComparator;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;

public class WorkerMatesListActivity extends BaseFragmentActivity implements QuitAndAddFlow {

	private EditText etSearch;
	private PullToRefreshListView lvUsers;
	private SortAdapter sortAdapter;
	/**
	 * The adapter built in initView holds this same instance. Searches clear it and successful
	 * replies append to it, each followed by a change notification.
	 */
	public List<ContactItem> listUsers = new ArrayList<ContactItem>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * An item offset, not a page number, stepped by the page size of 10: the first request sends
	 * start=0, the next pull-up start=10, then start=20.
	 */
	private int startPage = 0;
	public static final int TYPE_COMPANY = 2001;
	public static final int TYPE_COUNTRY = 2002;
	private int type;
	private TextView tvTitle;
	private View headVeiw;
	/**
	 * Cleared when a reply holds fewer than 10 items. Only a search edit sets it back to true.
	 */
	public boolean haveMore = true;
	/**
	 * Runs for a pull-up once haveMore is false. It shows a "no more" toast, ends the refresh
	 * spinner and disables pulling; the message's what value is not read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(WorkerMatesListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
			lvUsers.onRefreshComplete();
			lvUsers.setMode(Mode.DISABLED);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_mates_list);
		// initView must run first, because it assigns lvUsers and the adapter. init then assigns
		// etSearch, which load reads for the search text.
		initView();
		init();
		try {
			load();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() {
		// 搜索框内容变化时重新加载
		etSearch = (EditText) findViewById(R.id.et_company_comunity_search_mates);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Resets the paging state before reloading. The pull mode is set back here because
				// the handler may have disabled it, and haveMore must be true again or the next
				// pull-up would only show the toast.
				try {
					listUsers.clear();
					startPage = 0;
					lvUsers.setMode(Mode.PULL_UP_TO_REFRESH);
					haveMore = true;
					load();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@Override
	public void initView() {
		// 获取跳转类型
		type = getIntent().getIntExtra("type", TYPE_COMPANY);
		lvUsers = (PullToRefreshListView) findViewById(R.id.lv_commpany_comunity_users);

		lvUsers.setMode(Mode.PULL_UP_TO_REFRESH);

		lvUsers.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!haveMore) {
					handler.sendEmptyMessage(1);
				} else {
					// The offset moves before the request, so it already points at the page being
					// fetched.
					startPage += 10;
					try {
						load();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// 设置适配器
		sortAdapter = new SortAdapter(this, listUsers);
		lvUsers.setAdapter(sortAdapter);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (type == WorkerMatesListActivity.TYPE_COMPANY) {
			tvTitle.setText("同事");
		} else {
			tvTitle.setText("同乡");
		}
		// 左侧标题栏返回
		findViewById(R.id.leftContainer).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 隐藏软键盘
						View view = getWindow().peekDecorView();// 取到系统window
																// 当前界面最大的布局
						if (view != null) {
							InputMethodManager inputmanger = (InputMethodManager) WorkerMatesListActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									view.getWindowToken(), 0);
						}
						finish();
					}
				});
	}

	@Override
	public void initListener() {

	}

	/**
	 * Reads the community id from saved user info; getString throws JSONException when no "id" key
	 * exists, which every caller catches and prints. With no saved home the method returns without
	 * sending anything, so the list stays empty.
	 */
	public void load() throws JSONException {
		String communityId = "";
		if (type == WorkerMatesListActivity.TYPE_COMPANY) {
			// 获取用户认证公司id
			communityId = UserInfoSpUtils.getCompany(this).getString("id");
		} else {
			// 获取用户认证家乡Id; without a saved home there is no list to load
			if (UserInfoSpUtils.getHome(this) == null) {
				return;
			}
			communityId = UserInfoSpUtils.getHome(this).getString("id");
		}
		// The search this page is for; an answer that comes after the text changed is dropped.
		final String nick = etSearch.getText().toString();
		RequestParams params = new RequestParams();
		params.put("communityId", communityId);
		params.put("start", startPage);
		params.put("size", 10);
		params.put("lastTime", "");

		// An empty box sends an empty userNick, the same value toString gives.
		if (TextUtils.isEmpty(etSearch.getText())) {
			params.put("userNick", "");
		} else {
			params.put("userNick", etSearch.getText().toString());
		}

		HttpClientUtil.post(this, ApiConstant.QUERRY_COMUNITYI_USERS, params,
				new InnerResponseHandler(ComunityUserItim.class) {
					@Override
					public void onFinish() {
						// Ends the pull-to-refresh spinner once the request is finished, whatever
						// its result.
						lvUsers.onRefreshComplete();
					}

					@Override
					public void onSuccess(BaseBean baseBean) {
						Log.e("cc", "onFailure");
						if (!nick.equals(etSearch.getText().toString())) {
							return;
						}
						ComunityUserItim item = (ComunityUserItim) baseBean;
						// A page shorter than the page size of 10, or no items at all, marks the
						// end. For example, 7 items set haveMore to false, and the next pull-up
						// shows the toast instead of loading.
						if (item.getData().getItems() == null
								|| item.getData().getItems().size() < 10) {
							haveMore = false;
						}
						// 过滤掉自己
						List<ContactItem> list = new ArrayList<ContactItem>();
						if (item.getData().getItems() != null) {
							for (int i = 0; i < item.getData().getItems()
									.size(); i++) {
								// Drops the signed-in user by comparing their account id with each
								// item id. The end-of-list test above uses the unfiltered count,
								// so a full page of 10 that includes the user adds 9 rows and
								// still allows another pull-up.
								if (!UserInfoSpUtils.getAccountId(
										WorkerMatesListActivity.this).equals(
										item.getData().getItems().get(i)
												.getId()))
									list.add(item.getData().getItems().get(i));
							}
						}
						// Rows are appended in the order the server sent them.
						listUsers.addAll(list);
						sortAdapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	public void quitFlow(String uid) {
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		params.put("action", 0);
		HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json",
				params, new InnerResponseHandler() {
					@Override
					public void onSuccess(BaseBean baseBean) {
						Log.e("cc", "quit flow  success");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void addFlow(String uid) {
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		params.put("action", 1);
		HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json",
				params, new InnerResponseHandler() {
					@Override
					public void onSuccess(BaseBean baseBean) {
						Log.e("cc", "add flow  success");
					}
				});
	}
}
