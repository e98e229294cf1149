/*
 * Drives the job detail screen end to end under Robolectric, against a fresh StubServer per test.
 * Most tests go through open, which starts the app from the splash screen, signs in if a phone is
 * given, waits for the job's row in the main list and taps it to reach JobDetailActivity. The page
 * and text helpers then read the fragments' views, while the tests click through sign-up, share,
 * company, agency and map flows and check both the screen and the server's store. Some tests
 * change shared state (ApiConstant URLs, the default uncaught-exception handler, a directory on
 * disk) and put it back in finally blocks, so later tests see the originals.
 */
package net.fennelor.app.onejob.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.CompanyEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.find.ui.PosterDetailActivity;
import net.fennelor.app.onejob.fragment.ComanyFragment;
import net.fennelor.app.onejob.fragment.JobDetailFragment;
import net.fennelor.app.onejob.fragment.SourceComanyFragment;
import net.fennelor.app.onejob.helper.manager.CompanyMgr;
import net.fennelor.app.onejob.my.ui.AutoPersonActivity;
import net.fennelor.app.onejob.stub.Store;
import net.fennelor.app.onejob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The job detail's three pages (work4-6, 8, 13, 14, jobShareUrl, discovery10/25) and the map. */
@RunWith(RobolectricTestRunner.class)
public class JobdetailDetailTest {

    /**
     * Set by open and read afterwards by the tests to query the store and build the expected base
     * address; null until open runs.
     */
    private StubServer server;

