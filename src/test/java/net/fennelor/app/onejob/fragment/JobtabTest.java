/*
 * Robolectric tests of the job tab that MainActivity shows at start, each backed by a fresh
 * StubServer. start stores the server and activity that the helpers read: ptr finds the
 * pull-to-refresh list, rows counts its jobs without header and footer views, and pull calls the
 * app's registered refresh listener directly through reflection. currentPage uses ViewPager's
 * private infoForChild to find the child at the current item, and tap sends a raw down/up pair so
 * the touch path runs instead of performClick. The tests cover the rolling banner, the category
 * tiles, paging of the recommended list and its footer, a failed load, and EventBus registration.
 */
package net.fennelor.app.onejob.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.job.FromBannerWebViewActivity;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.activity.job.JobSelectActivity;
import net.fennelor.app.onejob.activity.job.SearchJobActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobBannerEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.stub.Store;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.StatefulHttpRequester;
import net.fennelor.app.onejob.widget.AutoRollBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The job tab: banner, category tiles, recommended jobs, search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class JobtabTest {
    /**
     * Assigned by start or by a test's own setup; tests read server.store to compare the screen
     * with the seed data and change it between steps.
     */
    private StubServer server;
    private MainActivity main;

    /**
     * Must run before any helper below, since ptr and rows read the main field.
     */
    private MainActivity start() throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        return main;
    }

    private PullToRefreshListView ptr() {
        return main.findViewById(R.id.lv_find_poster);
    }

    /** Rows of the recommended list (the adapter's jobs, without list headers and footers). */
    private int rows() {
        ListView list = ptr().getRefreshableView();
        // A missing adapter counts as zero rows; otherwise the wrapped adapter's count includes
        // header and footer views, e.g. 10 jobs plus 1 header and 2 footers give 13, and 13 − 1 −
        // 2 = 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A pull gesture ends in the list's OnRefreshListener2, the app's pull-down/pull-up code. */
    @SuppressWarnings("unchecked")
    private void pull(boolean down) throws Exception {
        // Reads the private listener field of PullToRefreshBase; if the app registered no
        // OnRefreshListener2 it is null.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr());
        // Calls the handler directly and skips the touch gesture, so the list's refreshing state
        // and animation never run; server answers come later, which is why callers poll.
        if (down) l.onPullDownToRefresh(ptr());
        else l.onPullUpToRefresh(ptr());
    }

    private static void tap(View v) {
        // Both events share down time t and the up follows 50 ms later, well short of a long
        // press, at coordinates that must lie inside v.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The page view the pager shows at its current item (ViewPager.infoForChild tells each page's position). */
    private static View currentPage(ViewPager vp) throws Exception {
        // infoForChild and the position field of the object it returns are private, so both are
        // opened through reflection.
        java.lang.reflect.Method info = ViewPager.class.getDeclaredMethod("infoForChild", View.class);
        info.setAccessible(true);
        for (int i = 0; i < vp.getChildCount(); i++) {
            Object ii = info.invoke(vp, vp.getChildAt(i));
            Field position = ii.getClass().getDeclaredField("position");
            position.setAccessible(true);
            // Children are not kept in position order and include neighbouring pages held
            // offscreen, so the child index cannot stand in for the position.
            if (position.getInt(ii) == vp.getCurrentItem()) return vp.getChildAt(i);
        }
        // Thrown when no child holds the current item, for example before the pager has created
        // that page.
        throw new AssertionError("no page at " + vp.getCurrentItem());
    }

    @Test
    public void bannerRollsAndOpensItsPages() throws Exception {
        start();
        ViewPager vp = main.findViewById(R.id.vp);
        assertTrue("banners shown", TestApp.idleUntil(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 1, 10000));
        // Three seed banners give three dots while the adapter reports more items than that, so a
        // banner is picked by the current item modulo 3.
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.ll_dot)).getChildCount());
        int first = vp.getCurrentItem();
        assertTrue("rolls on its 3 s timer", TestApp.idleUntil(() -> vp.getCurrentItem() == first + 1, 10000));

        // banner 1 of the seed is a "url" banner: its page is linkSrc/1/, served by the server
        assertTrue(TestApp.idleUntil(() -> vp.getCurrentItem() % 3 == 0, 15000));
        // Waiting for item % 3 == 0 lands on the first banner; the tap goes through the touch path
        // to the page's own listener.
        tap(currentPage(vp));
        FromBannerWebViewActivity web = TestApp.open(FromBannerWebViewActivity.class);
        String url = web.getIntent().getStringExtra("url");
        // The web screen receives linkSrc plus the banner's id, "/1/", and its WebView loads
        // exactly that URL.
        assertEquals(ApiConstant.linkSrc + "/1/", url);
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_job)).getLastLoadedUrl());
        // Fetches the page over real HTTP from the stub to check that the URL really serves the
        // expected content.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("五月苏州工业园区招聘会"));

        // banner 2 is an "act"/"job" banner: work4 tells the job's company, agency and mode
        assertTrue(TestApp.idleUntil(() -> vp.getCurrentItem() % 3 == 1, 15000));
        tap(currentPage(vp));
        Intent detail = TestApp.waitForStart(JobDetailActivity.class, 8000);
        assertNotNull(detail);
        JsonObject job = server.store.find("jobs", "id", "5001");
        assertEquals("5001", detail.getStringExtra("job_id"));
        // The job detail extras come from job 5001's record in the stub: company, source company
        // and the banner's employment mode.
        assertEquals(Store.text(job, "companyId"), detail.getStringExtra("company_id"));
        assertEquals(Store.text(job, "sourceCompanyId"), detail.getStringExtra("source_comany_id"));
        assertEquals("WB", detail.getStringExtra("employment_mode"));

        // banner 3 is an "act"/"company" banner: not open yet
        assertTrue(TestApp.idleUntil(() -> vp.getCurrentItem() % 3 == 2, 15000));
        tap(currentPage(vp));
        // A company banner only shows a toast and starts nothing.
        assertEquals("未开放模块!", ShadowToast.getTextOfLatestToast());
    }

    private static List<JobBannerEntity> banners(int n) {
        // Entities carry only an id, "1" to "n", which is enough for the banner's page count and
        // dots.
        List<JobBannerEntity> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            JobBannerEntity e = new JobBannerEntity();
            e.setId(String.valueOf(i));
            list.add(e);
        }
        return list;
    }

    @Test
    public void bannerTakesNewListsAndTapsWithoutListener() throws Exception {
        start();
        AutoRollBanner banner = main.findViewById(R.id.arl_work_banner);
        ViewPager vp = banner.findViewById(R.id.vp);
        assertTrue(TestApp.idleUntil(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 1, 10000));
        // Moves to the next item whose position mod 3 is 2, e.g. from item 7: 7 + 2 − 1 = 8 and 8
        // % 3 = 2, the third dot.
        vp.setCurrentItem(vp.getCurrentItem() + 2 - vp.getCurrentItem() % 3); // the seed's last dot
        // Two banners while dot index 2 is lit: the banner must rebuild to two dots without going
        // past the new list.
        banner.setImgUrlData(banners(2)); // fewer banners than the lit dot's index
        assertEquals(2, ((android.view.ViewGroup) banner.findViewById(R.id.ll_dot)).getChildCount());
        // A null list empties the adapter, leaving zero pages.
        banner.setImgUrlData(null); // a non-2xx work1.json
        assertEquals(0, vp.getAdapter().getCount());

        // one banner stops the roll, two start it again
        banner.setImgUrlData(banners(2));
        banner.setImgUrlData(banners(1));
        // Idling 3.5 s, longer than one roll period, gives a stopped roll time to show itself
        // before two banners are set again.
        TestApp.idleUntil(() -> false, 3500);
        banner.setImgUrlData(banners(2));
        assertTrue("rolls again", TestApp.idleUntil(() -> vp.getCurrentItem() == 10003, 5000));

        // a tap before any click listener is set
        AutoRollBanner plain = new AutoRollBanner(main);
        main.addContentView(plain, new android.view.ViewGroup.LayoutParams(-1, 200));
        plain.setImgUrlData(banners(2));
        // A short idle lets the pager create its pages so currentPage finds one.
        TestApp.idleUntil(() -> false, 300);
        tap(currentPage((ViewPager) plain.findViewById(R.id.vp)));
    }

    @Test
    public void failedLoadLeavesPageDataIncomplete() throws Exception {
        start();
        // A separate requester tracks whether every load it made succeeded.
        StatefulHttpRequester requester = new StatefulHttpRequester(main);
        int[] done = new int[1];
        InnerResponseHandler handler = new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
            }

            @Override
            public void onFinish() {
                // Counts finished requests whether they succeeded or failed, so the wait below
                // covers both.
                done[0]++;
            }
        };
        requester.loadData(ApiConstant.WorkCatalogJsonDir, null, handler);
        // A file the stub does not serve, so this request fails.
        requester.loadData(server.base() + "/app-json/none.json", null, handler);
        assertTrue(TestApp.idleUntil(() -> done[0] == 2, 10000));
        // One failed load out of two keeps isDataInitCompleted false even though the other
        // succeeded.
        assertFalse(requester.isDataInitCompleted());
    }

    @Test
    public void tabLeavesEventBusWithItsView() throws Exception {
        start();
        // A second MainActivity taken through create, start and resume by its controller; its job
        // tab fragment is found by the tag "tab" plus TAB_JOB.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        Object tab = second.get().getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_JOB);
        assertTrue(EventBus.getDefault().isRegistered(tab));
        // Destroying the activity must take the fragment off the default EventBus, since it stays
        // registered only while its view is alive.
        second.destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void tilesPageByEightAndOpenTheFilteredList() throws Exception {
        start();
        ViewPager tiles = main.findViewById(R.id.work_viewpager);
        // The category tiles fill two pages of eight, so the second indicator button shows and the
        // third stays gone.
        assertTrue(TestApp.idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 2, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_work_rb2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.index_work_rb3).getVisibility());
        String screen = TestApp.texts(tiles);
        assertTrue(screen, screen.startsWith("附近 | 名企 | 全部 | 高薪 | 普工 | 技工 | 仓储物流 | 餐饮"));

        GridView page1 = (GridView) currentPage(tiles);
        // The first tile sends PULL_TYPE_UP as catalog_id and the device location from
        // backaloneService.getJWD() as "ll".
        page1.performItemClick(page1.getChildAt(0), 0, 0);
        Intent near = TestApp.waitForStart(JobSelectActivity.class, 10000);
        assertEquals("附近", near.getStringExtra("name"));
        assertEquals(JobFragment.PULL_TYPE_UP, near.getIntExtra("catalog_id", 0));
        assertEquals(MainActivity.backaloneService.getJWD(), near.getStringExtra("ll"));

        tiles.setCurrentItem(1, false);
        TestApp.idleUntil(() -> false, 300);
        // After a short idle the indicator's second button is checked, following the pager's page
        // change.
        assertTrue("the indicator follows", ((android.widget.RadioButton) main.findViewById(R.id.index_work_rb2)).isChecked());
        GridView page2 = (GridView) currentPage(tiles);
        assertEquals("零售", ((TextView) page2.getChildAt(0).findViewById(R.id.ItemText)).getText().toString());
        page2.performItemClick(page2.getChildAt(0), 0, 0);
        Intent retail = TestApp.waitForStart(JobSelectActivity.class, 10000);
        assertEquals("零售", retail.getStringExtra("name"));
        // A tile on the second page passes its own catalog_id 10 and id "500" along with its name.
        assertEquals(10, retail.getIntExtra("catalog_id", 0));
        assertEquals("500", retail.getStringExtra("id"));
    }

    @Test
    public void recommendedJobsPageRowsFooterAndBadge() throws Exception {
        start();
        // Only jobs whose recommend flag is true count toward the list's expected total.
        List<JsonObject> recommended = server.store.where("jobs", j -> j.has("recommend") && j.get("recommend").getAsBoolean());
        // The first page holds 10 rows.
        assertTrue(TestApp.idleUntil(() -> rows() == 10, 10000));
        pull(false);
        // Pulling up appends the next page until every recommended job is listed.
        assertTrue("page 2 added", TestApp.idleUntil(() -> rows() == recommended.size(), 10000));
        pull(true);
        // Pulling down replaces the list with the first page again instead of adding to it.
        assertTrue("reloaded from the first page", TestApp.idleUntil(() -> rows() == 10, 10000));
        pull(false);
        assertTrue(TestApp.idleUntil(() -> rows() == recommended.size(), 10000));
        // A pull with nothing left adds the footer leading to all jobs and limits the list to
        // pull-down.
        pull(false); // nothing more: the footer to all jobs shows
        TestApp.idleUntil(() -> false, 300);
        ListView list = ptr().getRefreshableView();
        // Two footer views are counted, and the mode drops to PULL_DOWN_TO_REFRESH so no further
        // pull-up can start.
        assertEquals(2, list.getFooterViewsCount());
        assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, ptr().getMode());
        // The adapter's last position is the footer, whose click opens the full job list with
        // catalog_id 3003.
        View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertTrue(TestApp.texts(foot).contains("查看全部职位"));
        foot.performClick();
        Intent all = TestApp.waitForStart(JobSelectActivity.class, 10000);
        assertEquals(3003, all.getIntExtra("catalog_id", 0));
        assertEquals("全部职位", all.getStringExtra("name"));

        // a row: what it shows, its detail, its type badge
        JobEntity first = (JobEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The first job sits right after the header views, so its adapter position is
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        JsonObject job = server.store.find("jobs", "id", first.id);
        String shown = TestApp.texts(row);
        // The row's texts begin with job name, salary with its per-month unit, and company name,
        // joined by " | ".
        assertTrue(shown, shown.startsWith(Store.text(job, "name") + " | " + Store.text(job, "salary") + "元/月 | "
                + Store.text(server.store.find("companies", "id", Store.text(job, "companyId")), "name")));
        String distance = ((TextView) row.findViewById(R.id.work_item_tv_map)).getText().toString();
        // Accepts e.g. "850m" or "2.3km": digits with at most one decimal place, then "m" or "km".
        assertTrue("distance from the device: " + distance, distance.matches("\\d+(\\.\\d)?k?m"));
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent detail = TestApp.waitForStart(JobDetailActivity.class, 10000);
        assertEquals(first.id, detail.getStringExtra("job_id"));
        assertEquals(Store.text(job, "companyId"), detail.getStringExtra("company_id"));
        assertEquals(Store.text(job, "sourceCompanyId"), detail.getStringExtra("source_comany_id"));
        assertEquals(Store.text(job, "employmentMode"), detail.getStringExtra("employment_mode"));
        // The type badge opens a dialog naming the agency found by the job's sourceCompanyId; its
        // dismiss button closes it.
        row.findViewById(R.id.job_type).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String agency = Store.text(server.store.find("agencies", "id", Store.text(job, "sourceCompanyId")), "name");
        assertTrue(dialog.isShowing());
        assertEquals("外包机构:" + agency, ((TextView) dialog.findViewById(R.id.tv_dialog_id2)).getText().toString());
        assertEquals("职位类型：外包", ((TextView) dialog.findViewById(R.id.tv_dialog_id1)).getText().toString());
        dialog.findViewById(R.id.iv_map_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchIconOpensSearch() throws Exception {
        start();
        main.findViewById(R.id.iv_search).performClick();
        assertNotNull(TestApp.waitForStart(SearchJobActivity.class, 10000));
    }

    @Test
    public void emptyPageAndFailedRequest() throws Exception {
        server = TestApp.server();
        // Every job is unrecommended before the app starts, so the first page comes back empty.
        server.store.table("jobs").forEach(j -> j.addProperty("recommend", false));
        main = TestApp.start(server);
        assertTrue(TestApp.idleUntil(() -> ptr().getRefreshableView().getAdapter() != null, 10000));
        // Waits a further second so any late rows would have arrived before asserting zero.
        TestApp.idleUntil(() -> false, 1000);
        assertEquals(0, rows());
        // An empty first page leaves nothing to fetch, so the pull-down-only mode appears at once.
        pull(false); // the empty page left nothing more: the footer shows at once
        TestApp.idleUntil(() -> false, 300);
        assertEquals(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH, ptr().getMode());

        server.store.table("jobs").forEach(j -> j.addProperty("recommend", true));
        pull(true);
        // With jobs recommended again, a pull-down fills 10 rows and both pull directions are open
        // again.
        assertTrue(TestApp.idleUntil(() -> rows() == 10, 10000));
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr().getMode());
        // With the server stopped, the next pull-down fails.
        server.stop();
        pull(true);
        TestApp.idleUntil(() -> false, 2000);
        // A failed reload clears the old rows but does not switch to the end-of-list state, so the
        // mode stays BOTH.
        assertEquals("the old rows are gone, nothing new", 0, rows());
        assertEquals("no end-of-list footer on a failure", PullToRefreshBase.Mode.BOTH, ptr().getMode());
    }
}
