/*
 * Tests of the login flows, run against the stub server: password and code login, register, Wechat
 * login with phone binding, password reset, input checks, closing without signing in, replies
 * without data, and the user treaty. setUp starts MainActivity on a fresh server and registers an
 * Events recorder on the default EventBus; tearDown removes it. Each test builds its flow from the
 * same helpers: openLogin reaches the screen from the Mine tab, sendCode reads the issued code
 * from the server's verifyCodes table, and assertSignedIn checks shared preferences, the token
 * table, the jpush_stub alias and EventBus message 1001 together. Child screens are launched from
 * the intent they were started with, and their result is handed back to LoginActivity with
 * receiveResult.
 */
package net.fennelor.app.onejob.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.massage.ui.WebviewActivity;
import net.fennelor.app.onejob.stub.Store;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.CommonResponseHandler;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

/** Login, code login, register, Wechat login with bind phone, password reset, the checks, cancel, user treaty. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Counts the EventBus messages the app posts. */
    public static class Events {
        /**
         * Types are kept in arrival order with duplicates; assertSignedIn only checks whether 1001
         * is among them.
         */
        public final List<Integer> types = new ArrayList<>();

        /**
         * EventBus of this greenrobot line delivers to public methods named onEvent, matched by
         * the parameter type.
         */
        public void onEvent(MessageTranslate msg) {
            types.add(msg.getType());
        }
    }

    /** A screen that asks for a login and records how LoginActivity gave it back. */
    public static class Host extends BaseFragmentActivity {
        /**
         * Stays null until recoveryView runs, so the Boolean tells "never called" apart from a
         * false argument.
         */
        Boolean recovered;

        /**
         * The lifecycle hooks are empty because the host only needs to exist as the screen
         * gotoLoginView returns to.
         */
        @Override
        public void init() {
        }

        @Override
        public void initView() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void recoveryView(boolean isOnlyForce) {
            recovered = isOnlyForce;
        }
    }

    private final Events events = new Events();
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        // Registering before the app starts lets messages posted during startup be counted too.
        EventBus.getDefault().register(events);
        main = TestApp.start(server);
    }

    @After
    public void tearDown() {
        // The default bus is shared by the whole process, so without this a test's recorder would
        // keep receiving messages from later tests.
        EventBus.getDefault().unregister(events);
    }

    /** The Mine tab's "未登录，请点击登录" opens the login screen. */
    private LoginActivity openLogin() {
        main.showTab(MainActivity.TAB_MINE);
        // Idles 300 ms, since the condition never holds, so the tab switch renders before the
        // prompt is read.
        TestApp.idleUntil(() -> false, 300);
        TextView prompt = main.findViewById(R.id.tv_mine_desc);
        assertEquals("未登录，请点击登录", prompt.getText().toString());
        prompt.performClick();
        return TestApp.open(LoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // A short idle lets the click's handlers run; server replies can take longer, which is why
        // toastAfter and sendCode poll.
        TestApp.idleUntil(() -> false, 100);
    }

    private static boolean toastAfter(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text counts only if
        // nothing replaced it.
        return TestApp.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Asks the server for a code (the button's click) and reads it from the store, the SMS stand-in. */
    private String sendCode(Activity a, int button, String phone, String purpose) {
        click(a, button);
        // A one-element array lets the lambda keep the matching rows for use after the wait, since
        // lambdas capture only effectively final locals.
        List<JsonObject>[] rows = new List[1];
        assertTrue("code sent", TestApp.idleUntil(() -> !(rows[0] = server.store.where("verifyCodes",
                r -> phone.equals(Store.text(r, "phone")) && purpose.equals(Store.text(r, "type")))).isEmpty(), 10000));
        // Takes the first row that where returns for this phone and purpose.
        return Store.text(rows[0].get(0), "code");
    }

    /** What a successful login leaves: the stored user, the JPush alias, EventBus 1001, the screen closed. */
    private void assertSignedIn(Activity login, String phone) {
        // The screen finishing marks that the login reply was processed; the checks below read
        // what that reply stored.
        assertTrue("signed in", TestApp.idleUntil(login::isFinishing, 10000));
        JsonObject user = server.store.find("users", "phone", phone);
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertTrue(UserInfoSpUtils.getIsHasLogin(app));
        assertEquals(Store.text(user, "id"), UserInfoSpUtils.getAccountId(app));
        assertEquals(phone, UserInfoSpUtils.getBindPhoneNum(app));
        assertEquals(Store.text(user, "nick"), UserInfoSpUtils.getNickName(app));
        // The token saved on the device must exist in the server's token table and belong to the
        // same user id.
        JsonObject token = server.store.find("tokens", "token", UserInfoSpUtils.getToken(app));
        assertEquals(Store.text(user, "id"), Store.text(token, "userId"));
        assertEquals(Store.text(user, "id"), app.getSharedPreferences("jpush_stub", 0).getString("alias", null));
        assertTrue(events.types.contains(1001));
    }

    @Test
    public void passwordLoginAndWrongPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.phone_et, "13800000001");
        type(login, R.id.pwd_et, "111111");
        // The seeded user's password is 123456, so 111111 is refused with a toast and the screen
        // stays open.
        click(login, R.id.login_btn);
        assertTrue(toastAfter("密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(UserInfoSpUtils.getIsHasLogin(login));

        type(login, R.id.pwd_et, "123456");
        click(login, R.id.login_btn);
        assertSignedIn(login, "13800000001");
    }

    @Test
    public void codeLoginWithCountdownAndWrongCode() {
        LoginActivity login = openLogin();
        click(login, R.id.verify_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.verify_lay).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.pwd_lay).getVisibility());
        type(login, R.id.phone_et, "13800000002");
        TextView button = login.findViewById(R.id.input_verify_codeBtn);
        String code = sendCode(login, R.id.input_verify_codeBtn, "13800000002", "login");
        // The countdown starts at 60 and may already show 59 when this check runs.
        assertTrue(TestApp.idleUntil(() -> button.getText().toString().matches("重新获取(60|59)"), 10000));
        assertFalse(button.isEnabled());

        // Picks a code that is certain to differ from the real one.
        type(login, R.id.verify_et, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_btn);
        assertTrue(toastAfter("验证码错误或已过期"));
        assertFalse(login.isFinishing());

        type(login, R.id.verify_et, code);
        click(login, R.id.login_btn);
        assertSignedIn(login, "13800000002");

        // Advancing the main looper 61 seconds runs out the 60-second countdown, which restores
        // the button text and enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void registerThenSignedIn() {
        LoginActivity login = openLogin();
        click(login, R.id.register_tab);
        // The register tab relabels the shared login_btn instead of showing a separate button.
        assertEquals("注册", ((TextView) login.findViewById(R.id.login_btn)).getText().toString());
        type(login, R.id.register_et, "13900000009");
        type(login, R.id.pwd_et2, "abc123");
        // register_et must be filled before sendCode clicks the register code button, because the
        // code is issued for that phone with purpose regist_plain.
        type(login, R.id.verify_et, sendCode(login, R.id.register_input_verify_codeBtn, "13900000009", "regist_plain"));
        click(login, R.id.login_btn);
        assertSignedIn(login, "13900000009");
        // The store keeps the password exactly as typed.
        assertEquals("abc123", Store.text(server.store.find("users", "phone", "13900000009"), "password"));
    }

    @Test
    public void wechatLoginBindsPhone() {
        LoginActivity login = openLogin();
        click(login, R.id.weixin_btn);
        // The Wechat reply leads to BindPhoneActivity; its type, openId and nickName extras are
        // used below to find the new user and third-party account records.
        Intent bindIntent = TestApp.waitForStart(BindPhoneActivity.class, 10000);
        assertNotNull("MS.USE.004 opens BindPhoneActivity", bindIntent);
        assertEquals("Wechat", bindIntent.getStringExtra("type"));
        BindPhoneActivity bind = TestApp.launch(BindPhoneActivity.class, bindIntent);
        type(bind, R.id.phone_et, "13900000010");
        type(bind, R.id.verify_et, sendCode(bind, R.id.input_verify_codeBtn, "13900000010", "regist_third"));
        click(bind, R.id.login_btn);
        assertTrue(TestApp.idleUntil(bind::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        JsonObject user = server.store.find("users", "phone", "13900000010");
        assertEquals(bindIntent.getStringExtra("nickName"), Store.text(user, "nick"));
        JsonObject third = server.store.find("thirdAccounts", "openId", bindIntent.getStringExtra("openId"));
        assertEquals(Store.text(user, "id"), Store.text(third, "userId"));

        // The finished bind screen's result is handed to LoginActivity here, since the test
        // launched the bind screen itself.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertTrue(toastAfter("登陆成功"));
        assertSignedIn(login, "13900000010");
    }

    @Test
    public void resetPasswordThenOldRefusedNewWorks() {
        LoginActivity login = openLogin();
        click(login, R.id.forgot_pwd);
        Intent findIntent = TestApp.waitForStart(FindPwdActivity.class, 10000);
        FindPwdActivity find = TestApp.launch(FindPwdActivity.class, findIntent);
        type(find, R.id.phone_et, "13800000003");
        // The code field on this screen has the id verty_et, unlike verify_et on the others.
        type(find, R.id.verty_et, sendCode(find, R.id.input_verify_codeBtn, "13800000003", "forget_password"));
        click(find, R.id.reset_password_next);
        View passwordGroup = find.findViewById(R.id.password_group);
        // The new-password fields become visible only after the server accepts the code.
        assertTrue("identity checked", TestApp.idleUntil(() -> passwordGroup.getVisibility() == View.VISIBLE, 10000));
        type(find, R.id.password_et, "newpass1");
        click(find, R.id.reset_password_ok);
        assertTrue(toastAfter("设置成功"));
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        shadowOf(login).receiveResult(findIntent, Activity.RESULT_OK, shadowOf(find).getResultIntent());
        // Receiving the reset result closes the login screen as well, so a fresh one is opened
        // from the Mine tab.
        assertTrue(login.isFinishing());

        login = openLogin();
        type(login, R.id.phone_et, "13800000003");
        type(login, R.id.pwd_et, "123456");
        click(login, R.id.login_btn);
        assertTrue(toastAfter("密码错误"));
        type(login, R.id.pwd_et, "newpass1");
        click(login, R.id.login_btn);
        assertSignedIn(login, "13800000003");
    }

    @Test
    public void emptyFieldAndPhoneChecks() {
        LoginActivity login = openLogin();
        // The client checks run in order: phone first, then password or code. Each toast is read
        // right after its click because no server call is made.
        click(login, R.id.login_btn);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "13800000001");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        click(login, R.id.verify_login);
        click(login, R.id.login_btn);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "1380000");
        click(login, R.id.input_verify_codeBtn);
        // A seven-digit phone is sent to the server, which refuses it; that toast arrives later,
        // so it is polled for.
        assertTrue("the server refuses the code for a bad phone", toastAfter("请输入正确手机号码"));
        click(login, R.id.register_tab);
        type(login, R.id.register_et, "13900000009");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        TestApp.idleUntil(() -> false, 300);
        // None of the refused attempts left a code in the store.
        assertTrue(server.store.table("verifyCodes").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void closeWithoutSigningIn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // This opens LoginActivity on the host's behalf. Closing must call
        // host.recoveryView(false), set the cancel-login flag and leave LoginActivity.fromActivity
        // null.
        CommonResponseHandler.gotoLoginView(host);
        LoginActivity login = TestApp.open(LoginActivity.class);
        assertFalse(UserInfoSpUtils.getIsCancelLogin(login));
        click(login, R.id.close_btn);
        assertTrue(login.isFinishing());
        assertEquals(Boolean.FALSE, host.recovered);
        assertTrue(UserInfoSpUtils.getIsCancelLogin(login));
        assertFalse(UserInfoSpUtils.getIsHasLogin(login));
        assertNull(LoginActivity.fromActivity);
    }

    @Test
    public void replyWithoutDataObjectStillHandled() {
        // A one-element array collects the bean that the anonymous handler receives.
        BaseBean[] got = new BaseBean[1];
        CommonResponseHandler handler = new CommonResponseHandler(new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                got[0] = basebean;
            }
        }, main);
        // A reply whose data is null still reaches onSuccess with its message.
        handler.onSuccess(200, null, "{\"success\":0,\"code\":\"SER.BUS.001\",\"message\":\"失败\",\"data\":null}");
        assertEquals("失败", got[0].getMessage());
        // Code SER.BSE.001 with no data makes the handler open the login screen.
        handler.onSuccess(200, null, "{\"success\":0,\"code\":\"SER.BSE.001\",\"message\":\"\"}");
        assertNotNull("no token: the login screen", TestApp.waitForStart(LoginActivity.class, 3000));
    }

    @Test
    public void userTreatyShowsLicence() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.user_treaty);
        WebviewActivity web = TestApp.open(WebviewActivity.class);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.base() + "/app-json/userLicense.json", url);
        // The loaded URL is fetched from the stub server to confirm it serves the treaty text.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("一点工作用户协议") && page.contains("注册或登录即表示您已阅读并同意本协议"));
        }
    }
}
