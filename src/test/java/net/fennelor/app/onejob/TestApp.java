package net.fennelor.app.onejob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.fragment.JobDetailFragment;
import net.fennelor.app.onejob.login.LoginInnerResponseHandler;
import net.fennelor.app.onejob.service.BackaloneService;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/** Test helpers: the stand-in server, the app's start, waiting for the network, reading screens. */
public final class TestApp {
    private static StubServer server;

    /** A fresh stand-in server for each test, so the store starts from the seed. */
    public static StubServer server() throws Exception {
        // a new process: the statics a test may leave behind start over
        JobDetailFragment.ifFromBaoming = false;
        // earlier tests' screens are never destroyed, so they stay on EventBus and would answer this one's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (server != null) server.stop();
        server = new StubServer(0).start();
        return server;
    }

    /** The host's part: the permissions granted, and a bind of BackaloneService reaching a created service. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SplashActivity.PERMISSIONS);
        Intent bind = new Intent(app, BackaloneService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BackaloneService.class), Robolectric.setupService(BackaloneService.class).onBind(bind));
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and returns that intent. */
    public static Intent waitForStart(Class<? extends Activity> type, long timeoutMs) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent i; (i = nextStarted()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Waits for the app to start an activity of the given class, and runs it. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = waitForStart(type, 10000);
        if (intent == null) throw new AssertionError(type.getSimpleName() + " was not started");
        T activity = launch(type, intent);
        idleUntil(() -> false, 300);
        return activity;
    }

    /** Signs in through the app's own password login (authentic1.json, LoginInnerResponseHandler). */
    public static void signIn(String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        params.put("device", UserInfoSpUtils.getImei(app));
        boolean[] done = new boolean[1];
        HttpClientUtil.post(app, ApiConstant.LOGIN_URL, params,
                new LoginInnerResponseHandler(app) {
                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                });
        idleUntil(() -> done[0], 10000);
        if (!UserInfoSpUtils.getIsHasLogin(app)) throw new AssertionError("sign-in failed");
    }

    /** From the launcher to MainActivity on the given server. */
    public static MainActivity start(StubServer s) {
        grantPermissions();
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("url", s.commonJson());
        print(launch(SplashActivity.class, splash));
        Intent main = waitForStart(MainActivity.class, 15000);
        if (main == null) throw new AssertionError("MainActivity was not started");
        MainActivity activity = launch(MainActivity.class, main);
        idleUntil(() -> false, 300);
        return activity;
    }

    /** The visible texts of a screen, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    public static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView()));
    }
}
