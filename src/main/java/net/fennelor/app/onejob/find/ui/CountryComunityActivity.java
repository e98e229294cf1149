/*
 * Shows the posts of the user's saved home community in a pull-to-refresh list, under a header
 * with the community title and member count. onCreate builds the views, then load fetches the
 * first page and GainVernifyStatus fills the header; both read the home community from
 * UserInfoSpUtils. The shared list backs PosterAdapter: load appends pages to it, item clicks
 * index into it, and dianZan reads and flips its star state. A REFRESH_COUNTRY event from EventBus
 * empties the list and reloads it from offset 0.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import org.json.JSONObject;

/**
 * 同乡社区
 *
 */
public class CountryComunityActivity extends BaseFragmentActivity {

    /**
     * Header inflated in initView and added to the list view, so it scrolls together with the
     * posts.
     */
    private View headVeiw;

    private ImageView ivTitle;
    private TextView tvTitle;
    private TextView tvCompany;
    private TextView tvNum;
    private TextView tvHome;
    private PullToRefreshListView lvPoster;

    /**
     * Posts shown by adapter, which is built on this same list, so load and the refresh event call
     * notifyDataSetChanged after changing it.
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<>();

    private PosterAdapter adapter;

    private View contentview;
    /**
     * Page size sent as size, and also the step between request offsets.
     */
    private static final int PAGE_NUM = 10;
    /**
     * Offset of the last requested page, counted in posts rather than pages: 0, 10, 20 and so on.
     */
    private int startPage = 0;
    private String picDir;
    private boolean isForst = true;
    /**
     * Last status reply received by GainVernifyStatus.
     */
    CommunityStatusItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_comunity);
        // initView must run before load and GainVernifyStatus, because their callbacks use
        // lvPoster, adapter, tvNum and tvTitle.
        initView();
        load(startPage);
        GainVernifyStatus();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        // Registering lets onEventMainThread receive the MessageTranslate events posted on the
        // default EventBus.
        EventBus.getDefault().register(this);

        findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CountryComunityActivity.this, ChooseCountryActivity.class));
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);
        headVeiw = LayoutInflater.from(this).inflate(R.layout.header_country_comunity, null);
        lvPoster = (PullToRefreshListView) findViewById(R.id.lv_find_poster);
        // Passing false makes the header row not selectable.
        lvPoster.getRefreshableView().addHeaderView(headVeiw, null, false);
        // Only pulling up at the end of the list starts a refresh, which fetches the next page.
        lvPoster.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Star taps run the adapter's own Zan first, then dianZan sends the request.
        adapter = new PosterAdapter(this, list, PosterAdapter.TYPE_NOMAL) {
            @Override
            public void Zan(String id, TextView view, int positon) {
                super.Zan(id, view, positon);
                dianZan(id, view, positon);
            }
        };
        lvPoster.setAdapter(adapter);

        lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes the reply replace the old posts instead of
                // being appended after them.
                list.clear();
                startPage = 0;
                load(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, two pulls move startPage from 0 to 10 to 20, and the second
                // requests posts 20 to 29.
                startPage = startPage + PAGE_NUM;
                load(startPage);
            }
        });

        lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CountryComunityActivity.this, PosterDetailActivity.class);
                // position also counts the list view's header rows ahead of the posts; subtracting
                // 2 maps position 2 to list index 0.
                intent.putExtra("id", list.get(position - 2).getId());
                intent.putExtra("picDir", picDir);
                Log.e("ccc", "id:" + list.get(position - 2).getId() + "    picDir:" + picDir + "    position:" + position);
                startActivity(intent);
            }
        });

        ivTitle = (ImageView) findViewById(R.id.iv_find_comunity_title);
        tvNum = (TextView) findViewById(R.id.tv_find_comunity_workermate_num);
        UserInfoSpUtils.getCompany(this);
        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CountryComunityActivity.this, WorkerMatesListActivity.class);
                intent.putExtra("type", WorkerMatesListActivity.TYPE_COUNTRY);
                startActivity(intent);
            }
        });

        // The title image spans the full screen width and one third of its height, so a 1080x1920
        // screen gives 1080x640.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.getWidth(this), DisplayUtil.getHeight(this) * 1 / 3);
        ivTitle.setLayoutParams(params);
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_send_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CountryComunityActivity.this, PublishPicAcitvity.class);
                intent.putExtra("type", PublishPicAcitvity.TYPE_FROM_COUNTRY);

                startActivity(intent);
            }

        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Requests PAGE_NUM posts of the saved home community starting at offset start and appends them to
     * list. Without a saved home community no request is sent. The refresh indicator is closed in
     * onFinish, after success or failure.
     */
    public void load(int start) {

        JSONObject home = UserInfoSpUtils.getHome(this);

        if (home == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("size", PAGE_NUM);
        // lastTime and order are sent empty, so paging rests only on start and size.
        params.put("lastTime", "");
        params.put("communityId", home.optString("id"));
        params.put("order", "");

        HttpClientUtil.post(this, ApiConstant.QUERRY_COMUNITYI_POSTER, params, new InnerResponseHandler(PosterItem.class) {
            @Override
            public void onFinish() {
                lvPoster.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                PosterItem posterItem = (PosterItem) bean;
                // Pages are appended in arrival order; a refresh event clears the list first.
                list.addAll(posterItem.getData().getItems());

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggles the star on the post at positon. It asks the server to star or unstar, and only when
     * the reply's success is 1 does it update the icon, the count text and the list entry to
     * match; with no token or device it opens login instead.
     */
    private void dianZan(String id, final TextView view, final int positon) {

        String token = UserInfoSpUtils.getToken(this);
        String device = UserInfoSpUtils.getImei(this);

        if (token == null || device == null) {
            //跳转登录界面
            gotoLoginView();
        } else {
            RequestParams params = new RequestParams();
            params.put("postId", id);
            // action 0 removes an existing star and 1 adds one, chosen from the entry's current
            // isStarred.
            if (list.get(positon).getIsStarred() == 1) {
                params.put("action", "0");
            } else {
                params.put("action", "1");
            }

            HttpClientUtil.post(this, ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {
                @Override
                public void onSuccess(BaseBean bean) {
                    try {
                        if (bean.getSuccess() == 1) {
                            // Reads isStarred again when the reply arrives; it still holds the
                            // state from before this toggle, because it is only changed below.
                            if (list.get(positon).getIsStarred() == 1) {

                                Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                view.setCompoundDrawables(drawable, null, null, null);

                                String num = view.getText().toString();
                                // The count is taken from the view's text, so "5" becomes "4" when
                                // unstarring, and thumbs is set to the same 4 so a rebound row
                                // shows it.
                                view.setText((Integer.parseInt(num) - 1) + "");
                                list.get(positon).setIsStarred(0);
                                list.get(positon).setThumbs(Integer.parseInt(num) - 1);

                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.icon_zan_select);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                view.setCompoundDrawables(drawable, null, null, null);

                                String num = view.getText().toString();
                                // For example "5" becomes "6"; text that is not a number makes
                                // parseInt throw, and the catch below logs it.
                                view.setText((Integer.parseInt(num) + 1) + "");
                                list.get(positon).setIsStarred(1);
                                list.get(positon).setThumbs(Integer.parseInt(num) + 1);


                            }

                        } else {
                            // When success is not 1, the server's message is shown and the star
                            // state is left as it was.
                            Toast.makeText(CountryComunityActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            });

        }
    }

    private void gotoLoginView() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * EventBus calls this on the main thread for every MessageTranslate; only REFRESH_COUNTRY
     * reloads.
     */
    public void onEventMainThread(MessageTranslate messageTranslate) {

        Log.e("cc", "country ....is ...laod....." );

        if (messageTranslate.getType() == MessageTranslate.REFRESH_COUNTRY) {
            list.clear();
            // Notifying right after clearing empties the screen while the first page is loading.
            adapter.notifyDataSetChanged();
            startPage = 0;
            load(startPage);
        }
    }

    /**
     * Fills the title and member count of the home community. Nothing changes unless success is 1.
     * Without a saved home community no request is sent.
     */
    public void GainVernifyStatus() {
        JSONObject home = UserInfoSpUtils.getHome(this);
        if (home == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("communityId", home.optString("id"));

        HttpClientUtil.post(CountryComunityActivity.this, ApiConstant.COMMUNITY_STATUS, params, new InnerResponseHandler(CommunityStatusItem.class) {
            @Override
            public void onSuccess(BaseBean basebean) {
                item = (CommunityStatusItem) basebean;
                if (item.getSuccess() == 1) {
                    // For example, a users value of 12 shows "共12人".
                    tvNum.setText("共" + item.getData().getItem().getUsers() + "人");
                    tvTitle.setText(item.getData().getItem().getName());
                }
            }
        });
    }

}
