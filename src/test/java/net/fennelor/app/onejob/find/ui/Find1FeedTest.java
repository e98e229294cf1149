/*
 * Tests of the Find tab's feeds: the square list with paging and retry, and the 热门, 最新 and 关注 tabs
 * with their order, detail opening and follow filter. Static helpers find fragments by tag or
 * child type, read post rows through the unwrapped adapter so list headers are skipped, and call
 * the pull-to-refresh listener through reflection. failing makes an endpoint answer 404 by
 * rewriting a public static URL field in ApiConstant for one step, and waits for the new failure
 * to show in the CommonResponseHandler log before restoring the field.
 */
package net.fennelor.app.onejob.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Find tab's feeds: the square (discovery3) and 热门/最新/关注 (discovery2, discovery17). */
@RunWith(RobolectricTestRunner.class)
public class Find1FeedTest {

    static FindFragment find(MainActivity main) {
        main.showTab(MainActivity.TAB_FIND);
        TestApp.idleUntil(() -> false, 300);
        // MainActivity tags each tab's fragment "tab" plus its index.
        return (FindFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_FIND);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Returns the first child fragment of the type, or null when there is none.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_find_poster)).getRefreshableView();
    }

    /** The posts' own adapter (without the list's headers). */
    static ListAdapter posts(Fragment f) {
        ListAdapter a = list(f).getAdapter();
        // A list with headers or footers wraps its adapter in a HeaderViewListAdapter; unwrapping
        // it gives the count of posts only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(Fragment f) {
        ListAdapter a = posts(f);
        return a == null ? 0 : a.getCount();
    }

    static String row(Fragment f, int i) {
        return TestApp.texts(posts(f).getView(i, null, list(f)));
    }

    /** Clicks the row of post i (after the list's headers). */
    static void click(Fragment f, int i) {
        ListView lv = list(f);
        // ListView positions count the headers too, so with one header post 0 sits at position 1.
        int pos = lv.getHeaderViewsCount() + i;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** The pull the user makes: the list's own refresh listener, down (true) or up. */
    @SuppressWarnings("unchecked")
    static void pull(Fragment f, boolean down) throws Exception {
        pull((PullToRefreshListView) f.getView().findViewById(R.id.lv_find_poster), down);
    }

    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView lv, boolean down) throws Exception {
        // The listener is held in a private field; calling it directly does what a finished drag
        // would, without simulating touch gestures.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(lv);
        if (down) l.onPullDownToRefresh(lv); else l.onPullUpToRefresh(lv);
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * Counts the CommonResponseHandler log lines that report a failed request to this URL.
     */
    static long failures(String url) {
        return ShadowLog.getLogsForTag("CommonResponseHandler").stream()
                .filter(l -> l.msg.startsWith("Request " + url + " failed")).count();
    }

    /** Takes the step while the endpoint (an ApiConstant field) answers 404, until the app has had the failure. */
    static void failing(String endpoint, Step step) throws Exception {
        // The endpoint must be a public static, non-final String field, and the new value applies
        // to the app's next request.
        Field field = ApiConstant.class.getField(endpoint);
        String url = (String) field.get(null);
        String gone = url + ".gone";
        // Counting before the step means earlier failures of the same URL cannot satisfy the wait.
        long before = failures(gone);
        field.set(null, gone);
        try {
            step.run();
            assertTrue(TestApp.idleUntil(() -> failures(gone) > before, 10000));
            // Idles a little so the app finishes handling the failure before the real URL returns.
            TestApp.idleUntil(() -> false, 200);
        } finally {
            // The finally block restores the URL even when the wait fails, so later steps and
            // tests use the real endpoint.
            field.set(null, url);
        }
    }

    /** A pull down clears the posts and tells the list at once: it keeps no row of a post that went. */
    static void pullDown(PullToRefreshListView ptr) throws Exception {
        ListView lv = ptr.getRefreshableView();
        pull(ptr, true);
        // This is checked right after the pull, before any reply arrives: only header and footer
        // views remain.
        assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
    }

    static void pullDown(Fragment f) throws Exception {
        pullDown((PullToRefreshListView) f.getView().findViewById(R.id.lv_find_poster));
    }

    @Test
    public void squarePagesAndOpensDetail() throws Exception {
        StubServer server = TestApp.server();
        // Twelve extra posts make the square span pages: a first page of 10, then 16 rows after
        // the next pull, then no more.
        for (int i = 0; i < 12; i++) {
            com.google.gson.JsonObject p = new com.google.gson.JsonObject();
            p.addProperty("userId", "1003");
            p.addProperty("content", "旧帖" + i);
            p.addProperty("time", "2016-01-01 00:00:" + (10 + i));
            server.store.insert("posts", p);
        }
        MainActivity main = TestApp.start(server);
        SquareFragment square = child(find(main), SquareFragment.class);
        assertNotNull(square);
        assertTrue(TestApp.idleUntil(() -> rows(square) == 10, 10000));
        // the most liked and replied post first
        assertTrue(row(square, 0), row(square, 0).contains("高温补贴") && row(square, 0).contains("小李"));
        // The failed pull for page two is followed by a pull that loads it, which shows the failed
        // page is asked for again.
        failing("POSTER_SQUARE", () -> pull(square, false));   // a page that failed is asked for again
        pull(square, false);
        assertTrue(TestApp.idleUntil(() -> rows(square) == 16, 10000));
        pull(square, false);
        TestApp.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The poll above ignores its result; this assertion reports a missing "no more" toast.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        pullDown(square);
        // A pull down resets the list to the first page of 10.
        assertTrue(TestApp.idleUntil(() -> rows(square) == 10, 10000));

        click(square, 0);
        assertEquals("p1", TestApp.waitForStart(PosterDetailActivity.class, 10000).getStringExtra("id"));
    }

    @Test
    public void actionTabsHotNewFollowed() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        FindFragment find = find(main);
        // Clicking the recommend title container shows the ActionFragment with its three tabs.
        find.getView().findViewById(R.id.mRecommandTitleContainer).performClick();
        TestApp.idleUntil(() -> false, 300);
        ActionFragment action = child(find, ActionFragment.class);
        FragmentMostHot hot = child(action, FragmentMostHot.class);
        assertTrue(TestApp.idleUntil(() -> rows(hot) == 4, 10000));
        assertTrue(row(hot, 0), row(hot, 0).contains("高温补贴"));   // 2 likes
        assertTrue(row(hot, 1), row(hot, 1).contains("叉车工"));     // 1 like
        pullDown(hot);

        action.getView().findViewById(R.id.tv_find_mostnew).performClick();
        TestApp.idleUntil(() -> false, 300);
        FragmentMostNew newest = child(action, FragmentMostNew.class);
        assertTrue(TestApp.idleUntil(() -> rows(newest) == 4, 10000));
        assertTrue(row(newest, 0), row(newest, 0).contains("打球"));
        click(newest, 1);
        assertEquals("p3", TestApp.waitForStart(PosterDetailActivity.class, 10000).getStringExtra("id"));
        pullDown(newest);

        // 关注 needs a user: none gives nothing; 小王 (1001) follows 小李 (1002)
        action.getView().findViewById(R.id.tv_find_mostguanzhu).performClick();
        // Idles a full second so any load for the followed tab without a user has had time to
        // arrive.
        TestApp.idleUntil(() -> false, 1000);
        FragmentMostGuanZhu followed = child(action, FragmentMostGuanZhu.class);
        assertEquals(0, rows(followed));
        TestApp.signIn("13800000001", "123456");
        // Signing in alone does not reload the tab; a pull down asks again as user 1001, who
        // follows 1002.
        pull(followed, true);
        assertTrue(TestApp.idleUntil(() -> rows(followed) == 2, 10000));
        assertTrue(row(followed, 0).contains("打球") && row(followed, 1).contains("高温补贴"));
        pullDown(followed);
    }
}
