/*
 * Tests the all-jobs list screen, JobSelectActivity, reached by tapping a tile on the main screen,
 * under Robolectric with a fresh StubServer for each test. openAllJobs edits one store row and
 * brings up the list. pick drives a filter menu by clicking its button and then rows in the menu's
 * left and right lists, and assertLabel checks the relabelled button and the reloaded count.
 * Paging goes through pull, which sets PullToRefreshBase's private drag state by reflection and
 * sends a touch release instead of a real drag.
 */
package net.fennelor.app.onejob.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The job list with its four filter menus (work7), opened from the 工作 tab's 全部 tile. */
@RunWith(RobolectricTestRunner.class)
public class JobdetailListTest {

    /**
     * Kept so a test can reach the main screen's job list after the list screen opens.
     */
    private MainActivity main;

    private JobSelectActivity openAllJobs() throws Exception {
        // Each call starts a new server and a new app, so the store edit below holds only for the
        // current test.
        StubServer server = TestApp.server();
        // 5002 has no tags: the job tab's list then sends none for it
        server.store.find("jobs", "id", "5002").remove("tags");
        main = TestApp.start(server);
        // The grid may not exist yet; it is looked up again after the wait below.
        GridView tiles = find(main.getWindow().getDecorView(), GridView.class);
        // More than three tiles must show, since the tap below uses position 2.
        assertTrue("tiles shown", TestApp.idleUntil(() -> find(main.getWindow().getDecorView(), GridView.class) != null
                && find(main.getWindow().getDecorView(), GridView.class).getCount() > 3, 10000));
        tiles = find(main.getWindow().getDecorView(), GridView.class);
        tiles.performItemClick(null, 2, 2);
        JobSelectActivity list = TestApp.open(JobSelectActivity.class);
        // Not asserted here; each test checks the exact count itself.
        TestApp.idleUntil(() -> jobs(list) > 0, 10000);
        return list;
    }

