/*
 * Signs in as user 1001 on the test server, opens the mine tab and checks four list screens
 * against the server's store: follows and fans with their follow toggle, posts paged with a like
 * and a delete, and sign-up records paged with a failed page, the end of the data, a reload and an
 * item click. A separate test checks the colleague search. Each list test calls mine() first,
 * because it fills the shared server and main fields that every helper reads. follows() asks the
 * store directly whether a follow row exists. pull() sets PullToRefreshBase's private mode and
 * state by reflection, then calls the screen's refresh listener as a released pull would. relaid()
 * runs a layout pass while a reload is still on its way.
 */
package net.fennelor.app.onejob.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.stream.Collectors;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.ContactItem;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.stub.Store;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's lists: follows (my3), fans (my4), posts (my5) and sign-ups (my6). */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    /**
     * Set by mine(), or directly by the colleague search test; follows() and every assertion read
     * this store.
     */
    private StubServer server;
    private MainActivity main;

    private void mine() throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        main.showTab(MainActivity.TAB_MINE);
        // The condition never holds, so the call simply lets 500 ms of queued work run before the
        // test goes on.
        TestApp.idleUntil(() -> false, 500);
    }

    private boolean follows(String user, String other) {
        // True when at least one "follows" row links user to other; a duplicate row would keep it
        // true after only one of the rows is removed.
        return !server.store.where("follows", r -> user.equals(Store.text(r, "userId")) && other.equals(Store.text(r, "followId"))).isEmpty();
    }

    /** The row's follow label, clicked when click is set; its text afterwards. */
    private String followLabel(ListView list, int row, boolean click) {
        // With a null convertView, getView inflates a new row on each call, so the label is read
        // back from the same row object that was clicked.
        TextView label = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_follow_item_follow);
        if (click) label.performClick();
        return label.getText().toString();
    }

    /** What a released pull does: the refreshing state at its end of the list, then the listener. */
    private static void pull(PullToRefreshListView list, boolean down) throws Exception {
        // The mode is set first so that the REFRESHING state set next belongs to the chosen end:
        // PULL_FROM_START for a pull down, PULL_FROM_END for a pull up.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(list, down ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
        // setState takes boolean varargs; reflection does not pack varargs, so the array is built
        // and passed explicitly.
        Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        state.setAccessible(true);
        state.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
        // The listener registered by the screen is called with the list itself, just as after a
        // real release, so the screen's own paging code runs.
        if (down) l.onPullDownToRefresh(list); else l.onPullUpToRefresh(list);
    }

    @Test
    public void followsWithToggle() throws Exception {
        mine();
        main.findViewById(R.id.line_mine_follow).performClick();
        MyFollowActivity a = TestApp.open(MyFollowActivity.class);
        ListView list = a.findViewById(R.id.lv_mine_flow);
        // Counted before the screen loads: every follow row whose userId is 1001.
        int rows = server.store.where("follows", r -> "1001".equals(Store.text(r, "userId"))).size();
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null, 10000));
        assertEquals(rows, list.getAdapter().getCount());
        assertEquals("小李", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_follow_item_name)).getText().toString());
        assertEquals("已关注", followLabel(list, 0, false));
        // The label flips as soon as it is clicked, before any answer; the store change is awaited
        // on its own two lines down.
        assertEquals("加关注", followLabel(list, 0, true));
        assertEquals("你取消了对小李的关注", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.idleUntil(() -> !follows("1001", "1002"), 10000));
        // A second click on the same row follows again, and the store must regain the 1001 to 1002
        // row.
        assertEquals("已关注", followLabel(list, 0, true));
        assertTrue(TestApp.idleUntil(() -> follows("1001", "1002"), 10000));
    }

    @Test
    public void fansWithToggle() throws Exception {
        mine();
        main.findViewById(R.id.line_mine_fensi).performClick();
        MyFensiActivity a = TestApp.open(MyFensiActivity.class);
        ListView list = a.findViewById(R.id.lv_mine_flow);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null, 10000));
        // Fans are the rows whose followId is 1001, the reverse of the follows count.
        assertEquals(server.store.where("follows", r -> "1001".equals(Store.text(r, "followId"))).size(), list.getAdapter().getCount());
        assertEquals("关注Ta", followLabel(list, 0, false));
        // Following back a fan turns the label to the mutual one at once, and a 1001 to 1003 row
        // must then appear in the store.
        assertEquals("互相关注", followLabel(list, 0, true));
        assertTrue(TestApp.idleUntil(() -> follows("1001", "1003"), 10000));
    }

    @Test
    public void postsPagedLikeAndDelete() throws Exception {
        mine();
        // Eleven posts, t10 to t20, whose times differ only in the minute (10 to 20), so t20 is
        // the newest; together with the posts already in the store, this makes sure there is more
        // than one page of 10.
        for (int i = 10; i < 21; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("id", "t" + i);
            post.addProperty("userId", "1001");
            post.addProperty("content", "帖子" + i);
            post.addProperty("time", "2017-01-01 10:" + i + ":00");
            post.add("likes", new JsonArray());
            server.store.insert("posts", post);
        }
        int total = server.store.where("posts", r -> "1001".equals(Store.text(r, "userId"))).size();
        main.findViewById(R.id.line_mine_tiezi).performClick();
        MyPosterActivity a = TestApp.open(MyPosterActivity.class);
        PullToRefreshListView lv = a.findViewById(R.id.lv_find_poster);
        ListView list = lv.getRefreshableView();
        // More than two rows is waited for, so that header or footer views alone do not count as
        // loaded.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000));
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        // Header and footer views are subtracted each time, so the counts here are post rows only;
        // the first page holds 10.
        assertEquals(10, adapter.getCount() - headers - list.getFooterViewsCount());
        pull(lv, false);
        // A single pull up must bring the count to every post of user 1001.
        assertTrue(TestApp.idleUntil(() -> adapter.getCount() - headers - list.getFooterViewsCount() == total, 10000));

        // Position headers is the first post row; it shows t20, so the list runs newest first.
        View first = adapter.getView(headers, null, list);
        assertEquals("帖子20", ((TextView) first.findViewById(R.id.tv_find_poster_content)).getText().toString());
        TextView zan = first.findViewById(R.id.tv_find_poster_zan);
        zan.performClick();
        // The likes array started empty, so one like turns the count to "1" and must put 1001 into
        // the stored array.
        assertTrue(TestApp.idleUntil(() -> zan.getText().toString().equals("1"), 10000));
        assertTrue(server.store.find("posts", "id", "t20").getAsJsonArray("likes").toString().contains("1001"));

        // a delete the server refuses keeps the row
        server.store.find("posts", "id", "t20").addProperty("userId", "1002");
        first.findViewById(R.id.iv_poster_down).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_my_delete_poster).performClick();
        assertTrue(TestApp.idleUntil(() -> "只能删除自己的帖子".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(total, adapter.getCount() - headers - list.getFooterViewsCount());
        // Ownership is given back, so the same two taps now delete the post: it is gone from the
        // store and the list has one row fewer.
        server.store.find("posts", "id", "t20").addProperty("userId", "1001");
        first.findViewById(R.id.iv_poster_down).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_my_delete_poster).performClick();
        assertTrue(TestApp.idleUntil(() -> "帖子已经删除了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(server.store.find("posts", "id", "t20"));
        assertEquals(total - 1, adapter.getCount() - headers - list.getFooterViewsCount());

        pull(lv, true);
        // The layout pass runs after the reload is asked for and before its answer, and the list
        // must still settle at one page of 10.
        relaid(list);
        assertTrue(TestApp.idleUntil(() -> adapter.getCount() - headers - list.getFooterViewsCount() == 10, 10000));
    }

    /** A layout pass of the list before a reload's answer has come. */
    private static void relaid(ListView list) {
        // The bottom moves by one pixel, so the bounds differ from the current ones.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
    }

    @Test
    public void signUpRecordsPagedOpenTheJob() throws Exception {
        mine();
        // Eleven sign-ups for job 5001 on days 10 to 20, enough to need a second page.
        for (int i = 10; i < 21; i++) {
            JsonObject signup = new JsonObject();
            signup.addProperty("userId", "1001");
            signup.addProperty("jobId", "5001");
            signup.addProperty("time", "2024-04-" + i + " 09:00");
            signup.addProperty("process", "RZ");
            server.store.insert("signups", signup);
        }
        int total = server.store.where("signups", r -> "1001".equals(Store.text(r, "userId"))).size();
        main.findViewById(R.id.line_mine_bmjilu).performClick();
        MyBmRecordActivity a = TestApp.open(MyBmRecordActivity.class);
        PullToRefreshListView lv = a.findViewById(R.id.social_detail_lv);
        ListView list = lv.getRefreshableView();
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000));
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        assertEquals(10, list.getAdapter().getCount() - extra);
        // Selecting row 6 and letting 300 ms pass scrolls the list; a first visible position above
        // 1 confirms that it moved.
        list.setSelection(6); // scrolled down
        TestApp.idleUntil(() -> false, 300);
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 1);
        String url = ApiConstant.BM_RECORD;
        // BM_RECORD is a mutable static, so appending "x" makes the next page request go to a
        // wrong path; it is put back in the finally so later requests and tests use the real path.
        ApiConstant.BM_RECORD = url + "x"; // a page that failed is asked again by the next pull
        try {
            pull(lv, false);
            // Even a failed page must end the refreshing state, so the list can be pulled again.
            assertTrue(TestApp.idleUntil(() -> !lv.isRefreshing(), 10000));
        } finally {
            ApiConstant.BM_RECORD = url;
        }
        // The page that failed must be asked for again, so this pull brings the count up to the
        // total.
        pull(lv, false);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() - extra == total, 10000));
        TestApp.idleUntil(() -> false, 300);
        // Appending the next page must not move the scroll position measured before the pulls.
        assertEquals("the next page keeps the place", first, list.getFirstVisiblePosition());
        pull(lv, false);
        // With nothing left, the toast comes without any wait, and refreshing must already be
        // over.
        assertEquals("已经加载完毕", ShadowToast.getTextOfLatestToast());
        assertFalse("the list can be scrolled again", lv.isRefreshing());
        pull(lv, true);
        relaid(list);
        // A pull down drops back to the first page of 10, after which a pull up must reach the
        // total again.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() - extra == 10, 10000));
        pull(lv, false);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() - extra == total, 10000));

        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TestApp.print(a);
        assertTrue(((TextView) row.findViewById(R.id.bmrecord_item_post_tv)).getText().length() > 0);
        // The click uses the same adapter position as the row built above, the first record after
        // any headers.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent job = TestApp.waitForStart(JobDetailActivity.class, 10000);
        assertNotNull(job);
        // The expected job comes from the sign-up whose time string sorts last; the inserted times
        // share one layout with two-digit days, so a later day sorts later.
        String newest = server.store.where("signups", r -> "1001".equals(Store.text(r, "userId"))).stream()
                .max(java.util.Comparator.comparing((JsonObject r) -> Store.text(r, "time"))).get().get("jobId").getAsString();
        assertEquals(newest, job.getStringExtra("job_id"));
    }

    @Test
    public void signUpRecordsPulledUpAfterAFailedLoad() throws Exception {
        mine();
        // The server is stopped before the screen opens, so the first load fails; a later pull up
        // must leave no adapter and must not stay refreshing.
        server.stop();
        main.findViewById(R.id.line_mine_bmjilu).performClick();
        MyBmRecordActivity a = TestApp.open(MyBmRecordActivity.class);
        TestApp.idleUntil(() -> false, 1000);
        PullToRefreshListView lv = a.findViewById(R.id.social_detail_lv);
        pull(lv, false);
        TestApp.idleUntil(() -> false, 1000);
        assertNull(lv.getRefreshableView().getAdapter());
        assertFalse(lv.isRefreshing());
    }

    @Test
    public void colleagueSearchShowsOnlyTheTextsAnswer() throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        // The search screen needs a saved company; only its id is given.
        UserInfoSpUtils.saveCompany(main, "{\"id\":\"5101\"}");
        WorkerMatesListActivity a = TestApp.launch(WorkerMatesListActivity.class, new Intent());
        // typed quickly: each letter's search is on its way at once
        EditText search = a.findViewById(R.id.et_company_comunity_search_mates);
        // The two texts are set back to back, so searches for both are on their way together; only
        // the answer for the current text "李四" may end up in listUsers, even if the earlier one
        // comes back later.
        search.setText("李");
        search.setText("李四");
        TestApp.idleUntil(() -> false, 1500);
        assertEquals("[李四]", a.listUsers.stream().map(ContactItem::getName).collect(Collectors.toList()).toString());
    }
}
