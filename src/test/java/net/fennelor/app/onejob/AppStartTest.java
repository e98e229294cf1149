/*
 * Robolectric tests of the app's start path against a StubServer. The splash fetches common.json,
 * fills the URLs in ApiConstant and starts MainActivity with its four tabs. Other tests cover the
 * retry button shown when that fetch fails, the two ways TestActivity starts the splash, and a
 * request that is replayed after a token login once the server has dropped the session.
 */
package net.fennelor.app.onejob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.net.ServerSocket;

import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, common.json, MainActivity with its tabs (also the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        // TestApp.start then runs the splash against this server, so every URL the app uses points
        // at it.
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.print(main);
        // jsonSrc must have been taken from this server's common.json, and both image URLs must be
        // built on imgSrc.
        assertTrue(ApiConstant.jsonSrc.startsWith(server.base()));
        assertTrue(ApiConstant.POST_PIC.startsWith(ApiConstant.imgSrc) && ApiConstant.COMPANY_IMG.startsWith(ApiConstant.imgSrc));
        assertEquals(MainActivity.TAB_JOB, main.getCurrentTab());
        String screen = TestApp.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("工作") && screen.contains("发现") && screen.contains("消息") && screen.contains("我的"));
        assertNotNull("the background service is bound", MainActivity.backaloneService);
        // The loop passes every int from TAB_FIND through TAB_MINE to showTab. idleUntil with a
        // condition that never holds simply idles the looper for 500 ms, so each tab can load
        // before it is printed.
        for (int tab = MainActivity.TAB_FIND; tab <= MainActivity.TAB_MINE; tab++) {
            main.showTab(tab);
            TestApp.idleUntil(() -> false, 500);
            TestApp.print(main);
        }
    }

    @Test
    public void retryButtonAfterFailedCommonJson() throws Exception {
        int port;
        // Binding port 0 yields a free port. The socket closes at once, so nothing listens there
        // and the splash's fetch of common.json fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TestApp.grantPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("url", "http://127.0.0.1:" + port + "/app-json/common.json");
        SplashActivity splash = TestApp.launch(SplashActivity.class, intent);
        View retry = splash.findViewById(R.id.splash_chongshi);
        // Waits up to 10 s for the failed fetch to show the retry button.
        assertTrue("retry shows", TestApp.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 10000));
        TestApp.print(splash);

        // The server starts only after the failure and on the same port, so the click on retry
        // reaches it.
        StubServer server = new StubServer(port).start();
        try {
            retry.performClick();
            assertNotNull(TestApp.waitForStart(MainActivity.class, 15000));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop();
        }
    }

    @Test
    public void testActivityDefaultAndTypedUrl() throws Exception {
        StubServer server = TestApp.server();
        // The default button must carry this server's URL, so the splash it starts can reach the
        // server.
        ApiConstant.commonJsonSrc = server.commonJson();
        TestActivity test = TestApp.launch(TestActivity.class, new Intent());
        test.findViewById(R.id.btn_default).performClick();
        Intent splash = TestApp.waitForStart(SplashActivity.class, 10000);
        assertEquals(server.commonJson(), splash.getStringExtra("url"));
        assertTrue(SplashActivity.envProcessed);

        // The flag is cleared so the last assertion proves the second start set it again.
        SplashActivity.envProcessed = false;
        ((android.widget.EditText) test.findViewById(R.id.et_url)).setText(server.base() + "/app-json/common.json");
        test.findViewById(R.id.btn_jump).performClick();
        splash = TestApp.waitForStart(SplashActivity.class, 10000);
        assertEquals(server.base() + "/app-json/common.json", splash.getStringExtra("url"));
        assertTrue("the typed URL is used, the picker is not shown again", SplashActivity.envProcessed);
    }

    @Test
    public void reLoginByTokenAndReplayOnExpiredSession() throws Exception {
        StubServer server = TestApp.server();
        TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        // The server forgets every session but keeps the device's token. The next post must
        // therefore log in by token and send the request again.
        server.store.sessions.clear();
        // A one-element array lets the anonymous handler hand its bean back to the test while the
        // variable stays effectively final.
        BaseBean[] answer = new BaseBean[1];
        HttpClientUtil.post(RuntimeEnvironment.getApplication(), ApiConstant.MY, null, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                answer[0] = bean;
            }
        });
        assertTrue(TestApp.idleUntil(() -> answer[0] != null, 10000));
        assertEquals("the request is replayed after the token login", 1, answer[0].getSuccess());
        // The only session left is the one the token login made, and it maps to user 1001.
        assertEquals("1001", server.store.sessions.values().iterator().next());
    }
}