    @Test
    public void listPagesToTheEndAndOpensADetail() throws Exception {
        JobSelectActivity list = openAllJobs();
        assertEquals("全部职位", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView rows = rows(list);
        // The first page holds ten jobs.
        assertEquals(10, jobs(list));
        pull(pullView(list), PullToRefreshBase.Mode.PULL_FROM_END);
        // A pull from the end loads the next page; 14 is the whole set, so the second page adds
        // four.
        assertTrue(TestApp.idleUntil(() -> jobs(list) == 14, 10000));
        // A further pull adds nothing: waiting for the refresh to end and then finding still 14
        // shows no row was duplicated.
        pull(pullView(list), PullToRefreshBase.Mode.PULL_FROM_END);
        TestApp.idleUntil(() -> !pullView(list).isRefreshing(), 10000);
        assertEquals(14, jobs(list));
        pull(pullView(list), PullToRefreshBase.Mode.PULL_FROM_END);
        TestApp.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // Position 1 is the first job row, as in firstRowName; the detail intent must carry that
        // job's three ids.
        rows.performItemClick(null, 1, 1);
        Intent detail = TestApp.waitForStart(JobDetailActivity.class, 10000);
        assertEquals("5001", detail.getStringExtra("job_id"));
        assertEquals("301", detail.getStringExtra("company_id"));
        assertEquals("401", detail.getStringExtra("source_comany_id"));

        // another filter pages over from the start: pull-up reaches past its first page again
        pick(list, R.id.ll_default_sort, "薪资最高", null);
        // A new sort starts again from the first page of ten.
        assertLabel(list, R.id.tvDefault, "薪资最高", 10);
        pull(pullView(list), PullToRefreshBase.Mode.PULL_FROM_END);
        assertTrue(TestApp.idleUntil(() -> jobs(list) == 14, 10000));

        // the job tab's list: the row of 5001 recycled for 5002, which has no tags, drops 5001's badges
        ListView rec = ((PullToRefreshListView) main.findViewById(R.id.lv_find_poster)).getRefreshableView();
        // Adapter positions on this list include its headers, so the first job sits at the header
        // count.
        int at = rec.getHeaderViewsCount();
        assertTrue(TestApp.idleUntil(() -> rec.getCount() > at + 1 && rec.getItemAtPosition(at + 1) instanceof JobEntity, 10000));
        // 5001 and 5002 are next to each other, so 5002's row can reuse 5001's view.
        assertEquals("5001 5002", ((JobEntity) rec.getItemAtPosition(at)).id + " " + ((JobEntity) rec.getItemAtPosition(at + 1)).id);
        // A fresh view for 5001, whose tags make the first badge visible.
        View row = rec.getAdapter().getView(at, null, rec);
        assertEquals(View.VISIBLE, row.findViewById(R.id.work_iv_weal01).getVisibility());
        // Passing that same view as convertView reuses it for 5002; the badge must be hidden
        // again, or 5001's badge would show on 5002.
        rec.getAdapter().getView(at + 1, row, rec);
        assertEquals(View.GONE, row.findViewById(R.id.work_iv_weal01).getVisibility());

        // an answer that is not JSON ends the refresh with a failure
        String url = ApiConstant.ALL_JOB;
        ApiConstant.ALL_JOB = ApiConstant.SERVICE_REDRIECT_URL;
        try {
            pull(pullView(list), PullToRefreshBase.Mode.PULL_FROM_START);
            assertTrue(TestApp.idleUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // The failure path must also end the refreshing state, or the list would stay stuck
            // refreshing.
            assertFalse(pullView(list).isRefreshing());
        } finally {
            ApiConstant.ALL_JOB = url;
        }
    }

    @Test
    public void eachMenuPickRelabelsAndFilters() throws Exception {
        JobSelectActivity list = openAllJobs();
        View menu = list.findViewById(R.id.down_menu_container);
        // 区域: 姑苏区 (320508) holds 4 jobs
        pick(list, R.id.ll_all_city, "姑苏区", null);
        // The area filter alone narrows the ten jobs to four; the picks after it combine with it.
        assertLabel(list, R.id.tv_all_city, "姑苏区", 4);
        // 全部职位: 餐饮 > 厨师 (jobClazz 402), in 姑苏区
        pick(list, R.id.ll_all_post, "餐饮", "厨师");
        assertLabel(list, R.id.tv_all_jobs, "厨师", 1);
        // The top entry clears the job filter, back to the four jobs of 姑苏区.
        pick(list, R.id.ll_all_post, "全部职位", null);
        assertTrue(TestApp.idleUntil(() -> jobs(list) == 4, 10000));
        // Each menu's fragment is tagged with its button's id as a string, which is how this line
        // and pick find it.
        View post = list.getSupportFragmentManager().findFragmentByTag(R.id.ll_all_post + "").getView();
        assertEquals("a left item without sub items hides the right list", View.GONE, post.findViewById(R.id.item2).getVisibility());
        // 全部类型: 派遣 (PQ), in 姑苏区: 收银员
        pick(list, R.id.ll_all_type, "派遣", null);
        // The type filter relabels tv_default_sort, not a label of its own.
        assertLabel(list, R.id.tv_default_sort, "派遣", 1);
        pick(list, R.id.ll_all_type, "全部类型", null);
        assertTrue(TestApp.idleUntil(() -> jobs(list) == 4, 10000));
        // 默认排序: 薪资最高 orders by the highest salary
        pick(list, R.id.ll_default_sort, "薪资最高", null);
        assertLabel(list, R.id.tvDefault, "薪资最高", 4);
        // Sorted by salary, the first row must be 厨师.
        assertTrue(TestApp.idleUntil(() -> "厨师".equals(firstRowName(list)), 10000));
        // the right list comes back for a left item with sub items
        pick(list, R.id.ll_all_post, "餐饮", "厨师");
        assertLabel(list, R.id.tv_all_jobs, "厨师", 1);

        // a tap outside (the shade under the lists) closes the open menu
        list.findViewById(R.id.ll_all_city).performClick();
        TestApp.idleUntil(() -> menu.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View shade = list.getSupportFragmentManager().findFragmentByTag(R.id.ll_all_city + "").getView().findViewById(R.id.bottom_view);
        shade.performClick();
        assertTrue("closed", TestApp.idleUntil(() -> menu.getVisibility() == View.GONE, 10000));
    }

    /**
     * Opens the menu for button, clicks the left row whose texts start with left and, if right is
     * given, the matching row in the second list, then asserts the menu has closed.
     */
    private static void pick(JobSelectActivity list, int button, String left, String right) {
        View menu = list.findViewById(R.id.down_menu_container);
        list.findViewById(button).performClick();
        TestApp.idleUntil(() -> menu.getVisibility() == View.VISIBLE, 10000);
        View lists = list.getSupportFragmentManager().findFragmentByTag(button + "").getView();
        click((ListView) lists.findViewById(R.id.item1), left);
        if (right != null) {
            // A short idle lets the second list fill after the left click before its visibility is
            // checked.
            TestApp.idleUntil(() -> false, 200);
            assertEquals(View.VISIBLE, lists.findViewById(R.id.item2).getVisibility());
            click((ListView) lists.findViewById(R.id.item2), right);
        }
        assertTrue("the pick closes the menu", TestApp.idleUntil(() -> menu.getVisibility() == View.GONE, 10000));
    }

    /**
     * Builds each row fresh and matches on the start of its visible texts, so the first row with
     * that prefix wins; texts ends each label with " | ", so an exact label matches too. Throws if
     * no row matches.
     */
    private static void click(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestApp.texts(row).startsWith(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the menu");
    }

    /**
     * The label is checked at once, but the count is polled because the list reloads over the
     * network.
     */
    private static void assertLabel(JobSelectActivity list, int label, String text, int jobs) {
        assertEquals(text, ((TextView) list.findViewById(label)).getText().toString());
        assertTrue("list reloaded with " + jobs, TestApp.idleUntil(() -> jobs(list) == jobs, 10000));
    }

    private static String firstRowName(JobSelectActivity list) {
        ListView rows = rows(list);
        // Adapter position 1, taken as the first job row after the header at 0.
        View row = rows.getAdapter().getView(1, null, rows);
        return ((TextView) row.findViewById(R.id.work_item_tv)).getText().toString();
    }

    private static int jobs(JobSelectActivity list) {
        ListView rows = rows(list);
        // Counts job rows only: the adapter count minus header and footer views.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static PullToRefreshListView pullView(JobSelectActivity list) {
        return (PullToRefreshListView) list.findViewById(R.id.main_pull_refresh_view);
    }

    private static ListView rows(JobSelectActivity list) {
        return pullView(list).getRefreshableView();
    }

    /** A pull from the given end, released past the threshold (the drag's end, as PullToRefreshBase sees it). */
    static void pull(PullToRefreshBase<?> view, PullToRefreshBase.Mode from) throws Exception {
        // a drag only starts from an end that the list's mode lets pull
        PullToRefreshBase.Mode mode = view.getMode();
        // PULL_FROM_END needs the mode's footer layout, any other end its header layout; if that
        // end is off, the method returns without pulling.
        if (from == PullToRefreshBase.Mode.PULL_FROM_END ? !mode.showFooterLoadingLayout() : !mode.showHeaderLoadingLayout()) return;
        set(view, "mCurrentMode", from);
        set(view, "mIsBeingDragged", true);
        set(view, "mState", PullToRefreshBase.State.RELEASE_TO_REFRESH);
        // With the drag flag set and the state at RELEASE_TO_REFRESH, the ACTION_UP is handled as
        // the release of a finished pull, which starts a refresh from mCurrentMode.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void set(Object o, String name, Object value) throws Exception {
        // Looked up on PullToRefreshBase, since getDeclaredField on the view's own subclass would
        // not find the base class's private fields.
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first visible match; only the view's own visibility is
        // checked, so a visible match inside a hidden parent can still be returned.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
