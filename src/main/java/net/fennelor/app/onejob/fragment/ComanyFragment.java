/*
 * Shows one company's description image and text above a pull-to-refresh list of its hot posts,
 * and lets the user like or unlike a post. The company id comes from the hosting
 * JobDetailActivity. Company details come from the CompanyMgr cache, or from CompanyProviderImpl,
 * whose reply is cached and drawn on the UI thread. Posts load 10 at a time: a pull-down reloads
 * from offset 0 and replaces the rows, and a pull-up appends the next offset until a short page
 * clears isHaveMore. A like posts the opposite of the row's starred state, then updates the row's
 * icon, its count text and the list entry.
 */
package net.fennelor.app.onejob.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.CompanyEntity;
import net.fennelor.app.onejob.find.adapter.PosterAdapter;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.find.ui.PosterDetailActivity;
import net.fennelor.app.onejob.helper.manager.CompanyMgr;
import net.fennelor.app.onejob.model.work.CompanyProvider;
import net.fennelor.app.onejob.model.work.impl.CompanyProviderImpl;
import net.fennelor.app.onejob.model.work.listener.CompanyInfoLoadListener;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;
import net.fennelor.app.onejob.widget.AutoSizeListView;

public class ComanyFragment extends BaseFragment implements CompanyInfoLoadListener {
	private AutoSizeListView lvPoster;
	private PullToRefreshScrollView scPoster;
	private PosterAdapter adapter;
	/**
	 * The same list instance is handed to the adapter on the first successful load; click
	 * positions and like positions index into it.
	 */
	private List<PosterItem.PostItemBean> list = new ArrayList<PosterItem.PostItemBean>();
	private int startPage = 0;
	private String companyId;
	private TextView tv_commpany_ins;
	private ImageView iv_company_ima;
	private DisplayImageOptions options;
	private View headVeiw;
	/**
	 * Cleared by a page shorter than 10 items. A pull-down sets it back to true.
	 */
	private boolean isHaveMore = true;
    private CompanyEntity companyEntity;
    private CompanyProvider companyProvider;
	/**
	 * Runs for a pull-up once isHaveMore is false. It shows a "no more" toast, ends the refresh
	 * and limits the view to pull-down, so only a pull-down can bring pulling up back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
			scPoster.onRefreshComplete();
			scPoster.setMode(Mode.PULL_DOWN_TO_REFRESH);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.company_fragment, null);
	}

	@Override
	protected void initData() {
	    // BaseFragment calls this on the first resume and on later resumes it does not skip. Each
	    // time the posts restart from offset 0.
	    startPage = 0;
		// The hosting activity must be a JobDetailActivity; any other host makes this cast throw
		// ClassCastException.
		companyId = ((JobDetailActivity) getActivity()).getCompanyId();
		// Both this request and the company lookup below reply asynchronously, in either order.
		loadHotPosts(startPage);
        companyEntity = CompanyMgr.getInstance().getCompanyEntity(companyId);
        // A cached entity is drawn at once, with no request.
        if(companyEntity != null) {
            updateCompany();
        }else {
            // Created on first need and kept, so later loads reuse one provider.
            if(companyProvider == null) {
                companyProvider = new CompanyProviderImpl();
            }
            companyProvider.loadCompanyInfo(companyId, this);
        }
	}

	@Override
	protected void initView() {
		scPoster = (PullToRefreshScrollView) getView().findViewById(
				R.id.sc_poster);
		scPoster.setMode(Mode.BOTH);
		lvPoster = (AutoSizeListView) getView().findViewById(
				R.id.lv_commpany_poster);
		lvPoster.setFocusable(false);
		iv_company_ima = (ImageView) getView().findViewById(
				R.id.iv_find_comunity_title);
		tv_commpany_ins = (TextView) getView().findViewById(
				R.id.tv_commpany_ins);
		// Images are cached in memory and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initListener() {
		lvPoster.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						PosterDetailActivity.class);
				// The row position is used directly as the list index, so the rows and list
				// entries must stay in the same order.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});

		scPoster.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Restores BOTH, undoing the handler's pull-down-only mode. The first page replaces
				// the old rows when it arrives (see loadHotPosts).
				scPoster.setMode(Mode.BOTH);
				isHaveMore = true;
				startPage = 0;
				loadHotPosts(startPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!isHaveMore) {
					handler.sendEmptyMessage(1);
				} else {
					// The offset is moved before the request. After the first page, the first
					// pull-up asks for start=10 and the next for start=20.
					startPage += 10;
					loadHotPosts(startPage);
				}
			}
		});
	}

    @Override
    public void onEventMainThread(MessageTranslate message) {

    }

    /**
     * 更新公司信息
     */
    private void updateCompany(){
        if (companyEntity != null) {
            // The image URL is imgSrc, then companyImgDir, then the company id followed by
            // "_desc.jpg". An entity with id 42 ends in "42_desc.jpg".
            ImageLoader.getInstance().displayImage(
                    ApiConstant.imgSrc + ApiConstant.companyImgDir
                            + companyEntity.id + "_desc.jpg", iv_company_ima,
                    options, null);
            tv_commpany_ins.setText(companyEntity.description);
        }
    }

