/*
 * Shows another user's profile page: their header details, a paged, pull-to-refresh list of their
 * posts, a like toggle per post and a follow button. onCreate runs initView, then initListener,
 * then init; init reads the target userId from the intent and starts two independent requests, one
 * for the profile and one for the first page of posts. Both responses end the list's refresh
 * spinner in onFinish. The fields shared by these callbacks are the post list that backs the
 * adapter, the paging offset and the profile response in item. The follow state string in that
 * profile ("<-", "->", "<->", "-" or other) decides both the button's label and whether a click
 * sends a follow or an unfollow request.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.PosterAdapter;
import net.fennelor.app.onejob.find.item.PersonItem;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * 他人个人中心看到的界面
 */
public class PersonalCenterActivity extends BaseFragmentActivity {
    /**
     * Profile response from loadPersonalInformation; stays null until that request succeeds, and
     * the follow click handler ignores clicks until then. updateGuanZhuStatus writes the new
     * follow state back into it so the next click picks the opposite request.
     */
    private PersonItem item;

    private TextView tvFollow;//关注
    private TextView tvDesc;//内容
    private TextView tvNick;//昵称
    private TextView tvFensiNum;//粉丝数
    private TextView tvFollowNum;//关注数
    private ImageView ivHeadImg;//头像

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    private PullToRefreshListView lvPersonalPosts;
    private PosterAdapter adapter;
    /**
     * Backing list handed to the adapter; every change here is shown only after
     * adapter.notifyDataSetChanged().
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<>();

    /**
     * Offset of the most recently loaded page. Pages hold 10 posts, so after the first page (0) a
     * pull-up asks for 10, and on success this becomes 10.
     */
    private int startPage = 0;
    /**
     * Gates pull-up loading; when false, a pull-up goes to the handler instead of the network.
     */
    public boolean haveMore = true;

