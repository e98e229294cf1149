/*
 * Robolectric tests cover the hometown (同乡) and company (同事) communities reached from the Find
 * tab: choosing a hometown once, the hometown feed, paged and searched member lists, joining a
 * company by search or recommendation, publishing only when verified, colleague verification, and
 * quitting. startAs builds a fresh StubServer, starts MainActivity, signs in and shows the Find
 * tab. It also sets the server field, which members() and as() read, so it has to run first in
 * every test. Tests check widgets and server.store records, and some edit the store mid-test to
 * set up a case. reload posts MessageTranslate events on EventBus, and as() answers over HTTP as
 * another user.
 */
package net.fennelor.app.onejob.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.UserInfoSpUtils;
import net.fennelor.app.onejob.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Hometown and company communities, from the Find tab's 同乡 / 同事 entries. */
@RunWith(RobolectricTestRunner.class)
public class Find2CommunityTest {
    /**
     * Set by startAs, so it is null until a test calls that.
     */
    private StubServer server;

    private MainActivity startAs(String phone, String password) throws Exception {
        server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.signIn(phone, password);
        main.showTab(MainActivity.TAB_FIND);
        // Idles 500 ms so the Find tab's loads, such as the community entries, can run.
        TestApp.idleUntil(() -> false, 500);
        return main;
    }

    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A ListView with header or footer views wraps its adapter; unwrapping it gives the data
        // rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView lv) {
        // Returns 0 while no adapter is set, so polls can start before the data arrives.
        return rows(lv) == null ? 0 : rows(lv).getCount();
    }

    static View row(ListView lv, int i) {
        // Builds a new row view instead of reading the one on screen; clicks on it still reach the
        // adapter's listeners.
        return rows(lv).getView(i, null, lv);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void enter(EditText et, String text) {
        et.setText(text);
        // Only an Enter ACTION_DOWN is sent, which the search and verify fields act on; the 300 ms
        // idle lets the request start.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestApp.idleUntil(() -> false, 300);
    }

    private JsonArray members(String communityId) {
        // Tests edit this array in place with add and remove and expect the server to answer from
        // the changed record.
        return server.store.find("communities", "id", communityId).getAsJsonArray("members");
    }

    @Test
    public void chooseHometownOnceForGood() throws Exception {
        MainActivity main = startAs("13800000001", "123456");
        main.findViewById(R.id.re_find_home).performClick();
        ChooseCountryActivity a = TestApp.open(ChooseCountryActivity.class);
        // Completing with no hometown gives a toast and opens no dialog.
        a.findViewById(R.id.tv_addcountry_complete).performClick();
        assertEquals("请选择家乡！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.tv_set_country).performClick();
        // In the popup, child 1 holds the wheels and child 0 the button bar. Setting the second
        // wheel to item 1 and tapping the bar's second child picks 南京市 under 江苏省.
        ViewGroup root = (ViewGroup) a.pwOptions.getContentView();
        assertEquals("江苏省", ((WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).getAdapter().getItem(0));
        ((WheelView) ((ViewGroup) root.getChildAt(1)).getChildAt(1)).setCurrentItem(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("南京市", text(a, R.id.tv_set_country));
        a.findViewById(R.id.tv_addcountry_complete).performClick();
        // The confirm dialog names the chosen city, and bt_config joins that community.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("南京市"));
        confirm.findViewById(R.id.bt_config).performClick();
        CountryComunityActivity home = TestApp.open(CountryComunityActivity.class);
        JsonObject c = server.store.find("communities", "outId", "320100");
        assertEquals("南京市", c.get("name").getAsString());
        assertTrue(c.getAsJsonArray("members").toString().contains("\"1001\""));
        // The joining user is the community's one member, shown as 共1人.
        assertTrue(TestApp.idleUntil(() -> text(home, R.id.tv_find_comunity_workermate_num).equals("共1人"), 10000));

        // Reopening shows the stored hometown and makes 完成 not clickable, so the choice can be
        // made only once.
        ChooseCountryActivity again = TestApp.launch(ChooseCountryActivity.class, new Intent());
        assertEquals("南京市", text(again, R.id.tv_set_country));
        assertFalse(again.findViewById(R.id.tv_addcountry_complete).isClickable());
    }

    @Test
    public void hometownFeedLikeAndPublish() throws Exception {
        MainActivity main = startAs("13800000002", "654321");
        // Each Find entry shows the community name and member count.
        assertTrue(TestApp.idleUntil(() -> TestApp.texts(main.findViewById(R.id.re_find_home)).contains("苏州市 | 共3人"), 10000));
        assertTrue(TestApp.texts(main.findViewById(R.id.re_find_mate)).contains("苏州华星电子有限公司 | 共4人"));
        main.findViewById(R.id.re_find_home).performClick();
        CountryComunityActivity home = TestApp.open(CountryComunityActivity.class);
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv_find_poster)).getRefreshableView();
        assertTrue(TestApp.idleUntil(() -> count(lv) == 1, 10000));
        assertEquals("苏州市", text(home, R.id.tv_title));
        assertEquals("共3人", text(home, R.id.tv_find_comunity_workermate_num));
        View post = row(lv, 0);
        assertTrue(TestApp.texts(post).contains("苏州的老乡们"));
        TextView zan = post.findViewById(R.id.tv_find_poster_zan);
        // The like works in the community feed and stores user 1002 in c1's likes.
        zan.performClick();
        assertTrue(TestApp.idleUntil(() -> "1".equals(zan.getText().toString()), 10000));
        assertEquals("[\"1002\"]", server.store.find("posts", "id", "c1").getAsJsonArray("likes").toString());
        // After the reload event the list fills again with the same single post.
        reload(lv, 1008);
        assertTrue(TestApp.idleUntil(() -> count(lv) == 1, 10000));

        home.findViewById(R.id.iv_send_poster).performClick();
        // The publish screen is opened with type 2002 for the hometown community.
        assertEquals(2002, TestApp.waitForStart(PublishPicAcitvity.class, 10000).getIntExtra("type", 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void membersPagedFilteredAndFollowed() throws Exception {
        MainActivity main = startAs("13800000002", "654321");
        // Adds users 901 to 909 to community 5001, enough members for more than one page.
        for (int i = 1; i <= 9; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", "90" + i);
            u.addProperty("nick", "工友" + i);
            server.store.insert("users", u);
            members("5001").add("90" + i);
        }
        main.findViewById(R.id.re_find_home).performClick();
        TestApp.open(CountryComunityActivity.class).findViewById(R.id.tv_find_comunity_workermate_num).performClick();
        WorkerMatesListActivity mates = TestApp.open(WorkerMatesListActivity.class);
        PullToRefreshListView plv = mates.findViewById(R.id.lv_commpany_comunity_users);
        ListView lv = plv.getRefreshableView();
        assertTrue("a page of 10 less the user's own row", TestApp.idleUntil(() -> count(lv) == 9, 10000));
        // The pull listener sits in a private field of PullToRefreshBase, so reflection is used to
        // call onPullUpToRefresh directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(plv);
        // Marks the view as refreshing, so the next check can see the refresh end when its page
        // arrives.
        plv.setRefreshing(false);
        pull.onPullUpToRefresh(plv);
        assertTrue("the pull ends with its page", TestApp.idleUntil(() -> count(lv) == 11 && !plv.isRefreshing(), 10000));
        // A third pull finds no more rows and shows 没有更多了.
        pull.onPullUpToRefresh(plv);
        assertTrue(TestApp.idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Only the answer to the second key, 张, may fill the list; an answer to 李 that comes later
        // must not replace it.
        typeFast(mates, "李", "张");
        assertEquals("张三", names(lv));
        View zhang = row(lv, 0);
        assertTrue(TestApp.texts(zhang).contains("张三"));
        TextView follow = zhang.findViewById(R.id.iv_compane_comunity_follow);
        assertEquals("关注Ta", follow.getText().toString());
        // The label changes at once, before the server answers, so the stored follow is checked by
        // polling.
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        assertTrue(TestApp.idleUntil(() -> !server.store.where("follows", r -> "1002".equals(r.get("userId").getAsString())
                && "1003".equals(r.get("followId").getAsString())).isEmpty(), 10000));
    }

    @Test
    public void joinCompanyBySearch() throws Exception {
        MainActivity main = startAs("13800000001", "123456");
        main.findViewById(R.id.re_find_mate).performClick();
        TestApp.open(WorkerMateCompanyEnterActivity.class).findViewById(R.id.et_company_comunity_search_mates).performClick();
        SearchCompanyActivity search = TestApp.open(SearchCompanyActivity.class);
        EditText word = search.findViewById(R.id.et_company_comunity_search_mates);
        ListView lv = search.findViewById(R.id.lv_recommand_company_list);
        // An empty search word gives a toast and sends no request.
        enter(word, "");
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        enter(word, "恒达");
        assertTrue(TestApp.idleUntil(() -> count(lv) == 1, 10000));
        View company = row(lv, 0);
        assertTrue(TestApp.texts(company).contains("苏州恒达精密机械有限公司"));
        // Tapping the row's button joins at once, since 1001 is already in 5102's members when the
        // community opens.
        company.findViewById(R.id.tv_comany_toverify).performClick();
        WorkerMateComunityActivity community = TestApp.open(WorkerMateComunityActivity.class);
        assertTrue(members("5102").toString().contains("\"1001\""));
        assertTrue(TestApp.idleUntil(() -> text(community, R.id.tv_title).equals("苏州恒达精密机械有限公司"), 10000));
        assertEquals("共2人", text(community, R.id.tv_find_comunity_workermate_num));
    }

    @Test
    public void joinRecommendedCompany() throws Exception {
        MainActivity main = startAs("13800000001", "123456");
        main.findViewById(R.id.re_find_mate).performClick();
        WorkerMateCompanyEnterActivity enter = TestApp.open(WorkerMateCompanyEnterActivity.class);
        ListView lv = enter.findViewById(R.id.lv_recommand_company_list);
        assertTrue(TestApp.idleUntil(() -> count(lv) == 3, 10000));
        View first = row(lv, 0);
        assertTrue(TestApp.texts(first).contains("苏州华星电子有限公司 | 共4人"));
        first.findViewById(R.id.tv_comany_toverify).performClick();
        TestApp.open(WorkerMateComunityActivity.class);
        // Joining raises 5101 from the 4 members shown to 5, and the company is saved in the
        // user's preferences.
        assertEquals(5, members("5101").size());
        assertEquals("5101", UserInfoSpUtils.getCompany(enter).optString("id"));
    }

    /** Opens the user's company community from the 同事 entry and taps its publish button. */
    private WorkerMateComunityActivity tapPublish(MainActivity main) {
        // The publish button depends on the community's data, so the tap waits for both the three
        // posts and community.item.
        main.findViewById(R.id.re_find_mate).performClick();
        WorkerMateComunityActivity community = TestApp.open(WorkerMateComunityActivity.class);
        ListView lv = ((PullToRefreshListView) community.findViewById(R.id.lv_find_poster)).getRefreshableView();
        assertTrue(TestApp.idleUntil(() -> count(lv) == 3 && community.item != null, 10000));
        community.findViewById(R.id.iv_send_poster).performClick();
        return community;
    }

    @Test
    public void publishingOnlyOnceVerified() throws Exception {
        MainActivity main = startAs("13800000002", "654321");
        tapPublish(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An unverified member gets this dialog instead of the publish screen. Its tv_dialog_id2
        // opens CompanyVerifyActivity, and nothing else is started.
        assertEquals("您还没有验证哦！", ((TextView) dialog.findViewById(R.id.tv_dialog_id3)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_id2).performClick();
        assertNotNull(TestApp.waitForStart(CompanyVerifyActivity.class, 10000));
        assertNull(TestApp.nextStarted());

        // User 13800000003 is verified, so the same tap opens publishing with type 2003.
        TestApp.signIn("13800000003", "123456");
        tapPublish(main);
        assertEquals(2003, TestApp.waitForStart(PublishPicAcitvity.class, 10000).getIntExtra("type", 0));
    }

    @Test
    public void quitCompany() throws Exception {
        MainActivity main = startAs("13800000002", "654321");
        main.findViewById(R.id.re_find_mate).performClick();
        WorkerMateComunityActivity community = TestApp.open(WorkerMateComunityActivity.class);
        community.findViewById(R.id.rightBtn).performClick();
        WorkerMateComunitySettingActivity setting = TestApp.open(WorkerMateComunitySettingActivity.class);
        assertEquals("苏州华星电子有限公司", text(setting, R.id.tv_company));
        // Without the user in members the server refuses: the setting screen stays open and the
        // saved company is kept.
        members("5101").remove(0);
        setting.findViewById(R.id.btn_company_login_out).performClick();
        assertTrue(TestApp.idleUntil(() -> "您不在该企业中".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(setting.isFinishing());
        assertNotNull(UserInfoSpUtils.getCompany(setting));
        // Once the user is a member again, quitting finishes both screens, removes 1002, clears
        // the saved company and sets the entry to 未加入.
        members("5101").add("1002");
        setting.findViewById(R.id.btn_company_login_out).performClick();
        assertTrue(TestApp.idleUntil(setting::isFinishing, 5000));
        assertTrue(community.isFinishing());
        assertFalse(members("5101").toString().contains("\"1002\""));
        assertNull(UserInfoSpUtils.getCompany(setting));
        assertTrue(TestApp.texts(main.findViewById(R.id.re_find_mate)).contains("未加入"));
    }

    @Test
    public void communityScreensWithNothingStored() throws Exception {
        startAs("13800000001", "123456");
        // Screens opened with an empty intent and no stored community must still open the member
        // list, and logging out must not finish the setting screen.
        CountryComunityActivity home = TestApp.launch(CountryComunityActivity.class, new Intent());
        home.findViewById(R.id.tv_find_comunity_workermate_num).performClick();
        assertNotNull(TestApp.open(WorkerMatesListActivity.class));
        WorkerMateComunitySettingActivity setting = TestApp.launch(WorkerMateComunitySettingActivity.class, new Intent());
        setting.findViewById(R.id.btn_company_login_out).performClick();
        assertFalse(setting.isFinishing());
    }

    @Test
    public void companyFeedWithAFailedStatusAndReload() throws Exception {
        MainActivity main = startAs("13800000002", "654321");
        // With community 5101 gone, the status request fails; the unverified dialog still shows
        // and a reload event still brings back the three posts.
        server.store.remove("communities", server.store.find("communities", "id", "5101"));
        WorkerMateComunityActivity community = tapPublish(main);
        assertEquals("您还没有验证哦！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_id3)).getText().toString());
        ListView lv = ((PullToRefreshListView) community.findViewById(R.id.lv_find_poster)).getRefreshableView();
        reload(lv, 1007);
        assertTrue(TestApp.idleUntil(() -> count(lv) == 3, 10000));
    }

    /** A reload event: the list view is told of the cleared rows at once, before the new page comes. */
    static void reload(ListView lv, int type) {
        // EventBus posts on the calling thread. The ListView's own count only follows the adapter
        // after a data-change notice, so the equal counts show the adapter announced its clearing
        // at once.
        MessageTranslate msg = new MessageTranslate();
        msg.setType(type);
        EventBus.getDefault().post(msg);
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
    }

    /** Two keys typed while the first search is still out; the answers are given time to come. */
    static void typeFast(Activity a, String first, String then) {
        ((EditText) a.findViewById(R.id.et_company_comunity_search_mates)).setText(first);
        ((EditText) a.findViewById(R.id.et_company_comunity_search_mates)).setText(then);
        // Both setText calls run with no idling between them, so both searches are out at the same
        // time; the 2000 ms idle lets both answers arrive.
        TestApp.idleUntil(() -> false, 2000);
    }

    @Test
    public void verificationRequestAndThreeYeses() throws Exception {
        MainActivity main = startAs("13800000002", "654321");
        tapPublish(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_id2).performClick();
        CompanyVerifyActivity verify = TestApp.open(CompanyVerifyActivity.class);
        // One colleague has already verified the user.
        assertTrue(TestApp.idleUntil(() -> text(verify, R.id.tv_verify_num).equals("你已通过 1 位同事验证"), 10000));
        EditText phone = verify.findViewById(R.id.et_verify_no);
        // An unknown phone gives a toast and keeps the searched-user panel hidden.
        enter(phone, "13900000009");
        assertTrue(TestApp.idleUntil(() -> "没有找到该用户".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, verify.findViewById(R.id.re_verify_searched_user).getVisibility());
        enter(phone, "13800000005");
        assertTrue(TestApp.idleUntil(() -> text(verify, R.id.tv_verify_serached_name).equals("王五"), 10000));
        verify.findViewById(R.id.tv_comany_toverify).performClick();
        assertTrue(TestApp.idleUntil(() -> "请求发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The request is stored as a YZ message to 1005 from 1002.
        JsonObject request = server.store.where("messages", r -> "1005".equals(r.get("userId").getAsString())
                && "YZ".equals(r.get("type").getAsString())).get(0);
        assertEquals("1002", request.get("fromUserId").getAsString());
        ViewGroup slots = verify.findViewById(R.id.line_verify_container);
        // Sending the request makes the tv_M view in the third slot of the container visible.
        assertTrue(TestApp.idleUntil(() -> slots.getChildAt(2).findViewById(R.id.tv_M).getVisibility() == View.VISIBLE, 10000));

        // An acceptance from 1004 alone does not verify 1002. After 1005 accepts the new request,
        // 1002 is in verified: three yeses with the one shown at the start.
        as("1004", "id=2102&accept=Y");
        assertFalse(server.store.find("communities", "id", "5101").getAsJsonArray("verified").toString().contains("\"1002\""));
        as("1005", "id=" + request.get("id").getAsString() + "&accept=Y");
        assertTrue(server.store.find("communities", "id", "5101").getAsJsonArray("verified").toString().contains("\"1002\""));
    }

    /** A colleague's answer (discovery16, the messages tab's part), as from that colleague's phone. */
    private void as(String userId, String form) throws Exception {
        // Registers a session so the cookie below maps to userId on the server.
        server.store.sessions.put("s" + userId, userId);
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/app-json/discovery16.json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "JSESSIONID=s" + userId);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The reply must contain "success":1; readAllBytes needs Java 9 or later.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":1"));
    }

    @Test
    public void olderMatesListsStartAndListByPinyin() throws Exception {
        startAs("13800000002", "654321");
        CountryMatesListActivity home = TestApp.launch(CountryMatesListActivity.class, new Intent());
        ListView hl = ((PullToRefreshListView) home.findViewById(R.id.lv_commpany_comunity_users)).getRefreshableView();
        assertTrue(TestApp.idleUntil(() -> count(hl) == 3, 10000));
        // Names are ordered by pinyin: li si, xiao li, zhang san; with wang wu, the company list
        // below reads li, wang, xiao, zhang.
        assertEquals("李四 小李 张三", names(hl));
        typeFast(home, "李", "张");
        assertEquals("张三", names(hl));
        // A different WorkerMatesListActivity, from the my.ui package.
        net.fennelor.app.onejob.my.ui.WorkerMatesListActivity company =
                TestApp.launch(net.fennelor.app.onejob.my.ui.WorkerMatesListActivity.class, new Intent());
        ListView cl = ((PullToRefreshListView) company.findViewById(R.id.lv_commpany_comunity_users)).getRefreshableView();
        assertTrue(TestApp.idleUntil(() -> count(cl) == 4, 10000));
        assertEquals("李四 王五 小李 张三", names(cl));
    }

    static String names(ListView lv) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(lv); i++) {
            // Joins the name of each row with single spaces, for example "李四 小李 张三".
            out.append(i == 0 ? "" : " ").append(((TextView) row(lv, i).findViewById(R.id.tv_compane_comunity_name)).getText());
        }
        return out.toString();
    }
}
