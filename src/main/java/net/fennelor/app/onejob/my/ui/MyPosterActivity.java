/*
 * Shows the signed-in user's own posts in a pull-to-refresh list, ten at a time, and lets each row
 * be opened, deleted or liked. Load asks for one page by offset and appends the reply to list; the
 * adapter is built on the first reply and only notified after that. Pulling down clears list and
 * restarts at offset 0, and pulling up moves the offset on by 10. Delete goes through a bottom
 * dialog to deleteMyPoster, and like goes to dianZan, which flips the row's starred state and
 * count once the server accepts it.
 */
package net.fennelor.app.onejob.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.PosterAdapter;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.find.ui.PosterDetailActivity;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * 我的帖子
 */

public class MyPosterActivity extends BaseFragmentActivity {
    private String picDir;
    private TextView tvTitle;
    private PullToRefreshListView lvPoster;//显示帖子列表
    private PosterAdapter adapter;//公共帖子adapter
    /**
     * Backing rows for the adapter and the source that positions in the click, delete and like
     * handlers index into; Load only ever appends to it.
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<>();
    /**
     * Offset of the next page, not a page number: 0, then 10, 20 and so on, matching the page size
     * of 10 sent in Load.
     */
    private int startPage = 0;
    private boolean isForst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_poster);
        initView();
        Load(startPage);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的帖子");
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvPoster = (PullToRefreshListView) findViewById(R.id.lv_find_poster);
        // BOTH enables pull-down to reload from the top and pull-up to fetch the next page.
        lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
        lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared before reloading because Load only appends; without this a refresh would
                // show every post twice. The list is told at once, as it may lay out again before
                // the reply.
                list.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                startPage = 0;
                Load(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves the offset on by one page size, e.g. from 10 to 20, before asking for the
                // next ten posts.
                startPage = startPage + 10;
                Load(startPage);
            }
        });
        lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPosterActivity.this, PosterDetailActivity.class);
                // The position is shifted by one because the pull-to-refresh list counts its
                // header view as row 0, so the first post arrives as position 1 and maps to list
                // index 0.
                intent.putExtra("id", list.get(position - 1).getId());//Id为帖子id
                startActivity(intent);
            }
        });

    }

    @Override
    public void initListener() {

    }

    /**
     * Requests up to 10 posts starting at the given offset; the parameter hides the field of the
     * same name, so callers set the field before calling.
     */
    public void Load(final int startPage) {
        RequestParams params = new RequestParams();
        params.put("start", startPage);
        params.put("size", 10);
        params.put("lastTime", "");
        HttpClientUtil.post(this, ApiConstant.MY_POSTER, params, new InnerResponseHandler(PosterItem.class) {


            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh indicator once the request ends, so the list can be pulled
                // again.
                lvPoster.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                PosterItem posterItem = (PosterItem) bean;
                // Appends rather than replaces, so pages build up in order; a refresh relies on
                // the pull-down handler having cleared list first.
                list.addAll(posterItem.getData().getItems());

                // The adapter is created once, on the first successful reply, with its delete and
                // like hooks routed back to this activity; later replies only need a notify.
                if (adapter == null) {
                    adapter = new PosterAdapter(MyPosterActivity.this, list, PosterAdapter.TYPE_MY) {
                        @Override
                        public void showDelete(int position, String id) {
                            showDialog(position, id);
                        }

                        @Override
                        public void Zan(String postId, final TextView textView, int position) {
                            super.Zan(postId, textView, position);
                            dianZan(postId, textView, position);
                        }
                    };
                    lvPoster.setAdapter(adapter);

                } else {
                    adapter.notifyDataSetChanged();

                }


            }
        });
    }

    //显示删除帖子dialog
    public void showDialog(final int position, final String id) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // requestFeature must run before setContentView, since Android rejects window features
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setContentView(R.layout.item_delete_poster);
        dialog.setTitle(null);
        // Not cancelable, so back presses and outside taps do nothing and only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.ll_my_quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.ll_my_delete_poster).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes at once; the row itself is removed later, and only if the
                // server confirms the delete.
                deleteMyPoster(position, id);
                dialog.dismiss();


            }
        });
    }

    //删除我的帖子接口
    public void deleteMyPoster(final int position, String postId) {
        RequestParams param = new RequestParams();
        param.put("postId", postId);
        HttpClientUtil.post(this, ApiConstant.DELETE_MY_POSTER, param, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Log.e("cc", "onSuccess");
                // A refused delete keeps the row and shows the server's message.
                if (baseBean.getSuccess() == 1) {
                    Toast.makeText(MyPosterActivity.this, "帖子已经删除了", Toast.LENGTH_SHORT).show();
                    // The position was captured when the dialog opened; removing that index and
                    // notifying the adapter drops the row from the screen.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MyPosterActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void dianZan(String postId, final TextView view, final int position) {

        String token = UserInfoSpUtils.getToken(this);
        String imei = UserInfoSpUtils.getImei(this);
        // Liking needs both a stored token and a stored device id; if either is missing the login
        // screen opens and no request is sent.
        if (token == null || imei == null) {
            gotoLoginView();
            return;
        }
        RequestParams param = new RequestParams();
        param.put("postId", postId);
        // The action toggles the current state: a starred post sends "0" to unstar, and any other
        // value sends "1" to star.
        if (list.get(position).getIsStarred() == 1) {
            param.put("action", "0");
        } else {
            param.put("action", "1");
        }
        HttpClientUtil.post(this, ApiConstant.POSTER_ZAN, param, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    if (baseBean.getSuccess() == 1) {
                        // The stored state is read again here, before it is flipped below, so it
                        // still tells which action was sent.
                        if (list.get(position).getIsStarred() == 1) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            view.setCompoundDrawables(drawable, null, null, null);
                            String zan = view.getText().toString();
                            // The shown count is read back from the TextView and moved by one,
                            // e.g. "5" on a starred post becomes 4 and the row is marked
                            // unstarred; thumbs is set to the same number so a rebind shows it.
                            int i = Integer.parseInt(zan) - 1;
                            view.setText(i + "");
                            list.get(position).setIsStarred(0);
                            list.get(position).setThumbs(i);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_zan_select);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            view.setCompoundDrawables(drawable, null, null, null);
                            String zan = view.getText().toString();
                            int i = Integer.parseInt(zan) + 1;
                            view.setText(i + "");
                            list.get(position).setIsStarred(1);
                            list.get(position).setThumbs(i);
                        }
                    } else {

                        Toast.makeText(MyPosterActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private void gotoLoginView() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