    /**
     * Any message, whatever its what value, shows the "no more" toast, stops the spinner and
     * switches the list to pull-down only, so pulling up is no longer offered until a pull-down
     * refresh restores both modes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(PersonalCenterActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
            lvPersonalPosts.onRefreshComplete();
            lvPersonalPosts.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };
    /**
     * Id of the profile being viewed, taken from the "userId" intent extra; it is sent with both
     * loads and the follow requests and forms the avatar file name.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        initView();
        initListener();
        // Must run after initView, because init drives lvPersonalPosts and load's callbacks use
        // the adapter.
        init();
    }

    @Override
    public void init() {
        // A missing extra leaves this null, and null is then what the requests carry.
        userId = getIntent().getStringExtra("userId");


        lvPersonalPosts.setMode(PullToRefreshBase.Mode.BOTH);

        // Paging state is reset before the first page, so a repeated call starts again from offset
        // 0 with an empty list.
        haveMore = true;
        list.clear();
        startPage = 0;
        load(startPage);

        // Runs alongside the post load rather than after it; either response may arrive first.
        loadPersonalInformation();

    }


    @Override
    public void initView() {
        tvFollow = (TextView) findViewById(R.id.tv_follow_item_follow);//关注
        tvDesc = (TextView) findViewById(R.id.tv_mine_desc);//描述
        tvNick = (TextView) findViewById(R.id.tv_mina_phone);//昵称
        tvFensiNum = (TextView) findViewById(R.id.tv_mine_fensiNum);//粉丝数
        tvFollowNum = (TextView) findViewById(R.id.tv_mine_followNum);//关注数

        // The options below show the default avatar while loading and for an empty URI, decode in
        // RGB_565 (two bytes per pixel) and round corners with a radius of 360, which turns the
        // avatar into a circle.
        ivHeadImg = (ImageView) findViewById(R.id.iv_headimg);

        //加载头像的图片，顺便做成圆形的
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_mine_default_headimg)
                .showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();

        lvPersonalPosts = (PullToRefreshListView) findViewById(R.id.lv_personal_posts);
        lvPersonalPosts.setMode(PullToRefreshBase.Mode.BOTH);
        // Zan is overridden so that, after the adapter's own handling, dianZan sends the like
        // request; the position it passes is used as an index into list.
        adapter = new PosterAdapter(this, list, PosterAdapter.TYPE_NOMAL) {
            @Override
            public void Zan(String id, TextView view, int positon) {
                super.Zan(id, view, positon);

                dianZan(id, view, positon);
            }
        };
        lvPersonalPosts.setAdapter(adapter);

        //加关注
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to follow until the profile has loaded.
                if (item == null || item.getSuccess() != 1) {
                    return;
                }
                // "<-" (the other user follows the viewer only) sends a follow; "->" (the viewer
                // follows) and "<->" (mutual) send an unfollow; anything else, including "-",
                // sends a follow. The current state is passed along so the success callback can
                // work out the next one.
                if ("<-".equals(item.getData().getItem().getFllow())) {
                    addFlow(userId, item.getData().getItem().getFllow());
                } else if ("->".equals(item.getData().getItem().getFllow())) {
                    quitFlow(userId, item.getData().getItem().getFllow());
                } else if ("<->".equals(item.getData().getItem().getFllow())) {
                    quitFlow(userId, item.getData().getItem().getFllow());
                } else {
                    addFlow(userId, item.getData().getItem().getFllow());
                }
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //下拉刷新、上拉加载监听
        lvPersonalPosts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both modes are restored because the handler may have set pull-down only; the
                // list is cleared and the adapter told before reloading, so old rows never sit
                // next to new ones.
                lvPersonalPosts.setMode(PullToRefreshBase.Mode.BOTH);
                haveMore = true;
                list.clear();
                adapter.notifyDataSetChanged();
                startPage = 0;
                load(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (haveMore == false) {
                    // The message's what value (1) is never read by the handler.
                    handler.sendEmptyMessage(1);
                } else {
                    // The field is not advanced here; load stores the new offset only on success,
                    // so a failed page is asked for again from the same offset on the next
                    // pull-up.
                    load(startPage + 10);
                }
            }
        });

        //点击条目，进入具体的详情页面
        lvPersonalPosts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonalCenterActivity.this, PosterDetailActivity.class);
                // The list view reports positions that count the header row the pull-to-refresh
                // list places before the data rows, so row position 1 maps to list index 0.
                intent.putExtra("id", list.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 点赞
     */
    private void dianZan(String id, final TextView view, final int positon) {
        String token = UserInfoSpUtils.getToken(this);
        String device = UserInfoSpUtils.getImei(this);
        // No saved token or device id is treated as not logged in, and the user is sent to the
        // login screen instead of any request being made.
        if (token == null || device == null) {
            gotoLoginView();
        } else {
            //如果登录了，就可以点赞了
            RequestParams params = new RequestParams();
            params.put("postId", id);
            // The requested action flips the current state: "0" removes an existing like, "1" adds
            // one.
            if (list.get(positon).getIsStarred() == 1) {
                params.put("action", "0");
            } else {
                params.put("action", "1");
            }
            HttpClientUtil.post(this, ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {
                @Override
                public void onSuccess(BaseBean bean) {
                    // Any exception in updating the row, such as a count text that does not parse
                    // as an integer, is caught and printed.
                    try {
                        // The count is read from the TextView, moved by one and written both to
                        // the view and to the bean, so a later rebind by the adapter shows the
                        // same state. Example: text "5" on a liked post becomes "4", with
                        // isStarred 0 and thumbs 4.
                        if (bean.getSuccess() == 1) {
                            if (list.get(positon).getIsStarred() == 1) {//对应的是点赞的状态，0是没点，1是点了
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                view.setCompoundDrawables(drawable, null, null, null);

                                String num = view.getText().toString();
                                view.setText("" + (Integer.parseInt(num) - 1));

                                //为了数据刷新数据加的两句
                                list.get(positon).setIsStarred(0);
                                list.get(positon).setThumbs(Integer.parseInt(num) - 1);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_zan_select);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                view.setCompoundDrawables(drawable, null, null, null);
                                String num = view.getText().toString();
                                view.setText("" + (Integer.parseInt(num) + 1));

                                list.get(positon).setIsStarred(1);
                                list.get(positon).setThumbs(Integer.parseInt(num) + 1);
                            }
                        } else {
                            // On a non-success response nothing in the row changes; only the
                            // server's message is shown.
                            Toast.makeText(PersonalCenterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            });
        }
    }

    //转到登录的界面
    private void gotoLoginView() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * Requests 10 posts from the given offset for userId, with an empty lastTime; on success the
     * items are appended, never replacing what is already shown.
     */
    public void load(int startPage) {
        RequestParams params = new RequestParams();
        params.put("start", startPage);
        params.put("size", 10);
        params.put("lastTime", "");
        params.put("userId", userId);

        HttpClientUtil.post(PersonalCenterActivity.this, ApiConstant.PERSONAL_POSTS, params, new InnerResponseHandler(PosterItem.class) {
            @Override
            public void onFinish() {
                // Runs whether the request succeeds or fails, so the pull spinner always stops.
                lvPersonalPosts.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                PosterItem item = (PosterItem) bean;
                list.addAll(item.getData().getItems());
                // The parameter shadows the field, hence the qualifier; the offset that was
                // requested becomes the current page only once its data has arrived.
                PersonalCenterActivity.this.startPage = startPage;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the viewed user's profile, fills the header views and sets the follow button from
     * the follow state; storing the response in item is what makes the follow button usable.
     */
    public void loadPersonalInformation() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);

        HttpClientUtil.post(PersonalCenterActivity.this, ApiConstant.OTHTER_PERSONAL_INFORMATION, params, new InnerResponseHandler(PersonItem.class) {
            @Override
            public void onFinish() {
                // The profile load also stops the list spinner, even though that spinner belongs
                // to the post load.
                lvPersonalPosts.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                // Assigned before the views are filled, so from here on a click on the follow
                // button reaches addFlow or quitFlow.
                item = (PersonItem) bean;

                //显示描述
                tvDesc.setText(item.getData().getItem().getHomeTitle());

                //显示昵称
                tvNick.setText(item.getData().getItem().getUserNick());

                //显示头像
                ImageLoader.getInstance().displayImage(ApiConstant.imgSrc + ApiConstant.userImgDir + "" + userId + ".jpg", ivHeadImg, options, null);


                //显示粉丝数
                tvFensiNum.setText(item.getData().getItem().getFanses());

                //显示关注数
                tvFollowNum.setText(item.getData().getItem().getFllows());

                //显示是否关注
                if ("->".equals(item.getData().getItem().getFllow())) {
                    // Labels by state: "->" shows followed, "<-" and "-" show "关注Ta", "<->" shows
                    // mutual, and any other value, including the empty string updateGuanZhuStatus
                    // writes after an unfollow, shows "加关注".
                    tvFollow.setText("已关注");
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_yiguanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                } else if ("<-".equals(item.getData().getItem().getFllow())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setText("关注Ta");
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                } else if ("<->".equals(item.getData().getItem().getFllow())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setText("互相关注");
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                } else if ("-".equals(item.getData().getItem().getFllow())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setText("关注Ta");
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvFollow.setText("加关注");
                    tvFollow.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    /**
     * Sends the follow request with userId and action=1 in the query string of jsonSrc +
     * "discovery18.json", with no body params; only a success value of 1 updates the button, using
     * the state from before the click.
     */
    public void addFlow(String uid, final String status) {
        HttpClientUtil.post(this, ApiConstant.jsonSrc+"discovery18.json?userId=" + uid + "&action=1", null, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc", "add flow  success");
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
     * Same as addFlow but with action=0 for unfollowing; a response with success other than 1
     * leaves the button and item unchanged.
     */
    public void quitFlow(String uid, final String status) {
        HttpClientUtil.post(this, ApiConstant.jsonSrc+"discovery18.json?userId=" + uid + "&action=0", null, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc", "quit flow  success");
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
     * Moves the stored follow state on after a successful request and redraws the button: "<-"
     * becomes "<->", "->" becomes "", "<->" becomes "<-", and anything else becomes "->". Its
     * callers run only after the click handler has checked that item is loaded. Example: a mutual
     * follow that is cancelled leaves "<-", so the next click sends a follow again.
     */
    public void updateGuanZhuStatus(String status) {

        if ("<-".equals(status)) { //对方已关注我，关注后显示为互相关注
            item.getData().getItem().setFllow("<->");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_huxiangguanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFollow.setText("互相关注");
            tvFollow.setCompoundDrawables(drawable, null, null, null);
        } else if ("->".equals(status)) {
            //当前是已关注的话，就显示为加关注
            item.getData().getItem().setFllow("");
            // The toast names the user whose follow was cancelled, taken from the stored profile.
            Toast.makeText(this, "你取消了对" + item.getData().getItem().getUserNick() + "的关注", Toast.LENGTH_SHORT).show();
            Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFollow.setText("加关注");
            tvFollow.setCompoundDrawables(drawable, null, null, null);
        } else if ("<->".equals(status)) {
            //当前是互相关注的话，取消后显示为关注Ta
            item.getData().getItem().setFllow("<-");
            Toast.makeText(this, "你取消了对" + item.getData().getItem().getUserNick() + "的关注", Toast.LENGTH_SHORT).show();
            Drawable drawable = getResources().getDrawable(R.drawable.icon_guanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFollow.setText("关注Ta");
            tvFollow.setCompoundDrawables(drawable, null, null, null);
        } else {
            //当前不是关注状态，就显示为已关注
            item.getData().getItem().setFllow("->");
            tvFollow.setText("已关注");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_yiguanzhu);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFollow.setCompoundDrawables(drawable, null, null, null);
        }
    }

}