    /** From the app's start (signed in as the given phone, or not), a recommended job's row on the 工作 tab. */
    private JobDetailActivity open(String phone, String password, String jobId) throws Exception {
        // TestApp.server clears the EventBus default and JobDetailFragment.ifFromBaoming before
        // starting a new server, so each test begins from the seed data with no earlier screens
        // listening.
        server = TestApp.server();
        MainActivity main = TestApp.start(server);
        // Signing in after start but before the row is tapped means the detail screen is built
        // with the login state already in place; a null phone leaves the app signed out.
        if (phone != null) TestApp.signIn(phone, password);
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_find_poster)).getRefreshableView();
        // A one-element array so the lambda can record the position; -1 means not found yet.
        int[] at = {-1};
        assertTrue(jobId + " recommended", TestApp.idleUntil(() -> {
            // Every row is scanned on each poll; header rows are skipped because their items are
            // not JobEntity, and if the id appears twice the last match wins.
            for (int i = 0; i < rows.getCount(); i++) {
                Object item = rows.getItemAtPosition(i);
                if (item instanceof JobEntity && jobId.equals(((JobEntity) item).id)) at[0] = i;
            }
            return at[0] >= 0;
        }, 10000));
        // The found adapter position is passed as both position and id; the view can be null
        // because only the list's item-click listener is exercised.
        rows.performItemClick(null, at[0], at[0]);
        JobDetailActivity detail = TestApp.open(JobDetailActivity.class);
        // The fragment and its view may not exist yet, so the lookup is repeated inside the poll;
        // the entered button turning visible marks the detail as loaded.
        assertTrue(TestApp.idleUntil(() -> page(detail, JobDetailFragment.class) != null && page(detail, JobDetailFragment.class)
                .findViewById(R.id.entered).getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    /**
     * Returns the view of the first fragment of the given type whose view exists, or null while
     * the fragment is absent or not yet created; callers poll it.
     */
    private static View page(JobDetailActivity detail, Class<? extends Fragment> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Throws if the id is missing from the page (NullPointerException) or is not a TextView
     * (ClassCastException).
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void detailWithWelfareAndRelatedJobs() throws Exception {
        JobDetailActivity detail = open(null, null, "5001");
        View job = page(detail, JobDetailFragment.class);
        assertEquals("电子厂操作工", text(job, R.id.tv_position2));
        assertEquals("苏州华星电子有限公司", text(job, R.id.tv_companyName));
        // startsWith, because the salary text goes on past the range.
        assertTrue(text(job, R.id.tv_salary).startsWith("4500-6000"));
        assertEquals("包", text(job, R.id.job_type));
        assertEquals("苏州工业园区星湖街88号", text(job, R.id.tv_work_adress));
        assertEquals("满勤奖300元/月", text(job, R.id.tv_welfareDescription_extra));
        assertEquals(View.VISIBLE, job.findViewById(R.id.tv_distance).getVisibility());
        assertEquals("马上报名", text(job, R.id.entered));
        GridView welfare = (GridView) job.findViewById(R.id.gv_position);
        // Three welfare tiles for this job in the seed; each tile's view renders only its label.
        assertEquals(3, welfare.getCount());
        assertEquals("包食宿 |", TestApp.texts(welfare.getAdapter().getView(0, null, welfare)));

        // related jobs: the same category or company; one opens its own detail
        ListView related = (ListView) job.findViewById(R.id.job_lv);
        // Related jobs load after the detail itself, so the count is polled rather than read once.
        assertTrue(TestApp.idleUntil(() -> related.getCount() == 3, 10000));
        // The item is read before the click so its name can be compared with the new screen's
        // title.
        JobEntity first = (JobEntity) related.getItemAtPosition(0);
        related.performItemClick(null, 0, 0);
        JobDetailActivity other = TestApp.open(JobDetailActivity.class);
        View otherJob = page(other, JobDetailFragment.class);
        // Matching the first related job's name proves the click opened that job rather than
        // reopening 5001.
        assertTrue(TestApp.idleUntil(() -> first.name.equals(text(otherJob, R.id.tv_position2)), 10000));

        // the map row: JobLocationActivity with the marker and the InfoWindow holding the name
        job.findViewById(R.id.ll_map).performClick();
        JobLocationActivity map = TestApp.open(JobLocationActivity.class);
        View mapView = map.findViewById(R.id.bmapView);
        assertEquals("位置 | 导航 | 苏州华星电子有限公司 |", TestApp.texts(map.getWindow().getDecorView()));
        assertEquals(2, ((android.view.ViewGroup) mapView).getChildCount());
        map.findViewById(R.id.otherLocation).performClick();
        // With no known map app's data directory present, the other-map button only shows this
        // toast.
        assertEquals("未安装常用地图客户端", ShadowToast.getTextOfLatestToast());
        // with a map app present (its data directory), the other-map-apps dialog lists it
        File app = new File("/data/data/com.autonavi.minimap");
        // mkdirs returns false if the directory already existed; made then stays false and the
        // cleanup leaves it alone.
        boolean made = app.mkdirs();
        try {
            // A second JobLocationActivity from the first one's intent, so the click runs on a
            // screen built after the directory exists.
            JobLocationActivity map2 = TestApp.launch(JobLocationActivity.class, map.getIntent());
            map2.findViewById(R.id.otherLocation).performClick();
            Dialog apps = ShadowDialog.getLatestDialog();
            assertTrue(apps.isShowing());
            ListView list = (ListView) apps.findViewById(R.id.re_map_app_list);
            assertEquals("高德地图 |", TestApp.texts(list.getAdapter().getView(0, null, list)));
            list.performItemClick(null, 0, 0);
            Intent gaode = TestApp.nextStarted();
            // The data string doubles as the assertion message, so a mismatch prints the URI that
            // was started.
            assertTrue(gaode.getDataString(), gaode.getDataString().startsWith("androidamap://viewMap?lat=31.2752&lon=120.7235"));
        } finally {
            // Walks from the directory up toward the root, deleting each level; File.delete fails
            // without throwing on a non-empty directory, so only levels left empty are removed.
            if (made) {
                for (File f = app; f != null && !f.getPath().equals("/"); f = f.getParentFile()) f.delete();
            }
        }
    }

    @Test
    public void signUpSucceedsAndIsKept() throws Exception {
        // Signed in as 13800000002; the store check below looks for this user's signup under
        // userId 1002.
        JobDetailActivity detail = open("13800000002", "654321", "5001");
        View job = page(detail, JobDetailFragment.class);
        View entered = job.findViewById(R.id.entered);
        entered.performClick();
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("报名成功", ((TextView) done.findViewById(R.id.tv_dialog_id3)).getText().toString());
        // After success the button takes no more clicks, so a second sign-up cannot be sent from
        // this screen.
        assertFalse(entered.isClickable());
        // Exactly one row: the signup is stored once for this user and job.
        assertEquals(1, server.store.where("signups", s -> "1002".equals(Store.text(s, "userId"))
                && "5001".equals(Store.text(s, "jobId"))).size());
        // tv_dialog_id2 closes the dialog.
        done.findViewById(R.id.tv_dialog_id2).performClick();
        assertFalse(done.isShowing());

        // too many today: MWJS.JSE.013
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (String id : new String[]{"5004", "5005", "5006", "5007"}) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", "1002");
            row.addProperty("jobId", id);
            row.addProperty("time", now);
            server.store.insert("signups", row);
        }
        // Copying the old intent keeps its other extras and changes only job_id to 5002.
        JobDetailActivity next = TestApp.launch(JobDetailActivity.class, new Intent(detail.getIntent()).putExtra("job_id", "5002"));
        View nextJob = page(next, JobDetailFragment.class);
        assertTrue(TestApp.idleUntil(() -> nextJob.findViewById(R.id.entered).getVisibility() == View.VISIBLE, 10000));
        nextJob.findViewById(R.id.entered).performClick();
        // The dismissed dialog can still be the latest one, so the poll waits for a different
        // dialog.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != done, 10000));
        assertEquals("报名失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_id3)).getText().toString());
    }

    @Test
    public void signUpBranches() throws Exception {
        // no user: the login screen is asked for
        JobDetailActivity detail = open(null, null, "5002");
        // Signed out, the click asks for LoginActivity instead of sending a sign-up.
        page(detail, JobDetailFragment.class).findViewById(R.id.entered).performClick();
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));

        // 1001 has no resume: MWJS.JSE.003 opens AutoPersonActivity; 5010 is already signed up
        TestApp.signIn("13800000001", "123456");
        // Relaunched after sign-in, so the new screen reads the signed-in state from the start.
        detail = TestApp.launch(JobDetailActivity.class, detail.getIntent());
        View job = page(detail, JobDetailFragment.class);
        assertTrue(TestApp.idleUntil(() -> job.findViewById(R.id.entered).getVisibility() == View.VISIBLE, 10000));
        job.findViewById(R.id.entered).performClick();
        Intent resume = TestApp.waitForStart(AutoPersonActivity.class, 10000);
        assertNotNull(resume);
        // The fragment sets this static before opening the resume screen; TestApp.server clears it
        // for the next test.
        assertTrue(JobDetailFragment.ifFromBaoming);

        // 5010 is seeded as already signed up by this user, so the button should read 已报名 and take
        // no clicks.
        Intent signed = new Intent(detail.getIntent()).putExtra("job_id", "5010");
        JobDetailActivity done = TestApp.launch(JobDetailActivity.class, signed);
        View doneJob = page(done, JobDetailFragment.class);
        assertTrue(TestApp.idleUntil(() -> "已报名".equals(text(doneJob, R.id.entered)), 10000));
        assertFalse(doneJob.findViewById(R.id.entered).isClickable());
    }

    @Test
    public void shareAsksForTheLinkThenShares() throws Exception {
        // Signed out: sharing needs no user.
        JobDetailActivity detail = open(null, null, "5003");
        page(detail, JobDetailFragment.class).findViewById(R.id.iv_share).performClick();
        // The share ends in a log line under the OnekeyShareStub tag, written only after the link
        // answer arrives, so the poll waits for that.
        assertTrue(TestApp.idleUntil(() -> !ShadowLog.getLogsForTag("OnekeyShareStub").isEmpty(), 10000));
        String shared = ShadowLog.getLogsForTag("OnekeyShareStub").get(0).msg;
        // The title joins the company name and the job name with two spaces, and the link is built
        // from this server's base(), so a different port in each test still matches.
        assertTrue(shared, shared.contains("title=苏州恒达精密机械有限公司  质检员, titleUrl=" + server.base() + "/app-json/jobShare/5003"));
    }

    @Test
    public void companyPageWithALikeAndAgencyPage() throws Exception {
        JobDetailActivity detail = open(null, null, "5001");
        // btn_company switches the detail to its company page.
        detail.findViewById(R.id.btn_company).performClick();
        TestApp.idleUntil(() -> page(detail, ComanyFragment.class) != null, 10000);
        View company = page(detail, ComanyFragment.class);
        assertTrue(TestApp.idleUntil(() -> text(company, R.id.tv_commpany_ins).startsWith("华星电子成立于2003年"), 10000));
        ListView posts = (ListView) company.findViewById(R.id.lv_commpany_poster);
        assertTrue(TestApp.idleUntil(() -> posts.getCount() == 3, 10000));
        // getView with a null convertView builds a fresh row; the clicks below go to this row, so
        // its own text is what the asserts read.
        TextView zan = (TextView) posts.getAdapter().getView(0, null, posts).findViewById(R.id.tv_find_poster_zan);
        assertEquals("2", zan.getText().toString());
        zan.performClick();
        // Signed out, a like asks for login instead.
        assertNotNull("login asked without a user", TestApp.waitForStart(LoginActivity.class, 10000));

        TestApp.signIn("13800000001", "123456");
        // The same row is clicked twice: the first click adds 1001 to p51's likes and shows 3, the
        // second removes it and shows 2 again.
        zan.performClick();
        assertTrue(TestApp.idleUntil(() -> "3".equals(zan.getText().toString()), 10000));
        assertTrue(server.store.find("posts", "id", "p51").get("likes").toString().contains("1001"));
        zan.performClick();
        assertTrue(TestApp.idleUntil(() -> "2".equals(zan.getText().toString()), 10000));
        assertFalse(server.store.find("posts", "id", "p51").get("likes").toString().contains("1001"));

        // a pull-down keeps the rows until the first page is back: a tap meanwhile opens its post
        PullToRefreshBase<ScrollView> sc = company.findViewById(R.id.sc_poster);
        // The listener is read from the private field so the pull-down callback can run directly,
        // without a drag.
        Field refresh = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        refresh.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ScrollView>) refresh.get(sc)).onPullDownToRefresh(sc);
        // The tap comes before the first page is back; the rows still held make position 0 the
        // post p51.
        posts.performItemClick(null, 0, 0);
        assertEquals("p51", TestApp.waitForStart(PosterDetailActivity.class, 10000).getStringExtra("id"));
        // A fixed wait lets the refresh answer arrive, after which the list must again hold three
        // rows.
        TestApp.idleUntil(() -> false, 1000);
        assertEquals(3, posts.getCount());

        // the agency page: work14 and its other jobs (work13); a map row
        detail.findViewById(R.id.btn_source).performClick();
        TestApp.idleUntil(() -> page(detail, SourceComanyFragment.class) != null, 10000);
        View agency = page(detail, SourceComanyFragment.class);
        assertTrue(TestApp.idleUntil(() -> text(agency, R.id.tv_work_adress).equals("苏州工业园区苏雅路318号"), 10000));
        assertTrue(text(agency, R.id.tv_commpany_ins).startsWith("众诚人力"));
        ListView jobs = (ListView) agency.findViewById(R.id.job_lv);
        // Polled because the agency's other jobs arrive after its details; six are expected.
        assertTrue(TestApp.idleUntil(() -> jobs.getCount() == 6, 10000));
        agency.findViewById(R.id.ll_job_map).performClick();
        Intent map = TestApp.waitForStart(JobLocationActivity.class, 10000);
        assertEquals("苏州众诚人力资源有限公司", map.getStringExtra("name"));
        // The ll extra is longitude first, then latitude.
        assertEquals("120.6795,31.3134", map.getStringExtra("ll"));
        jobs.performItemClick(null, 0, 0);
        // The job opened from the agency page carries the agency id 401 as source_comany_id.
        assertEquals("401", TestApp.waitForStart(JobDetailActivity.class, 10000).getStringExtra("source_comany_id"));
    }

    @Test
    public void noAgencyLateAndMalformedAnswersCrashNothing() throws Exception {
        JobDetailActivity detail = open(null, null, "5001");
        // without an agency id, the agency page's map rows open nothing
        Intent noAgency = new Intent(detail.getIntent());
        // Only source_comany_id is removed; every other extra from the first screen stays.
        noAgency.removeExtra("source_comany_id");
        JobDetailActivity other = TestApp.launch(JobDetailActivity.class, noAgency);
        other.findViewById(R.id.btn_source).performClick();
        assertTrue(TestApp.idleUntil(() -> page(other, SourceComanyFragment.class) != null, 10000));
        page(other, SourceComanyFragment.class).findViewById(R.id.ll_map).performClick();
        page(other, SourceComanyFragment.class).findViewById(R.id.ll_job_map).performClick();
        // A short wait is enough here: null means neither map row started JobLocationActivity.
        assertNull(TestApp.waitForStart(JobLocationActivity.class, 500));

        // answers that come after the screen is gone are dropped
        ActivityController<JobDetailActivity> gone = Robolectric.buildActivity(JobDetailActivity.class, detail.getIntent()).setup();
        gone.get().findViewById(R.id.btn_source).performClick();
        assertTrue(TestApp.idleUntil(() -> page(gone.get(), SourceComanyFragment.class) != null, 10000));
        SourceComanyFragment agency = null;
        for (Fragment f : gone.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SourceComanyFragment) agency = (SourceComanyFragment) f;
        }
        // The callbacks run by hand after destroy, as a late answer would; the test passes as long
        // as neither call throws.
        gone.pause().stop().destroy();
        agency.onCompanyInfoLoaded(true, new CompanyEntity());
        agency.onJobRelatedLoaded(true, new ArrayList<JobEntity>());

        // answers that are not JSON (related jobs, a company not cached) crash no network thread
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The earlier handler is kept so the finally block can put it back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        String related = ApiConstant.RELATED_JOB, company = ApiConstant.COMPANY_URL;
        // Exceptions on threads without their own handler, such as the network client's, are
        // collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // These URLs are statics shared with every later test, so the finally block must restore
        // both.
        ApiConstant.RELATED_JOB = ApiConstant.COMPANY_URL = ApiConstant.SERVICE_REDRIECT_URL;
        try {
            // Putting null for 303 leaves no cached company, so the screen has to request it over
            // the network.
            CompanyMgr.getInstance().putCompanyEntity("303", null);
            TestApp.launch(JobDetailActivity.class, new Intent(detail.getIntent()).putExtra("job_id", "5007").putExtra("company_id", "303"));
            // A fixed two-second wait, since nothing on screen signals that the failed answers
            // were handled.
            TestApp.idleUntil(() -> false, 2000);
        } finally {
            ApiConstant.RELATED_JOB = related;
            ApiConstant.COMPANY_URL = company;
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The collected throwables form the failure message, so any crash shows its cause.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