    @Override
    public void onCompanyInfoLoaded(boolean success, CompanyEntity entity) {
        // A non-null entity is accepted even when success is false. It is cached so the next
        // initData skips the network. updateCompany ignores a null entity. An answer that comes
        // after the fragment has left its activity is dropped.
        if((success || entity != null) && getActivity() != null) {
            companyEntity = entity;
            CompanyMgr.getInstance().putCompanyEntity(companyId, companyEntity);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCompany();
                }
            });
        }
    }

	/**
	 * The startPage parameter shadows the field. Callers pass the offset they want; this method
	 * never changes the field.
	 */
	public void loadHotPosts(int startPage) {
		RequestParams params = new RequestParams();
		params.put("start", startPage);
		params.put("size", 10);
		params.put("lastTime", "");
		params.put("companyId", companyId);
		params.put("order", "");
		statefulHttpRequester.loadData(ApiConstant.COMPANY_HOT_POSTER, params,
				new InnerResponseHandler(PosterItem.class) {
					@Override
					public void onFinish() {
						// Ends the refresh spinner once the request is finished, whatever its
						// result.
						super.onFinish();
						scPoster.onRefreshComplete();
					}

					@Override
					public void onSuccess(BaseBean baseBean) {
						PosterItem item = (PosterItem) baseBean;
						// A page from offset 0 replaces the rows, here where the list view is told.
						if (startPage == 0) {
							list.clear();
						}
						list.addAll(item.getData().getItems());
						// A page shorter than 10 marks the end; for example, 4 items clear
						// isHaveMore and the next pull-up only shows the toast.
						if (item.getData().getItems().size() < 10) {
							isHaveMore = false;
						}

						// The adapter is built and set on the first successful load into this list
						// view. After that, appends only need a change notification.
						if (lvPoster.getAdapter() == null) {
							// The adapter's Zan hook is overridden so each like tap first runs the
							// adapter's own handling, then sends the request through DianZan with
							// the tapped post id, its count view and its position.
							adapter = new PosterAdapter(getActivity(), list,
									PosterAdapter.TYPE_NOMAL) {
								@Override
								public void Zan(String id, TextView zanView,
										int i) {
									super.Zan(id, zanView, i);
									DianZan(id, zanView, i);
								}
							};
							lvPoster.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Needs both a saved token and a saved IMEI; if either is missing, the login screen opens
	 * instead of sending anything.
	 */
	public void DianZan(final String id, final TextView view,
			final int positon) {
		String token = UserInfoSpUtils.getToken(getActivity());
		String imei = UserInfoSpUtils.getImei(getActivity());
		if (token != null && imei != null) {
			// 点赞功能状态管理在item的响应里通过list当前position处，获取值状态0，1
			final RequestParams params = new RequestParams();
			params.put("postId", id);
			// The action is the opposite of the row's current state: a starred row (1) sends "0"
			// to unlike, any other value sends "1" to like. Both go as strings.
			if (list.get(positon).getIsStarred() == 1) {
				params.put("action", 0 + "");
			} else {
				params.put("action", 1 + "");
			}
			statefulHttpRequester.submitData(ApiConstant.POSTER_ZAN, params,
					new InnerResponseHandler() {
						@Override
						public void onSuccess(BaseBean baseBean) {
							// 进行判断是否点赞成功
							try {
								// Only success 1 changes the row; any other value shows the
								// server's message. The branch is chosen from the row's starred
								// state at reply time.
								if (baseBean.getSuccess() == 1) {
									if (list.get(positon).getIsStarred() == 1) {
										Drawable zanIcon = getResources()
												.getDrawable(
														R.drawable.icon_zan);
										// 点赞状态为1 ，response返回结果为点赞已取消
										zanIcon.setBounds(
												0,
												0,
												zanIcon.getMinimumWidth(),
												zanIcon.getMinimumHeight());
										view.setCompoundDrawables(zanIcon, null,
												null, null);
										// The new count comes from the view's current text, not
										// from the stored thumbs. For example, "5" becomes 4 after
										// an unlike and 6 after a like, and both the view and the
										// list entry get that value.
										String s = view.getText().toString();
										int click_integer = Integer
												.parseInt(s) - 1;
										view.setText(click_integer + "");
										list.get(positon).setIsStarred(0);
										list.get(positon).setThumbs(
												Integer.parseInt(s) - 1);

									} else {
										// 点赞状态为0 ，response返回结果为点赞成功
										Drawable zanIcon = getResources()
												.getDrawable(
														R.drawable.icon_zan_select);
										zanIcon.setBounds(
												0,
												0,
												zanIcon.getMinimumWidth(),
												zanIcon.getMinimumHeight());
										view.setCompoundDrawables(zanIcon, null,
												null, null);
										String s = view.getText().toString();
										int click_integer = Integer
												.parseInt(s) + 1;
										view.setText(click_integer + "");
										list.get(positon).setIsStarred(1);
										list.get(positon).setThumbs(
												Integer.parseInt(s) + 1);
									}
								} else {
									Toast.makeText(getActivity(),
											baseBean.getMessage(),
											Toast.LENGTH_SHORT).show();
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
	 * 进入登录页面
	 */
	private void gotoLoginView() {
		// Opens the login screen; the like request is not sent again afterwards.
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
}
