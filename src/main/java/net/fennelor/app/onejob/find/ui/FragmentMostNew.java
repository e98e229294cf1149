/*
 * Shows a paged, pull-to-refresh list of posts fetched newest first from the server, and lets the
 * user like or unlike any row. initView looks up lvPoster, which initListener and initData both
 * use, so it has to run before them. load posts an offset and page size, and its success handler
 * replaces or extends the shared list, records that offset in startPage, sets haveMore, and
 * creates the adapter once. Pulling down restarts at offset 0, while pulling up asks for the next
 * offset or, when nothing is left, posts to handler, which disables pull-up. Like taps from the
 * adapter reach dianzan, which sends the toggle and then patches the row and its item in place.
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

public class FragmentMostNew extends BaseFragment {
    private PullToRefreshListView lvPoster;
    /**
     * Backing list, handed by reference to the adapter, so refreshing the rows only needs
     * notifyDataSetChanged.
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<PosterItem.PostItemBean>();
    private PosterAdapter adapter;
    /**
     * Item offset of the last page that loaded successfully, counted in items rather than pages:
     * 0, 10, 20 and so on.
     */
    private int startPage = 0;
    /**
     * Page size sent as "size"; a reply shorter than this ends paging.
     */
    private static final int PAGE_NUM = 10;
    private boolean isForst = true;
    /**
     * Goes false once a page brings fewer than PAGE_NUM items, and is read by pull-up to decide
     * between loading and the "no more" toast.
     */
    public boolean haveMore = true;
    private final static Loger loger = Loger.getLoger(SquareFragment.class);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_most_guan_zhu, container, false);
    }

    /**
     * Requests PAGE_NUM posts starting at item offset startPage in "lastest" order; the parameter
     * shadows the field, which changes only on success.
     */
    public void load(final int startPage) {
        UserInfoSpUtils.getCompany(getActivity());
        RequestParams params = new RequestParams();
        params.put("start", startPage);
        params.put("size", PAGE_NUM);
        params.put("lastTime", "");
        params.put("order", "lastest");
        HttpClientUtil.post(getActivity(), ApiConstant.FIND_ACTION_NEW, params, new InnerResponseHandler(PosterItem.class) {
          @Override
          public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the refresh spinner always stops.
            lvPoster.onRefreshComplete();

          }

            @Override
            public void onSuccess(BaseBean bean) {
            try{
                // Offset 0 means a fresh first page, so the rows are replaced rather than
                // appended.
                if(startPage == 0){
                    FragmentMostNew.this.list.clear();
                }
                PosterItem item = (PosterItem)bean;
                list.addAll(item.getData().getItems());
                // Because this happens only on success, a failed pull-up retries the same offset
                // next time.
                FragmentMostNew.this.startPage = startPage;
                // With 7 items 7 < 10 ends paging; with exactly 10 paging stays on, and only a
                // later short or empty page turns it off.
                if(item.getData().getItems().size()<PAGE_NUM){
                    haveMore = false;
                }else{
                    haveMore = true;
                }
                // The first success builds the adapter over the same list; every later page only
                // notifies it.
                if(adapter == null){
                    adapter = new PosterAdapter(getActivity(),list, PosterAdapter.TYPE_NOMAL){
                        @Override
                        public void Zan(String id, TextView view, int positon) {
                            super.Zan(id, view, positon);
                            // The adapter's own Zan runs first, then dianzan does the request and
                            // redraws.
                            dianzan(id,view,positon);
                        }
                    };
                    lvPoster.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }catch(Exception e){
                // Any failure while reading the reply is logged and leaves the list as it was.
                e.printStackTrace();
                loger.e("获取最热帖字失败！！！");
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
    public void initView() {
        lvPoster = (PullToRefreshListView) getView().findViewById(R.id.lv_find_poster);
        lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
    }
    /**
     * Runs on the main thread after the pull-up callback has returned; the message's what value is
     * ignored. Switching to pull-down only hides pull-up until the next pull-down restores BOTH.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
            lvPoster.onRefreshComplete();
            lvPoster.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
    };
    @Override
    protected void initListener() {
        lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Puts back pull-up, which handler removes when paging ends.
                lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
                haveMore = true;
                // Empties the rows at once; load(0) clears the list again on success before
                // filling it.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                startPage = 0;
                load(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!haveMore){
                    handler.sendEmptyMessage(1);
                }else{
                    // Asks for the next page's offset, e.g. 20 after 10; startPage moves when it
                    // arrives.
                    load(startPage +PAGE_NUM);
                }
            }
        });
        lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),PosterDetailActivity.class);
                // The refreshable list counts its header row as position 0, so row n maps to list
                // item n-1.
                intent.putExtra("id",list.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onEventMainThread(MessageTranslate msg) {

    }
    /**
     * Sends a like toggle for the post at positon, action "0" when it is starred and "1"
     * otherwise, then on success flips that item's star flag and thumbs count and redraws view
     * directly. Without a stored token or device id it opens the login screen instead.
     */
    private void dianzan(final String id, final TextView view, final int positon){

        loger.w("Session valid, so try to login by token.");

        String token = UserInfoSpUtils.getToken(this.getActivity());

        String device = UserInfoSpUtils.getImei(this.getActivity());

        if (token != null && device != null) {
            RequestParams params = new RequestParams();
            params.put("postId", id);
            if(list.get(positon).getIsStarred() == 1){
                params.put("action","0");
            }else{
                params.put("action","1");
            }

            HttpClientUtil.post(this.getActivity(), ApiConstant.POSTER_ZAN, params, new InnerResponseHandler() {
                @Override
                public void onSuccess(BaseBean bean) {
                    try{
                    // A success value of 1 means the server accepted the toggle; otherwise its
                    // message is shown and nothing changes.
                    if(bean.getSuccess() == 1){
                        if(list.get(positon).getIsStarred() == 1){
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            view.setCompoundDrawables(drawable, null, null, null);
                            String num = view.getText().toString();
                            // The count is read back from the view text, so "5" becomes 4 on
                            // unlike; text that is not a number throws and lands in the catch.
                            view.setText(""+(Integer.parseInt(num)-1));
                            list.get(positon).setIsStarred(0);
                            list.get(positon).setThumbs(Integer.parseInt(num)-1);
                        }else{
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_zan_select);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            view.setCompoundDrawables(drawable, null, null, null);
                            String num = view.getText().toString();
                            view.setText(""+(Integer.parseInt(num)+1));
                            list.get(positon).setIsStarred(1);
                            list.get(positon).setThumbs(Integer.parseInt(num)+1);
                        }
                    }else{
                        Toast.makeText(getActivity(),bean.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    }catch(Exception E){
                        E.printStackTrace();
                        loger.e("dian zan  failure............");
                    }
                }

            });
        } else {
            loger.w("Local token not found, so go to login view.");
            this.gotoLoginView();
        }
    }
    private void gotoLoginView() {
        loger.i("Go to login view from =" + this.getClass());

        Intent intent = new Intent(getActivity(), LoginActivity.class);

        startActivity(intent);
    }
}
