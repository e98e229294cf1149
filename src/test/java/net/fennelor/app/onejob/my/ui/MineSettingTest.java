/*
 * Signs in, opens the settings screen from the mine tab through settings(), and checks each row
 * against the test server and app state. The rows checked are the push toggle through
 * JPushInterface, the cache size and its clearing, the version dialog and its download intent, and
 * the version row with no answer. The test also covers the FAQ page, the about screen, the
 * password change behind a verification code, and logout with and without network. settings() must
 * run first in the tests that use it, because it fills the shared server and main fields.
 * cacheSizeAndClear and versionRowWithoutAnAnswer start without signing in, and the second stops
 * the server before the screen opens.
 */
package net.fennelor.app.onejob.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.client.CookieStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.massage.ui.WebviewActivity;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ActivitySetting (系统设置) and what it opens: account security, the password change, logout. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingTest {
    private StubServer server;
    private MainActivity main;

    private ActivitySetting settings() throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        main.showTab(MainActivity.TAB_MINE);
        TestApp.idleUntil(() -> false, 500);
        // The mine tab's settings row opens ActivitySetting, which open() returns once started.
        main.findViewById(R.id.re_mine_sysetting).performClick();
        return TestApp.open(ActivitySetting.class);
    }

    @Test
    public void pushOnAndOff() throws Exception {
        ActivitySetting s = settings();
        ToggleButton toggle = s.findViewById(R.id.setting_message_switch);
        // Push starts on; each click on the toggle flips whether JPush reports push as stopped.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(JPushInterface.isPushStopped(s));
        toggle.performClick();
        assertFalse(JPushInterface.isPushStopped(s));
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        // 4096 zero bytes in the external cache dir; 4096 / 1024 = 4 gives the "4.00KB" expected,
        // with two decimals.
        try (FileOutputStream out = new FileOutputStream(new File(main.getExternalCacheDir(), "old.bin"))) {
            out.write(new byte[4096]);
        }
        main.showTab(MainActivity.TAB_MINE);
        main.findViewById(R.id.re_mine_sysetting).performClick();
        ActivitySetting s = TestApp.open(ActivitySetting.class);
        TextView cache = s.findViewById(R.id.cach);
        assertEquals("4.00KB", cache.getText().toString());
        s.findViewById(R.id.cache).performClick();
        // Clearing deletes the file and sets the label to "0K" straight away, with no wait.
        assertEquals("0K", cache.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(main.getExternalCacheDir(), "old.bin").exists());
        // This test never signs in, so the logout button must be hidden.
        assertEquals("no user: no logout button", View.GONE, s.findViewById(R.id.btn_my_login_out).getVisibility());
    }

    @Test
    public void versionCheckOffersTheUpdate() throws Exception {
        ActivitySetting s = settings();
        // The version image turns visible only once the version answer has come and names an
        // update.
        assertTrue(TestApp.idleUntil(() -> s.findViewById(R.id.version_img).getVisibility() == View.VISIBLE, 10000));
        s.findViewById(R.id.current_version).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(server.store.setting("appVersionName"), ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
        assertEquals(server.store.setting("appUpdateContent"), ((TextView) dialog.findViewById(R.id.version_content)).getText().toString());
        dialog.findViewById(R.id.version_yes).performClick();
        // Tapping yes starts an ACTION_VIEW intent whose data is the store's download url.
        Intent download = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.store.setting("appDownloadUrl"), download.getDataString());
    }

    @Test
    public void versionRowWithoutAnAnswer() throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        // With the server stopped right after start, the settings screen's version request gets no
        // answer; the 1000 ms lets that request fail.
        server.stop();
        Dialog before = ShadowDialog.getLatestDialog();
        ActivitySetting s = TestApp.launch(ActivitySetting.class, new Intent());
        TestApp.idleUntil(() -> false, 1000);
        s.findViewById(R.id.current_version).performClick();
        // The dialog from before is compared by identity, so any new dialog, even one that looks
        // the same, fails the check.
        assertSame("no update known: no update dialog", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void faqAndAbout() throws Exception {
        ActivitySetting s = settings();
        s.findViewById(R.id.aways_question).performClick();
        Intent faq = TestApp.waitForStart(WebviewActivity.class, 10000);
        assertEquals("常见问题", faq.getStringExtra("title"));
        // The FAQ url is fetched from the server, and its body is read as UTF-8 to look for the
        // expected text.
        try (InputStream in = new URL(faq.getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("如何修改密码"));
        }
        s.findViewById(R.id.aboutOur).performClick();
        AboutOurActivity about = TestApp.open(AboutOurActivity.class);
        assertTrue(TestApp.texts(about.getWindow().getDecorView()).contains("关于我们"));
    }

    @Test
    public void changePassword() throws Exception {
        ActivitySetting s = settings();
        s.findViewById(R.id.re_my_accout).performClick();
        ActivityAccoutsecurity security = TestApp.open(ActivityAccoutsecurity.class);
        TextView mima = security.findViewById(R.id.mima_Tv);
        // The password row's label only appears once the account data has come, so the test waits
        // for it.
        assertTrue(TestApp.idleUntil(() -> mima.getText().toString().equals("修改密码"), 10000));
        assertEquals("13800000001", ((TextView) security.findViewById(R.id.my_numphone)).getText().toString());
        security.findViewById(R.id.re_my_passset).performClick();
        ActivityChangePass change = TestApp.open(ActivityChangePass.class);
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.tv_title)).getText().toString());

        // Asking for a code makes the server store a verifyCodes row of type set_password for the
        // phone; the test reads the code back from there.
        change.findViewById(R.id.input_verify_codeBtn).performClick();
        assertTrue(TestApp.idleUntil(() -> server.store.find("verifyCodes", "phone", "13800000001") != null, 10000));
        String code = server.store.find("verifyCodes", "phone", "13800000001").get("code").getAsString();
        assertEquals("set_password", server.store.find("verifyCodes", "phone", "13800000001").get("type").getAsString());
        EditText codeEt = change.findViewById(R.id.verty_et);
        // An "x" prefix makes the code wrong, so the server refuses it and the password group
        // stays hidden.
        codeEt.setText("x" + code);
        change.findViewById(R.id.reset_password_next).performClick();
        assertTrue(TestApp.idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, change.findViewById(R.id.password_group).getVisibility());

        codeEt.setText(code);
        change.findViewById(R.id.reset_password_next).performClick();
        View group = change.findViewById(R.id.password_group);
        assertTrue(TestApp.idleUntil(() -> group.getVisibility() == View.VISIBLE, 10000));
        EditText password = change.findViewById(R.id.password_et);
        // an empty password is refused before any request; the field can be typed into again
        password.requestFocus();
        change.findViewById(R.id.reset_password_ok).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(password.isFocusable());
        // a reset the server refuses (the verification has lapsed) leaves the field open too
        JsonObject identity = server.store.table("identities").get(0);
        server.store.remove("identities", identity);
        password.requestFocus();
        password.setText("abc789");
        change.findViewById(R.id.reset_password_ok).performClick();
        assertTrue(TestApp.idleUntil(() -> "验证已失效，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(password.isFocusable());
        assertFalse(change.isFinishing());
        server.store.insert("identities", identity);
        password.requestFocus();
        change.findViewById(R.id.reset_password_ok).performClick();
        // A successful reset finishes the activity, and the store must then hold the new password
        // for user 1001.
        assertTrue(TestApp.idleUntil(change::isFinishing, 10000));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc789", server.store.find("users", "id", "1001").get("password").getAsString());

        UserInfoSpUtils.saveIsHasLogin(change, false);
        try {
            TestApp.signIn("13800000001", "123456");
            fail("the old password still works");
        } catch (AssertionError expected) {
        }
        TestApp.signIn("13800000001", "abc789");
    }

    @Test
    public void logout() throws Exception {
        ActivitySetting s = settings();
        // Signing in opened exactly one session; the logout tap finishes settings at once, while
        // the end of the session on the server is awaited.
        assertEquals(1, server.store.sessions.size());
        s.findViewById(R.id.btn_my_login_out).performClick();
        assertTrue(s.isFinishing());
        assertTrue("the session ends", TestApp.idleUntil(() -> server.store.sessions.isEmpty(), 10000));
        // Cookies are checked in two places: the persistent cookie store and the cookie store of
        // the HTTP client's own context, read from HttpClientUtil's static "client" field.
        assertTrue(new PersistentCookieStore(main).getCookies().isEmpty());
        Field client = HttpClientUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        CookieStore cookies = (CookieStore) ((AsyncHttpClient) client.get(null)).getHttpContext().getAttribute("http.cookie-store");
        assertTrue("the client's own cookies are gone", TestApp.idleUntil(() -> cookies.getCookies().isEmpty(), 10000));
        // Locally, the login flag and token are cleared, and the mine tab switches to its
        // signed-out header.
        assertFalse(UserInfoSpUtils.getIsHasLogin(main));
        assertEquals(null, UserInfoSpUtils.getToken(main));
        assertEquals("未登录，请点击登录", ((TextView) main.findViewById(R.id.tv_mine_desc)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_my_shoulogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_my_num).getVisibility());

        // The resume row needs a user, so it must lead to login; the store still has no session
        // afterwards.
        main.findViewById(R.id.line_mine_jianli).performClick();
        assertNotNull("a call that needs a user goes to login", TestApp.waitForStart(LoginActivity.class, 10000));
        assertTrue("no cookie of the old session is sent", server.store.sessions.isEmpty());
    }

    @Test
    public void logoutWithoutNetworkDropsThePushAlias() throws Exception {
        ActivitySetting s = settings();
        // After sign-in, the push alias saved in these preferences is the user's id; a logout with
        // the server stopped must still set it to an empty string.
        SharedPreferences push = s.getSharedPreferences("jpush_stub", 0);
        assertEquals("1001", push.getString("alias", null));
        server.stop();
        s.findViewById(R.id.btn_my_login_out).performClick();
        TestApp.idleUntil(() -> false, 1000);
        assertEquals("", push.getString("alias", null));
    }
}
