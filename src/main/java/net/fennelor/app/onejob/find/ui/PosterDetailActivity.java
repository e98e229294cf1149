/*
 * Shows one post with its author, images, like count and follow state, plus a paged list of
 * replies, and lets the user like, reply, follow, report and open profiles or images. onCreate
 * wires the views, then fires two independent requests: one fills the shared item field with the
 * post detail, the other fills the shared list that PosterDetailAdapter renders. Click handlers
 * read item, so they return early until the detail has loaded with success 1. Follow, like and
 * comment actions post to the server and only update item and the views once a success bean comes
 * back.
 */
package net.fennelor.app.onejob.find.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.PosterDetailAdapter;
import net.fennelor.app.onejob.find.adapter.PosterImgAdapter;
import net.fennelor.app.onejob.find.item.PosterDetailItem;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.util.DisplayUtil;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;
import net.fennelor.app.onejob.widget.BorderScrollView;
import net.fennelor.app.onejob.widget.ListViewForScrollView;
import net.fennelor.app.onejob.widget.NoScrollGridView;

public class PosterDetailActivity extends BaseFragmentActivity {
	private EditText etComment;
	private PullToRefreshListView lvPoster;
	private PosterDetailAdapter adapter;
	/**
	 * Reply rows backing the adapter; the same instance is handed to PosterDetailAdapter, so it is
	 * mutated in place and followed by notifyDataSetChanged.
	 */
	private LinkedList<PosterItem.PostItemBean> list = new LinkedList<PosterItem.PostItemBean>();
	/**
	 * Set from the size of the last reply page; pull-up only requests another page while this is
	 * true.
	 */
	public boolean haveMore = true;
	/**
	 * Offset of the last reply page that loaded successfully, not a page number; it grows in steps
	 * of 10.
	 */
	private int startPage = 0;
	private View headVeiw;
	private TextView tvTitle;
	private String id;
	private String picDir;
	private ListViewForScrollView lvPosterDetail;
	NoScrollGridView gridView;
	ImageView ivHead;
	ImageView SigImage;
	TextView tvContent;
	TextView tvCommite;
	TextView tvZan;
	TextView tvTime;
	TextView tvName;
	private TextView tvFollow;
	private DisplayImageOptions roundOption;// 圆角图片
	private DisplayImageOptions options;// 图像加载配置
	private ImageLoader mImageLoader;
	/**
	 * Post detail from the last successful detail response; null until then, and mutated locally
	 * by the like and follow callbacks.
	 */
	private PosterDetailItem item;
	private String toCommandUserid;
	private BorderScrollView scrollview;
	/**
	 * Every message is treated the same way: pull-up sends one when haveMore is false, so the
	 * refresh spinner stops and pull-up is switched off until the next pull-down.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(PosterDetailActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
			lvPoster.onRefreshComplete();
			lvPoster.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
	};

	/**
	 * initView must run before the two loads because it reads the post id from the intent and
	 * creates the adapter and views their callbacks update; the two responses may arrive in either
	 * order.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_detail);
		init();
		initView();
		LoadPosterDetail();
		loadPosterReply(startPage);
	}
	/**
	 * Builds the image options once: a round avatar style with a default head image for pending or
	 * empty URIs, and a memory and disc cached style for post images.
	 */
	public void init() {
		roundOption = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.icon_mine_default_headimg)
				.showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360))
				.build();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader = ImageLoader.getInstance();
	}

	public void initView() {
		etComment = (EditText) findViewById(R.id.et_posterdetail_comment);
		findViewById(R.id.rightContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		headVeiw = LayoutInflater.from(this).inflate(R.layout.header_list_posterdetail, null);
		lvPoster = (PullToRefreshListView) findViewById(R.id.lv_find_poster_detail);
		// The header holding the post body is added as not selectable, so it does not act as a
		// list row.
		lvPoster.getRefreshableView().addHeaderView(headVeiw, null, false);
		id = getIntent().getStringExtra("id");
		picDir = getIntent().getStringExtra("picDir");
		Log.e("ccc>>>", "id:" + id + "    picDir:" + picDir);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("帖子详情");
		findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView = (NoScrollGridView) findViewById(R.id.grid_find_poster);

		ivHead = (ImageView) findViewById(R.id.iv_find_poster_headimg);
		SigImage = (ImageView) findViewById(R.id.iv_find_poster_singleimg);
		tvContent = (TextView) findViewById(R.id.tv_find_poster_content);
		tvCommite = (TextView) findViewById(R.id.tv_find_poster_pinglun);
		tvZan = (TextView) findViewById(R.id.tv_find_poster_zan);
		tvTime = (TextView) findViewById(R.id.tv_find_poster_time);
		tvName = (TextView) findViewById(R.id.tv_find_poser_name);
		tvFollow = (TextView) findViewById(R.id.tv_follow_item_follow);

		// The follow action is chosen from the current follow string: "<-" and any unlisted value
		// call addFlow, while "->" and "<->" call quitFlow; the old value is passed along so the
		// success callback can compute the new one.
		tvFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The post's author is known only once the detail has loaded.
				if (item == null || item.getSuccess() != 1) {
					return;
				}
				String userId = item.getData().getItem().getUserId();
				if("<-".equals(item.getData().getItem().getFllow())){
					addFlow(userId, item.getData().getItem().getFllow());//添加
				}else if("->".equals(item.getData().getItem().getFllow())){
					quitFlow(userId, item.getData().getItem().getFllow());
				}else if("<->".equals(item.getData().getItem().getFllow())){
					quitFlow(userId, item.getData().getItem().getFllow());
				}else {
					addFlow(userId, item.getData().getItem().getFllow());
				}
			}
		});
		tvZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item == null || item.getSuccess() != 1) {
					return;
				}
				dianZan(tvZan);
			}
		});

		findViewById(R.id.tv_poster_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(etComment.getText())) {
					Toast.makeText(PosterDetailActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					Commit(etComment.getText().toString());
				}
			}
		});
		// Subclassed inline so that reply and avatar taps in a row can reach the comment box and
		// navigation of this screen.
		adapter = new PosterDetailAdapter(this, list, "") {
			@Override
			public void replyThisPeople(String name, String id) {
				super.replyThisPeople(name, id);
				// Replying to oneself is ignored; otherwise the box is prefilled with an at-name
				// prefix and the cursor is moved to its end so typing continues after it.
				if (!id.equals(UserInfoSpUtils.getAccountId(PosterDetailActivity.this))) {
					etComment.setText("回复@" + name + "：");
					if (item != null && item.getSuccess() == 1) {
						toCommandUserid = item.getData().getItem().getUserId();
					}
					Editable etext = etComment.getText();
					Selection.setSelection(etext, etext.length());
				}
			}

			@Override
			public void jupmpToUserCenter(String id) {
				super.jupmpToUserCenter(id);
				// Tapping one's own avatar posts JUMP_TO_MY on the event bus and closes this
				// screen instead of opening a profile page.
				if (id.equals(UserInfoSpUtils.getAccountId(PosterDetailActivity.this))) {
					MessageTranslate msg = new MessageTranslate();
					msg.setType(MessageTranslate.JUMP_TO_MY);
					EventBus.getDefault().post(msg);
					finish();
				} else {
					Intent intent = new Intent(PosterDetailActivity.this, PersonalCenterActivity.class);
					intent.putExtra("userId", id);
					startActivity(intent);
				}
			}
		};
		lvPoster.setAdapter(adapter);
		lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
		lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets paging: pull-up is enabled again, the list is emptied at once
				// and page offset 0 is requested.
				lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
				haveMore = true;
				list.clear();
				adapter.notifyDataSetChanged();
				startPage = 0;
				loadPosterReply(startPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!haveMore) {
					handler.sendEmptyMessage(1);
				} else {
					// Asks for the next offset without changing startPage yet; for example after
					// offset 0 returned 10 rows this requests offset 10, and startPage only
					// becomes 10 if that request succeeds.
					loadPosterReply(startPage + 10);
				}
			}
		});
		lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}

		});

		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (item == null || item.getSuccess() != 1) {
					return;
				}
				if (item.getData().getItem().getUserId().equals(UserInfoSpUtils.getAccountId(PosterDetailActivity.this))) {
					MessageTranslate msg = new MessageTranslate();
					msg.setType(MessageTranslate.JUMP_TO_MY);
					EventBus.getDefault().post(msg);
					finish();
				} else {
					Intent intent = new Intent(PosterDetailActivity.this, PersonalCenterActivity.class);
					intent.putExtra("userId", item.getData().getItem().getUserId());
					startActivity(intent);
				}
			}
		});

		etComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(etComment.getText())) {
					String content = etComment.getText().toString();
					// The toast fires only when the length is exactly 140.
					if (content.length() == 140) {
						Toast.makeText(PosterDetailActivity.this, "评论内容最多不超过140字！", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Posts the post id and, on success 1, fills the header: images, counts, like icon, text,
	 * name, follow label, avatar and time.
	 */
	public void LoadPosterDetail() {
		RequestParams params = new RequestParams();
		params.put("postId", id);
		HttpClientUtil.post(this, ApiConstant.FINDN_POSTER_DETAIL, params, new InnerResponseHandler(PosterDetailItem.class) {
			@Override
			public void onSuccess(BaseBean bean) {
				item = (PosterDetailItem) bean;
				if (item.getSuccess() == 1) {
					// More than one image uses the grid; with 3 pictures the URLs end in id-1.jpg,
					// id-2.jpg and id-3.jpg, numbered from 1.
					if (item.getData().getItem().getPics() > 1) {
						gridView.setVisibility(View.VISIBLE);
						SigImage.setVisibility(View.GONE);
						final ArrayList<String> listImgs = new ArrayList<String>();
						for (int k = 1; k <= item.getData().getItem().getPics(); k++) {
							listImgs.add(ApiConstant.imgSrc + ApiConstant.POSTER_DIR
									+ item.getData().getItem().getId() + "-" + k + ".jpg");
						}
						gridView.setAdapter(new PosterImgAdapter(PosterDetailActivity.this, listImgs));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The viewer gets the full URL list and the tapped index so it can
								// open at that image.
								Intent intent = new Intent(PosterDetailActivity.this, ViewPagerActivity.class);
								intent.putExtra("iconUrls", listImgs);
								intent.putExtra("picIndex", position);
								startActivity(intent);
							}
						});
					} else if (item.getData().getItem().getPics() == 1) {
						// A single image is shown at a fixed 140 by 180 dp with a 10 dp left
						// margin, converted to pixels for this screen.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(PosterDetailActivity.this, 140), DisplayUtil.dip2px(PosterDetailActivity.this, 180));
						params.leftMargin = DisplayUtil.dip2px(PosterDetailActivity.this, 10);
						SigImage.setLayoutParams(params);
						SigImage.setLayoutParams(params);
						mImageLoader.displayImage(ApiConstant.imgSrc + ApiConstant.POSTER_DIR
								+ item.getData().getItem().getId() + "-1" + ".jpg", SigImage, options);
						gridView.setVisibility(View.GONE);
						SigImage.setVisibility(View.VISIBLE);
					} else {
						gridView.setVisibility(View.GONE);
						SigImage.setVisibility(View.GONE);
					}
					// Attached whatever the picture count is, but the single image view is only
					// visible when the count is 1, and it always opens image 1.
					SigImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ArrayList<String> tempList = new ArrayList<String>();
							tempList.add(ApiConstant.imgSrc + ApiConstant.POSTER_DIR
									+ item.getData().getItem().getId() + "-1" + ".jpg");
							Intent intent = new Intent(PosterDetailActivity.this, ViewPagerActivity.class);
							intent.putExtra("iconUrls", tempList);
							intent.putExtra("picIndex", 0);
							startActivity(intent);
						}
					});
					tvCommite.setText(item.getData().getItem().getReplays() + "");
					tvZan.setText(item.getData().getItem().getThumbs() + "");
					Drawable drawable;
					// The like icon reflects isStarred; bounds must be set because
					// setCompoundDrawables does not size the drawable itself.
					if (item.getData().getItem().getIsStarred() == 1) {
						drawable = getResources().getDrawable(R.drawable.icon_zan_select);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvZan.setCompoundDrawables(drawable, null, null, null);
					} else {
						drawable = getResources().getDrawable(R.drawable.icon_zan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvZan.setCompoundDrawables(drawable, null, null, null);
					}
					tvContent.setText(item.getData().getItem().getContent());
					tvName.setText(item.getData().getItem().getUserNick());
					// The follow button is hidden on one's own post, but its label is still set
					// below.
					if (item.getData().getItem().getUserId().equals(UserInfoSpUtils.getAccountId(PosterDetailActivity.this))) {
						tvFollow.setVisibility(View.GONE);
					}
					// Each follow string gets its own label and icon; any value not listed falls
					// to the last branch.
					if ("->".equals(item.getData().getItem().getFllow())) {
						tvFollow.setText("已关注");
						drawable = getResources().getDrawable(R.drawable.icon_yiguanzhu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvFollow.setCompoundDrawables(drawable, null, null, null);
					} else if ("<-".equals(item.getData().getItem().getFllow())) {
						drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvFollow.setText("关注Ta");
						tvFollow.setCompoundDrawables(drawable, null, null, null);
					} else if ("<->".equals(item.getData().getItem().getFllow())) {
						drawable = getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvFollow.setText("互相关注");
						tvFollow.setCompoundDrawables(drawable, null, null, null);
					} else if ("-".equals(item.getData().getItem().getFllow())) {
						drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvFollow.setText("关注Ta");
						tvFollow.setCompoundDrawables(drawable, null, null, null);
					} else {
						drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tvFollow.setText("加关注");
						tvFollow.setCompoundDrawables(drawable, null, null, null);
					}
					mImageLoader
							.getInstance()
							.displayImage(
									ApiConstant.imgSrc + ApiConstant.userImgDir
											+ item.getData().getItem().getUserId()
											+ ".jpg", ivHead, roundOption);
					tvTime.setText(item.getData().getItem().getTime());
					// Refreshes the list so the header rows redraw with the loaded detail.
					adapter.notifyDataSetChanged();

				}
			}
		});
	}

	/**
	 * Builds a bottom sheet dialog; it cannot be cancelled by back or outside touch, so one of its
	 * two buttons must close it.
	 */
	public void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		// A window feature must be requested before content is set, so this comes before
		// setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(R.layout.item_delete_poster);
		dialog.setTitle(null);
		dialog.setCancelable(false);
		TextView tvButton2 = (TextView) dialog.findViewById(R.id.tv_bottom2);
		tvButton2.setText("举报");
		tvButton2.setTextColor(Color.RED);
		dialog.show();

		dialog.findViewById(R.id.ll_my_quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The second button, relabelled and coloured red above, closes the dialog and sends a
		// report for this post.
		dialog.findViewById(R.id.ll_my_delete_poster).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				juBaoPoster(id);
			}
		});

	}

	/**
	 * Left empty; all listeners are attached in initView.
	 */
	@Override
	public void initListener() {

	}

	public void juBaoPoster(String id) {
		RequestParams params = new RequestParams();
		params.put("postId", id);
		// The confirmation toast is shown on any success callback, without checking the bean's
		// success value.
		HttpClientUtil.post(this, ApiConstant.JUBAO_POSTER, params, new InnerResponseHandler() {
			@Override
			public void onSuccess(BaseBean bean) {
				Toast.makeText(PosterDetailActivity.this, "已举报", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Loads one page of up to 10 replies starting at the given row offset; the parameter shadows
	 * the field, and the field is only updated once the page arrives.
	 */
	public void loadPosterReply(final int startPage) {
		RequestParams params = new RequestParams();
		params.put("postId", id);
		params.put("start", startPage);
		params.put("size", 10);
		params.put("lastTime", "");
		params.put("order", "");
		HttpClientUtil.post(this, ApiConstant.REPLAY_POSTER, params, new InnerResponseHandler(PosterItem.class) {
			@Override
			public void onSuccess(BaseBean bean) {
				PosterItem item = (PosterItem) bean;
				if (item.getSuccess() == 1) {
					// Offset 0 replaces the list, so a reload after a new comment does not append
					// duplicates; other offsets append.
					if (startPage == 0) {
						list.clear();
					}
					list.addAll(item.getData().getItems());
					PosterDetailActivity.this.startPage = startPage;
					// A short page ends paging: with 10 returned haveMore stays true, with 4
					// returned it becomes false and the next pull-up only shows the no-more toast.
					if (item.getData().getItems().size() < 10) {
						haveMore = false;
					} else {
						haveMore = true;

					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or failure so the pull-to-refresh spinner always stops.
				lvPoster.onRefreshComplete();
			}
		});
	}

	/**
	 * 点赞
	 */
	private void dianZan(final TextView view) {
		// Without a stored token and device id the user is sent to login instead; callers check
		// that item has loaded, since item is read here without a null check.
		String token = UserInfoSpUtils.getToken(this);
		String device = UserInfoSpUtils.getImei(this);
		if (token != null && device != null) {
			RequestParams params = new RequestParams();
			params.put("postId", id);
			// Action "0" is sent when the post is already liked and "1" otherwise, so the request
			// toggles the current state.
			if (item.getData().getItem().getIsStarred() == 1) {
				params.put("action", "0");
			} else {
				params.put("action", "1");
			}
			HttpClientUtil.post(this, ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {
				@Override
				public void onSuccess(BaseBean bean) {
					// Parsing the count text or reading item can throw; the exception is only
					// printed and the view keeps its previous state.
					try {
						if (bean.getSuccess() == 1) {
							// The new count comes from the text on screen, not from item: with
							// text 5 and not liked, the view shows 6, isStarred becomes 1 and
							// thumbs becomes 6.
							if (item.getData().getItem().getIsStarred() == 1) {
								Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								view.setCompoundDrawables(drawable, null, null, null);
								String num = view.getText().toString();
								view.setText((Integer.parseInt(num) - 1) + "");
								item.getData().getItem().setIsStarred(0);
								item.getData().getItem().setThumbs(Integer.parseInt(num) - 1);
							} else {
								Drawable drawable = getResources().getDrawable(R.drawable.icon_zan_select);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								view.setCompoundDrawables(drawable, null, null, null);
								String num = view.getText().toString();
								view.setText((Integer.parseInt(num) + 1) + "");
								item.getData().getItem().setIsStarred(1);
								item.getData().getItem().setThumbs(Integer.parseInt(num) + 1);
							}
						} else {
							Toast.makeText(PosterDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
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
	 * Opens login on top of this screen without finishing it, so returning leaves the user here.
	 */
	private void gotoLoginView() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * The keyboard is hidden and the box cleared before the request, so the comment text travels
	 * only in the text parameter.
	 */
	public void Commit(final String text) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
		etComment.setText("");
		RequestParams params = new RequestParams();
		params.put("postId", id);
		params.put("content", text);
		HttpClientUtil.post(this, ApiConstant.POSTER_COMMIT, params, new InnerResponseHandler() {
			@Override
			public void onSuccess(BaseBean baseBean) {
				// After a successful post the replies reload from offset 0, which replaces the
				// list; otherwise the server message is shown.
				if (baseBean.getSuccess() == 1) {
					// 刷新
					startPage = 0;
					loadPosterReply(startPage);
				} else if (!TextUtils.isEmpty(baseBean.getMessage())) {
					Toast.makeText(PosterDetailActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PosterDetailActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * User id and action 1 go in the URL query with no body parameters; status is the follow value
	 * before the call and is only used if success is 1.
	 */
	public void addFlow(String uid,final String status){
		HttpClientUtil.post(this, ApiConstant.jsonSrc+"discovery18.json?userId="+uid+"&action=1", null, new InnerResponseHandler() {
			@Override
			public void onSuccess(BaseBean bean) {
				Log.e("cc","add flow  success");
				if (bean.getSuccess() == 1) {
					updateGuanZhuStatus(status);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * Same request with action 0; the pre-call status again decides the new label on success.
	 */
	public void quitFlow(String uid,final String status){
		HttpClientUtil.post(this,ApiConstant.jsonSrc+"discovery18.json?userId="+uid+"&action=0", null, new InnerResponseHandler() {
			@Override
			public void onSuccess(BaseBean bean) {
				Log.e("cc","quit flow  success");
				if (bean.getSuccess() == 1) {
					updateGuanZhuStatus(status);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	/**
	 * Maps the follow value from before the request to the new one: "<-" becomes "<->", "->"
	 * becomes an empty string, "<->" becomes "<-", and any other value becomes "->"; the label and
	 * icon are updated to match.
	 */
	public void updateGuanZhuStatus(String status){
		if("<-".equals(status)){
			item.getData().getItem().setFllow("<->");
			Drawable drawable = getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvFollow.setText("互相关注");
			tvFollow.setCompoundDrawables(drawable, null, null, null);

		}else if("->".equals(status)){
			// An empty value falls into the last branch, so a later tap calls addFlow.
			item.getData().getItem().setFllow("");
			Toast.makeText(this,"你取消了对"+item.getData().getItem().getUserNick()+"的关注",Toast.LENGTH_SHORT).show();
			Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvFollow.setText("加关注");
			tvFollow.setCompoundDrawables(drawable, null, null, null);

		}else if("<->".equals(status)){
			item.getData().getItem().setFllow("<-");
			Toast.makeText(this,"你取消了对"+item.getData().getItem().getUserNick()+"的关注",Toast.LENGTH_SHORT).show();

			Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvFollow.setText("关注Ta");
			tvFollow.setCompoundDrawables(drawable, null, null, null);

		}else{
			item.getData().getItem().setFllow("->");
			tvFollow.setText("已关注");
			Drawable  drawable = getResources().getDrawable(R.drawable.icon_yiguanzhu);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvFollow.setCompoundDrawables(drawable, null, null, null);

		}
	}
}
