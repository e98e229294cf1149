/*
 * Robolectric tests of the 消息 tab against a StubServer: the four category rows with their icons
 * and badges, the paged message lists of each category and their detail screens, the social
 * comment and join-request lists, and the entry opened from a push notification. Each test makes
 * its own server. The helpers sign in, expire the session and the token, drive the pull-to-refresh
 * listener directly, count data rows without header rows, and post to the server as other users.
 * Many tests expire the session on purpose so a page fails, then check that the next pull asks for
 * the same page and that the list keeps its scroll position.
 */
package net.fennelor.app.onejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.find.ui.PosterDetailActivity;
import net.fennelor.app.onejob.massage.ui.DetailActivity;
import net.fennelor.app.onejob.massage.ui.OnejobMessage;
import net.fennelor.app.onejob.massage.ui.RequestjobActivity;
import net.fennelor.app.onejob.massage.ui.SocialDetailActivity;
import net.fennelor.app.onejob.massage.ui.SocialMessageActivity;
import net.fennelor.app.onejob.massage.ui.SocialYZActivity;
import net.fennelor.app.onejob.massage.ui.SystemDetailActivity;
import net.fennelor.app.onejob.massage.ui.SystemverifyActivity;
import net.fennelor.app.onejob.massage.ui.WebviewActivity;
import net.fennelor.app.onejob.stub.MessageArea;
import net.fennelor.app.onejob.stub.Store;
import net.fennelor.app.onejob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 消息 tab: categories, the message lists and their details, the social messages, the push entry. */
@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    /**
     * Positions of the four category rows in msg_lv, as passed to performItemClick. The icon and
     * badge arrays in the first test use the same order.
     */
    private static final int QZ = 0, SJ = 1, ZX = 2, XT = 3;
    /**
     * Set by every test that uses the helpers msgTab, openExpired, expire, startMain and as, which
     * all read it.
     */
    private StubServer server;
    private MainActivity main;

    @Test
    public void categoriesAskForLoginThenShowIconsBadgesAndTabSum() throws Exception {
        server = TestApp.server();
        // A controller is built here, unlike TestApp.start, so the test can pause and resume
        // MainActivity after the login screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, startMain()).setup();
        main = controller.get();
        main.findViewById(R.id.tab_msg).performClick();
        assertNotNull("without a user the login opens", TestApp.waitForStart(LoginActivity.class, 10000));
        TestApp.signIn("13800000001", "123456");
        controller.pause().resume(); // back from the login screen
        ListView lv = main.findViewById(R.id.msg_lv);
        // The four categories load only once a user is signed in and the screen has resumed.
        assertTrue(TestApp.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4, 10000));
        int[] icons = {R.drawable.requset_2x, R.drawable.square2x, R.drawable.one_advice2x, R.drawable.system_inform2x};
        // An empty string stands for a hidden badge. The SJ row shows none.
        String[] badges = {"1", "", "2", "1"};
        for (int i = 0; i < 4; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_news_title)).getDrawable()).getCreatedFromResId());
            TextView badge = row.findViewById(R.id.btn_news_num);
            assertEquals(badges[i], badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
        }
        TextView unread = main.findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The tab total is the sum of the shown badges: 1 + 2 + 1 = 4.
        assertEquals("4", unread.getText().toString());
    }

    @Test
    public void oneAdvicePagedContentRowOpensDetailUrlRowOpensWebview() throws Exception {
        server = TestApp.server();
        // Ten ZX messages for user 1001 are added to the seeded ones. The first page shows 10
        // rows, and one pull up adds the remaining 3, for 13.
        for (int i = 0; i < 10; i++) MessageArea.add(server.store, "1001", "ZX", "招聘快讯" + i, "");
        ListView lv = msgTab("13800000001", "123456");
        lv.performItemClick(null, ZX, 0);
        OnejobMessage screen = TestApp.open(OnejobMessage.class);
        PullToRefreshListView plv = screen.findViewById(R.id.onejobmessage_lv);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 10, 10000));
        assertEquals("ONE建议", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        pull(plv, false);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 13, 10000));
        pull(plv, false);
        // A further pull up with nothing left to load only shows this toast.
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.find("messages", "id", "2002").get("read").getAsBoolean());

        // The wrapped adapter leaves out the header rows, so indexes 10 and 11 are the 11th and
        // 12th messages. The first has content and opens DetailActivity; the second opens its URL
        // in the webview.
        ListAdapter a = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
        a.getView(10, null, plv.getRefreshableView()).findViewById(R.id.onejobmsg_readgroup).performClick();
        DetailActivity detail = TestApp.open(DetailActivity.class);
        TextView content = detail.findViewById(R.id.detail_content);
        assertTrue(TestApp.idleUntil(() -> content.getText().toString().startsWith("完整的简历更容易获得企业青睐"), 10000));
        assertEquals("详情", ((TextView) detail.findViewById(R.id.detail_hair)).getText().toString());
        assertEquals("简历完善小贴士", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());

        a.getView(11, null, plv.getRefreshableView()).findViewById(R.id.onejobmsg_readgroup).performClick();
        Intent web = TestApp.waitForStart(WebviewActivity.class, 10000);
        assertEquals(server.base() + "/msgpage/2002", web.getStringExtra("url"));
    }

    @Test
    public void oneAdviceFailedPagesEndTheSpinnerSkipNoPageAndTheListKeepsItsPlace() throws Exception {
        server = TestApp.server();
        // One ZX message carries an https URL and an older time, so it sorts after the ten newer
        // ones and becomes the 11th row.
        JsonObject https = MessageArea.add(server.store, "1001", "ZX", "安全链接", "");
        https.addProperty("url", "https://example.org/m");
        https.addProperty("time", "2025-01-01 00:00"); // the 11th row
        for (int i = 0; i < 10; i++) MessageArea.add(server.store, "1001", "ZX", "招聘快讯" + i, "");
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        // The session and the token are already gone, so the screen's first page fails and the
        // login opens.
        PullToRefreshListView plv = openExpired(OnejobMessage.class, "messageType", "ZX", R.id.onejobmessage_lv);
        plv.setRefreshing(false);
        // The spinner is stopped by hand, then a pull down that also fails must stop it again.
        pull(plv, true); // a pull down that fails as well
        assertTrue("the spinner stops", TestApp.idleUntil(() -> !plv.isRefreshing(), 10000));
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
        // A pull up before any page arrived must not skip page one, so the pull down after the new
        // sign-in still loads the first 10 rows.
        pull(plv, false); // before any page came
        TestApp.signIn("13800000001", "123456");
        pull(plv, true);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 10, 10000));
        ListView lv = scrollDown(plv);
        // The session expires again while the list is scrolled, so the second page fails.
        expire();
        pull(plv, false); // the second page fails
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
        TestApp.signIn("13800000001", "123456");
        pull(plv, false);
        // The failed page is asked for again, giving 10 + 4 rows: the https message and the 3
        // seeded ones.
        assertTrue("the failed page is asked again", TestApp.idleUntil(() -> rows(plv) == 14, 10000));
        assertTrue("the list stays where it was", lv.getFirstVisiblePosition() > 0);
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(10, null, lv).findViewById(R.id.onejobmsg_readgroup).performClick();
        assertEquals("https://example.org/m", TestApp.waitForStart(WebviewActivity.class, 10000).getStringExtra("url"));
    }

    @Test
    public void jobProgressListAndItsDetail() throws Exception {
        server = TestApp.server();
        ListView lv = msgTab("13800000001", "123456");
        lv.performItemClick(null, QZ, 0);
        OnejobMessage screen = TestApp.open(OnejobMessage.class);
        PullToRefreshListView plv = screen.findViewById(R.id.onejobmessage_lv);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 2, 10000));
        // With rows present, the empty-state group stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.system_nomessage_group).getVisibility());
        ListAdapter a = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
        a.getView(0, null, plv.getRefreshableView()).findViewById(R.id.onejobmsg_readgroup).performClick();
        DetailActivity detail = TestApp.open(DetailActivity.class);
        TextView content = detail.findViewById(R.id.detail_content);
        assertTrue(TestApp.idleUntil(() -> content.getText().toString().contains("餐厅服务员"), 10000));
        assertEquals("投递进展", ((TextView) detail.findViewById(R.id.detail_hair)).getText().toString());
        // Job progress details hide the title view, while ONE建议 details show it.
        assertEquals(View.GONE, detail.findViewById(R.id.detail_title).getVisibility());
    }

    @Test
    public void systemNoticesAndTheirDetail() throws Exception {
        server = TestApp.server();
        ListView lv = msgTab("13800000001", "123456");
        lv.performItemClick(null, XT, 0);
        SystemverifyActivity screen = TestApp.open(SystemverifyActivity.class);
        PullToRefreshListView plv = screen.findViewById(R.id.system_lv);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 2, 10000));
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.detail_hair)).getText().toString());
        // Positions on the refreshable view count the header row, so 1 is the first message and 2
        // the second, whose URL opens in the webview.
        plv.getRefreshableView().performItemClick(null, 1, 0);
        SystemDetailActivity detail = TestApp.open(SystemDetailActivity.class);
        TextView content = detail.findViewById(R.id.sysdetail_content);
        assertTrue(TestApp.idleUntil(() -> content.getText().toString().startsWith("5月10日凌晨0点至2点系统升级"), 10000));
        assertEquals("系统升级通知", ((TextView) detail.findViewById(R.id.sysdetail_title)).getText().toString());
        plv.getRefreshableView().performItemClick(null, 2, 0);
        assertEquals(server.base() + "/msgpage/2005", TestApp.waitForStart(WebviewActivity.class, 10000).getStringExtra("url"));
    }

    @Test
    public void systemNoticesBeforeTheFirstPageAndAfterTheSecond() throws Exception {
        server = TestApp.server();
        // Nine XT notices plus one https notice with a far-future time, so it sorts first. With
        // the 2 seeded notices that makes 12: a first page of 10, then 2.
        for (int i = 0; i < 9; i++) MessageArea.add(server.store, "1001", "XT", "通知" + i, "内容");
        JsonObject https = MessageArea.add(server.store, "1001", "XT", "安全链接", "");
        https.addProperty("url", "https://example.org/n");
        https.addProperty("time", "2099-01-01 00:00"); // the first row
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        PullToRefreshListView plv = openExpired(SystemverifyActivity.class, "messageType", "XT", R.id.system_lv);
        pull(plv, false); // before any page came
        TestApp.signIn("13800000001", "123456");
        pull(plv, true);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 10, 10000));
        ListView lv = scrollDown(plv);
        pull(plv, false);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 12, 10000));
        assertTrue("the list stays where it was", lv.getFirstVisiblePosition() > 0);
        // Position 1, after the header, is the https notice.
        lv.performItemClick(null, 1, 0);
        assertEquals("https://example.org/n", TestApp.waitForStart(WebviewActivity.class, 10000).getStringExtra("url"));
    }

    @Test
    public void commentOnMyPostShowsUnderSocialAndOpensThePost() throws Exception {
        server = TestApp.server();
        // User 1002 comments on post p2 before the test user signs in, so the comment list already
        // holds it.
        as("1002", "discovery8", "postId", "p2", "content", "@小王：宿舍真不错");
        ListView lv = msgTab("13800000001", "123456");
        lv.performItemClick(null, SJ, 0);
        SocialMessageActivity social = TestApp.open(SocialMessageActivity.class);
        ListView sl = social.findViewById(R.id.onejobmessage_lv);
        assertTrue(TestApp.idleUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 2, 10000));
        // The first social row, the comments, shows a badge of 1 for that comment.
        assertEquals("1", ((TextView) sl.getAdapter().getView(0, null, sl).findViewById(R.id.btn_news_num)).getText().toString());
        sl.performItemClick(null, 0, 0);
        SocialDetailActivity detail = TestApp.open(SocialDetailActivity.class);
        PullToRefreshListView plv = detail.findViewById(R.id.social_detail_lv);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 1, 10000));
        View row = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter().getView(0, null, plv);
        assertEquals("小李", ((TextView) row.findViewById(R.id.social_item_player_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.social_item_callback_content)).getText().toString().contains("宿舍真不错"));
        // Position 1, after the header, is the comment row, and it opens the post the comment
        // belongs to.
        plv.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals("p2", TestApp.waitForStart(PosterDetailActivity.class, 10000).getStringExtra("id"));
    }

    @Test
    public void joinRequestsAcceptedAndRefused() throws Exception {
        server = TestApp.server();
        // The test user joins communities 5101 and 5102, so both join requests below are addressed
        // to them.
        for (String c : new String[]{"5101", "5102"}) server.store.find("communities", "id", c).getAsJsonArray("members").add("1001");
        // User 1004 first answers request 2102 with Y, one of the yes votes on 小李's request.
        as("1004", "discovery16", "id", "2102", "accept", "Y");
        as("1002", "discovery15", "communityId", "5101", "toUserId", "1001");
        as("1006", "discovery15", "communityId", "5102", "toUserId", "1001");
        ListView lv = msgTab("13800000001", "123456");
        lv.performItemClick(null, SJ, 0);
        SocialMessageActivity social = TestApp.open(SocialMessageActivity.class);
        ListView sl = social.findViewById(R.id.onejobmessage_lv);
        assertTrue(TestApp.idleUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 2, 10000));
        sl.performItemClick(null, 1, 0);
        SocialYZActivity yz = TestApp.open(SocialYZActivity.class);
        PullToRefreshListView plv = yz.findViewById(R.id.social_detail_lv);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 2, 10000));
        ListAdapter a = ((HeaderViewListAdapter) plv.getRefreshableView().getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 2; i++) {
            View row = a.getView(i, null, plv.getRefreshableView());
            boolean li = "小李".equals(((TextView) row.findViewById(R.id.yz_item_player_name)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.yz_item_btngroup).getVisibility());
            // 小李's request is accepted and the other request is refused. Each row then shows its
            // answer and hides its buttons.
            row.findViewById(li ? R.id.yz_accept_btn : R.id.yz_refuse_btn).performClick();
            TextView state = row.findViewById(R.id.yz_text);
            assertTrue(TestApp.idleUntil(() -> state.getText().length() > 0, 10000));
            assertEquals(li ? "已同意" : "已拒绝", state.getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.yz_item_btngroup).getVisibility());
        }
        assertTrue("小李 verified by the third yes",
                server.store.find("communities", "id", "5101").getAsJsonArray("verified").toString().contains("\"1002\""));
        // The refused request from 1006 must be left in state N.
        assertEquals(1, server.store.where("messages", r -> "YZ".equals(Store.text(r, "type")) && "1006".equals(Store.text(r, "fromUserId"))
                && "N".equals(Store.text(r, "state"))).size());
    }

    @Test
    public void socialListsBeforeTheFirstPageAndRefreshedAfterTheLast() throws Exception {
        server = TestApp.server();
        server.store.find("communities", "id", "5101").getAsJsonArray("members").add("1001");
        as("1002", "discovery15", "communityId", "5101", "toUserId", "1001");
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        // A pull up on the comment list before its first page arrived, while the session is
        // expired.
        pull(openExpired(SocialDetailActivity.class, "msgType", "PL", R.id.social_detail_lv), false); // before any page came
        TestApp.signIn("13800000001", "123456");
        PullToRefreshListView plv = openExpired(SocialYZActivity.class, "msgType", "YZ", R.id.social_detail_lv);
        pull(plv, false);
        TestApp.signIn("13800000001", "123456");
        pull(plv, true);
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 1, 10000));
        // Once all rows are loaded, only pull down is left. The pull up here waits 300 ms and
        // changes nothing.
        pull(plv, false); // all loaded: pull down only
        TestApp.idleUntil(() -> false, 300);
        pull(plv, true);
        ListView lv = plv.getRefreshableView();
        // Right after the pull down starts, the list view's count must already match its adapter,
        // so the list has been told the old rows are gone.
        assertEquals("the list is told its rows are gone", lv.getAdapter().getCount(), lv.getCount());
        assertTrue(TestApp.idleUntil(() -> rows(plv) == 1, 10000));
        // After the refresh, pulling up for more pages works again.
        assertEquals("more pages can be asked for again", PullToRefreshBase.Mode.BOTH, plv.getMode());
    }

    @Test
    public void emptyCommentList() throws Exception {
        server = TestApp.server();
        // This user has no comments, so the detail shows its empty-state group and no rows.
        ListView lv = msgTab("13800000002", "654321");
        lv.performItemClick(null, SJ, 0);
        SocialMessageActivity social = TestApp.open(SocialMessageActivity.class);
        ListView sl = social.findViewById(R.id.onejobmessage_lv);
        assertTrue(TestApp.idleUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 2, 10000));
        sl.performItemClick(null, 0, 0);
        SocialDetailActivity detail = TestApp.open(SocialDetailActivity.class);
        View empty = detail.findViewById(R.id.system_socialnomessage_group);
        assertTrue(TestApp.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, rows(detail.findViewById(R.id.social_detail_lv)));
    }

    @Test
    public void requestjobOpens() throws Exception {
        server = TestApp.server();
        TestApp.start(server);
        RequestjobActivity screen = TestApp.launch(RequestjobActivity.class, new Intent());
        assertNotNull(screen.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Test
    public void pushOpensTheEntryAlsoBeforeMainActivityRuns() throws Exception {
        server = TestApp.server();
        startMain();
        TestApp.signIn("13800000001", "123456");
        // MainActivity keeps its running instance in a static field. Clearing it by reflection
        // makes the push take the path used when no MainActivity runs, whatever earlier tests
        // left.
        Field current = MainActivity.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null); // no MainActivity running (none left from earlier tests)

        push("XT");
        // With no MainActivity running, the push starts one and passes the type as messageReceive;
        // launching it opens the 消息 tab and the XT screen.
        Intent start = TestApp.waitForStart(MainActivity.class, 10000);
        assertEquals("XT", start.getStringExtra("messageReceive"));
        main = TestApp.launch(MainActivity.class, start);
        assertEquals(MainActivity.TAB_MSG, main.getCurrentTab());
        assertEquals("XT", TestApp.open(SystemverifyActivity.class).getIntent().getStringExtra("messageType"));

        main.showTab(MainActivity.TAB_JOB);
        // With MainActivity running, a push opens the ZX screen directly and still switches the
        // tab to 消息.
        push("ZX");
        OnejobMessage screen = TestApp.open(OnejobMessage.class);
        assertEquals("ONE建议", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(MainActivity.TAB_MSG, main.getCurrentTab());
    }

    /** The app's start, signed in, on the 消息 tab with the categories loaded. */
    private ListView msgTab(String phone, String password) {
        // Waits for all four categories before returning, so a test can click any of the QZ, SJ,
        // ZX and XT positions.
        main = TestApp.start(server);
        TestApp.signIn(phone, password);
        main.findViewById(R.id.tab_msg).performClick();
        ListView lv = main.findViewById(R.id.msg_lv);
        assertTrue(TestApp.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4, 10000));
        return lv;
    }

    /** The session and the device's token expire on the server; a screen then opens and its first page fails (the login opens). */
    private PullToRefreshListView openExpired(Class<? extends Activity> type, String extra, String value, int listId) {
        // Expiring before the launch makes the screen's first page request fail.
        expire();
        Activity screen = TestApp.launch(type, new Intent().putExtra(extra, value));
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
        return screen.findViewById(listId);
    }

    private void expire() {
        // Both the session and every stored token are dropped, so neither the cookie nor a token
        // login succeeds until the user signs in again.
        server.store.sessions.clear();
        for (JsonObject t : server.store.table("tokens")) server.store.remove("tokens", t);
    }

    /** Scrolls the list down from its first row. */
    private static ListView scrollDown(PullToRefreshListView plv) {
        ListView lv = plv.getRefreshableView();
        // Selecting row 8 scrolls the list, so later checks of getFirstVisiblePosition > 0 can
        // show whether a reload kept the scroll position.
        lv.setSelection(8);
        assertTrue(TestApp.idleUntil(() -> lv.getFirstVisiblePosition() > 0, 10000));
        return lv;
    }

    /** From the launcher through the splash to the start of MainActivity (not run yet). */
    private Intent startMain() {
        // Permissions are granted before the splash, which then fetches common.json from this
        // server.
        TestApp.grantPermissions();
        TestApp.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("url", server.commonJson()));
        // Only the start intent is awaited, and MainActivity is not launched. Callers either build
        // it themselves or leave none running.
        Intent intent = TestApp.waitForStart(MainActivity.class, 15000);
        assertNotNull(intent);
        return intent;
    }

    private static int rows(PullToRefreshListView plv) {
        ListAdapter a = plv.getRefreshableView().getAdapter();
        // A null adapter counts as 0 rows. Otherwise the wrapped adapter's count leaves out header
        // and footer rows.
        return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
    }

    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView plv, boolean down) throws Exception {
        // The library's private two-way listener is read and called directly, skipping the touch
        // gesture. The screen must have set this listener before the call.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(plv);
        if (down) l.onPullDownToRefresh(plv); else l.onPullUpToRefresh(plv);
    }

    private static void push(String type) {
        // The type is placed in the JSON unescaped, so it must not contain a quote. MainActivity
        // reads messageType from this extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"messageType\":\"" + type + "\"}"));
    }

    /** Another user's request to the stand-in server, as from that user's phone. */
    private void as(String userId, String endpoint, String... kv) throws Exception {
        // Registering session "s" + userId lets the cookie below act as that user without a login.
        server.store.sessions.put("s" + userId, userId);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys are sent as given and values are URL-encoded, in pair order; kv must have an
            // even length. For example, as("1002", "discovery15", "communityId", "5101",
            // "toUserId", "1001") posts communityId=5101&toUserId=1001 to
            // /app-json/discovery15.json.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/app-json/" + endpoint + ".json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "JSESSIONID=s" + userId);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any answer without "success":1 fails the test and shows the server's reply.
        assertTrue(answer, answer.contains("\"success\":1"));
    }
}
