/*
 * Shows a paged feed of posts that requires login, in a pull-to-refresh list, and lets the user
 * like or unlike each post. initData and a pull-down both fetch offset 0, which resets the shared
 * list. A pull-up fetches the next offset, ten items on, until a short page clears haveMore. The
 * single list instance is shared by the adapter, the item-click handler and the like logic, so
 * each change to it is followed by notifyDataSetChanged. A like tap from the adapter is routed to
 * dianzan, which posts the toggle and then patches the row's icon, count and bean in place.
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
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class FragmentMostGuanZhu extends BaseFragment {
    private PullToRefreshListView lvPoster;
    /**
     * Backing store for the adapter; it is cleared and appended to in place rather than replaced,
     * because the adapter keeps this same reference.
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<PosterItem.PostItemBean>();
    private PosterAdapter adapter;
    /**
     * Sent as size and also used as the step between offsets, so pages start at 0, 10, 20 and so
     * on.
     */
    private static final int PAGE_NUM = 10;
    /**
     * Offset of the last page that loaded successfully. It is written only on success, so after a
     * failed page, pull-up asks for the same offset again.
     */
    private int startPage = 0;
    private String picDir;
    private boolean isForst = true;
    /**
     * Turns false once a page returns fewer than PAGE_NUM items; pull-up then shows the
     * end-of-list toast instead of sending a request.
     */
    public boolean haveMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fragment_most_guan_zhu, container, false);
    }

    /**
     * Handles the end-of-list case through the message queue, so it runs after onPullUpToRefresh
     * has returned. It stops the spinner and limits the list to pull-down, which disables pull-up
     * until a pull-down restores BOTH.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            lvPoster.onRefreshComplete();
            lvPoster.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };
    /**
     * Loads one page into list: offset 0 replaces the list, any other offset appends to it.
     */
    public void load(final int startPage) {
        RequestParams params = new RequestParams();
        // start is an item offset, not a page index: the second page is start=10.
        params.put("start", startPage);
        params.put("size", PAGE_NUM);
        params.put("lastTime", "");


        HttpClientUtil.post(getActivity(), ApiConstant.FIND_ACTION_GUANZHU, params,
                                   new InnerResponseHandler(PosterItem.class) {
                                       @Override
                                       public void onFinish() {
                                           super.onFinish();
                                           // Stops the spinner on success and on failure alike.
                                           lvPoster.onRefreshComplete();
                                       }

                                       @Override
                                       public void onSuccess(BaseBean bean) {
                                           if (startPage == 0) {
                                               list.clear();
                                           }
                                           PosterItem item = (PosterItem) bean;
                                           list.addAll(item.getData().getItems());
                                           // The offset is recorded only now that its page has
                                           // arrived.
                                           FragmentMostGuanZhu.this.startPage = startPage;
                                           // A full page leaves more possible. For example, 10
                                           // items keeps haveMore true and 7 items ends paging. A
                                           // total that is an exact multiple of ten costs one
                                           // extra request that comes back empty.
                                           if (item.getData().getItems().size() < PAGE_NUM) {
                                               haveMore = false;
                                           } else {
                                               haveMore = true;
                                           }
                                           // The adapter is built on the first successful response
                                           // and wraps list itself; later responses only notify
                                           // it.
                                           if (adapter == null) {
                                               adapter = new PosterAdapter(
                                                                                  getActivity(), list, PosterAdapter.TYPE_NOMAL) {
                                                   @Override
                                                   public void Zan(String id, TextView textView, int positon) {
                                                       super.Zan(id, textView, positon);
                                                       // Passes the adapter's like tap, with the row's list
                                                       // index, to this fragment's request logic.
                                                       dianzan(id,textView,positon);
                                                   }
                                               };
                                               lvPoster.setAdapter(adapter);
                                           } else {
                                               adapter.notifyDataSetChanged();
                                           }

                                       }
                                   });
    }

    @Override
    public void initData() {
        startPage = 0;
        load(0);
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void initView() {
        lvPoster = (PullToRefreshListView) getView().findViewById(R.id.lv_find_poster);
        lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onEventMainThread(MessageTranslate msg) {
    }

    @Override
    protected void initListener() {
        // 实现上下拉加载
        lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables pull-up in case the end-of-list handler had limited the mode.
                lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
                haveMore = true;
                // Emptied before the request so stale rows disappear at once; load(0) clears the
                // list again when the response arrives.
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
                    load(startPage + PAGE_NUM);
                }
            }
        });
        lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PosterDetailActivity.class);
                // Click positions count the pull-to-refresh header row at 0, so position 1 maps to
                // list index 0.
                intent.putExtra("id", list.get(position - 1).getId());
                intent.putExtra("picDir",picDir);
                startActivity(intent);
            }
        });
    }
    /**
     * Toggles the like on the post at list index positon. It needs both a stored token and a
     * device id, and opens the login screen otherwise. The action comes from the state before the
     * call: a starred post sends 0 and an unstarred one sends 1.
     */
    public void dianzan(String id,TextView view, final int positon) {
        String token = UserInfoSpUtils.getToken(getActivity());
        String device =  UserInfoSpUtils.getImei(getActivity());
        if (token != null && device != null) {
        RequestParams params = new RequestParams();
        params.put("postId", id);
        if(list.get(positon).getIsStarred()==1){
            params.put("action", "0");
        }else{
            params.put("action", "1");
        }

        HttpClientUtil.post(

                    getActivity(), ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {

                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Exceptions here, such as count text that is not a number, are printed,
                        // and the remaining row updates are skipped.
                        try {
                            if (bean.getSuccess() == 1) {
                                // The bean still holds the pre-toggle state, so it decides which
                                // way to flip. A starred row showing 12 becomes unstarred with 11
                                // and thumbs 11; an unstarred row showing 12 becomes starred with
                                // 13.
                                if (list.get(positon).getIsStarred()==1){
                                    Drawable dwLeft = getResources().getDrawable(R.drawable.icon_zan);
                                    // setCompoundDrawables draws nothing without bounds, so they
                                    // are set from the drawable's minimum size.
                                    dwLeft.setBounds(0, 0,dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
                                    view.setCompoundDrawables(dwLeft, null, null, null);
                                    String num = view.getText().toString();
                                    view.setText("" + (Integer.parseInt(num) - 1));
                                    list.get(positon).setIsStarred(0);
                                    list.get(positon).setThumbs(Integer.parseInt(num)-1);
                               }else{
                                    Drawable dwLeft = getResources().getDrawable(R.drawable.icon_zan_select);
                                    dwLeft.setBounds(0, 0,dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
                                    view.setCompoundDrawables(dwLeft, null, null, null);
                                    String num = view.getText().toString();
                                    view.setText("" + (Integer.parseInt(num) + 1));
                                    list.get(positon).setIsStarred(1);
                                    list.get(positon).setThumbs(Integer.parseInt(num)+1);
                                   }
                               }
                           else{
                                // The server refused the toggle; its message is shown and the row
                                // is left unchanged.
                                Toast.makeText(getActivity(), bean.getMessage(),Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception E) {
                            E.printStackTrace();

                        }
                    }
                });
    }else{
        gotoLoginView();
    }
}

private void gotoLoginView() {
    Intent intent = new Intent(getActivity(), LoginActivity.class);
    startActivity(intent); // Open the login view.
}
}
