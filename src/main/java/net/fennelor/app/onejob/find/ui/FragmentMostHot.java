/*
 * Shows posts ordered by heat in a pull-to-refresh list, ten at a time, and lets a logged-in user
 * like or unlike them. It mirrors FragmentMostGuanZhu and inflates the same layout. It differs in
 * posting to the hot endpoint with order=hot, loading its first page in initData only while
 * visible, and logging failures. Pull-down reloads offset 0, and pull-up requests the next offset
 * until a short page clears haveMore. The shared list is changed in place underneath an adapter
 * that is created lazily. Like taps from the adapter go to dianzan, which flips the row's icon,
 * count and bean once the server accepts.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.PosterAdapter;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class FragmentMostHot extends BaseFragment {
    private PullToRefreshListView lvPoster;
    /**
     * Backing store that the adapter holds by reference, so it is only cleared and appended to,
     * never reassigned.
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<PosterItem.PostItemBean>();

    private static final Loger loger = Loger.getLoger(SquareFragment.class);

    private PosterAdapter adapter;
    private static final int PAGE_NUM = 10;
    /**
     * Offset of the last page that loaded; it changes only on success, so a failed page is
     * requested again at the same offset.
     */
    private int startPage = 0;
    private boolean isForst = true;
    /**
     * Cleared when a page returns fewer than PAGE_NUM items, which makes pull-up show the
     * end-of-list toast instead of loading.
     */
    public boolean haveMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fragment_most_guan_zhu, container, false);
    }

    /**
     * Runs the end-of-list case after the pull-up callback returns. It ends the spinner and allows
     * only pull-down until a pull-down switches back to BOTH.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            lvPoster.onRefreshComplete();
            lvPoster.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };

    @Override
    protected void initListener() {
        // 实现上下拉加载
        lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restores pull-up in case the end-of-list handler turned it off.
                lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
                haveMore = true;
                // Clears rows immediately so the old feed is not shown during the reload.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                startPage = 0;
                load(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!haveMore) {
                    handler.sendEmptyMessage(1);
                } else {
                    // Asks for the page after the last one that loaded; for example, startPage 20
                    // requests start=30.
                    load(startPage + PAGE_NUM);
                }
            }
        });
        lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PosterDetailActivity.class);
                // The header row of the pull-to-refresh list takes position 0, hence the shift by
                // one.
                intent.putExtra("id", list.get(position - 1).getId());

                startActivity(intent);
            }
        });
    }

    @Override
    public void onEventMainThread(MessageTranslate msg) {
    }

    @Override
    public void initData() {
        startPage = 0;
        // While the fragment is not visible nothing is fetched, and the list stays empty until
        // initData runs again while visible or the user pulls down.
        if (isVisible()) {
            load(0);
        }

    }

    public void load(final int startPage) {
        RequestParams params = new RequestParams();
        params.put("start", startPage);
        params.put("size", PAGE_NUM);
        params.put("lastTime", "");
        // The hot ordering is passed as a parameter alongside the same paging fields.
        params.put("order", "hot");


        HttpClientUtil.post(getActivity(), ApiConstant.FIND_ACTION_HOT, params,
                new InnerResponseHandler(PosterItem.class) {

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the spinner whether or not the request succeeded.
                lvPoster.onRefreshComplete();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                // A malformed response is caught, printed and logged rather than thrown out of the
                // callback; steps already done, such as the page-0 clear, stay applied.
                try {
                    // The first page replaces the list, so a reload on resume adds no duplicates.
                    if (startPage == 0) {
                        list.clear();
                    }
                    PosterItem item = (PosterItem) bean;
                    list.addAll(item.getData().getItems());
                    // Records the offset only after its page has arrived.
                    FragmentMostHot.this.startPage = startPage;
                    // For example, a page of 10 keeps paging open and a page of 4 closes it;
                    // exactly 20 posts in total cost a third request that comes back empty.
                    if (item.getData().getItems().size() < PAGE_NUM) {
                        haveMore = false;
                    } else {
                        haveMore = true;
                    }
                    // Created once on the first response around list itself; after that, only a
                    // notify is needed.
                    if (adapter == null) {
                        adapter = new PosterAdapter(
                                getActivity(), list, PosterAdapter.TYPE_NOMAL) {
                            @Override
                            public void Zan(String id, TextView textView, int positon) {
                                super.Zan(id, textView, positon);
                                // Sends the adapter's like tap, with the row's list index, to this
                                // fragment's request logic.
                                dianzan(id, textView, positon);
                            }
                        };
                        lvPoster.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loger.e("获取最热帖字失败！！！");
                }

            }
        });
    }

    @Override
    protected void initView() {
        lvPoster = (PullToRefreshListView) getView().findViewById(R.id.lv_find_poster);
        lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Likes or unlikes the post at list index positon, but only when a token and a device id are
     * stored; otherwise it opens the login screen.
     */
    private void dianzan(String id, TextView view, final int positon) {
        loger.w("Session valid, so try to login by token.");
        String token = UserInfoSpUtils.getToken(getActivity());
        String device = UserInfoSpUtils.getImei(getActivity());
        if (token != null && device != null) {
            RequestParams params = new RequestParams();
            params.put("postId", id);
            // The current starred flag picks the action: starred sends 0 to unlike, unstarred
            // sends 1 to like.
            if (list.get(positon).getIsStarred() == 1) {
                params.put("action", "0");
            } else {
                params.put("action", "1");
            }

            HttpClientUtil.post(
                    getActivity(), ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {

                        @Override
                        public void onSuccess(BaseBean bean) {
                            try {
                                if (bean.getSuccess() == 1) {
                                    // The flag is still pre-toggle here. A starred row showing 8
                                    // turns unstarred with 8-1=7, and an unstarred row showing 8
                                    // turns starred with 9; the bean gets the same count.
                                    if (list.get(positon).getIsStarred() == 1) {
                                        Drawable dwLeft = getResources().getDrawable(R.drawable.icon_zan);
                                        // Bounds are required for setCompoundDrawables to draw the
                                        // icon, so they are taken from the drawable's minimum
                                        // size.
                                        dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
                                        view.setCompoundDrawables(dwLeft, null, null, null);
                                        String num = view.getText().toString();
                                        view.setText("" + (Integer.parseInt(num) - 1));
                                        list.get(positon).setIsStarred(0);
                                        list.get(positon).setThumbs(Integer.parseInt(num) - 1);
                                    } else {
                                        Drawable dwLeft = getResources().getDrawable(R.drawable.icon_zan_select);
                                        dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
                                        view.setCompoundDrawables(dwLeft, null, null, null);
                                        String num = view.getText().toString();
                                        view.setText("" + (Integer.parseInt(num) + 1));
                                        list.get(positon).setIsStarred(1);
                                        list.get(positon).setThumbs(Integer.parseInt(num) + 1);
                                    }
                                } else {
                                    // The server refused the toggle; its message is shown and the
                                    // row stays as it was.
                                    Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception E) {
                                // Count text that is not a number ends up here after the icon has
                                // already been swapped.
                                E.printStackTrace();
                                loger.e("dian zan  failure............");
                            }
                        }
                    });
        } else {
            loger.w("Local token not found, so go to login view.");
            gotoLoginView();
        }
    }

    private void gotoLoginView() {
        loger.i("Go to login view from =" + String.valueOf(getClass()));
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent); // Open the login view.
    }
}
