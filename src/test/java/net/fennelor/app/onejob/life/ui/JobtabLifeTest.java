/*
 * Drives the main activity's life tab against the test server and checks what it shows against the
 * server's store. The test first checks the tab switch and the size of the recommended grid. It
 * then checks that there is one section per type parsed from the service_type.xml asset, in that
 * order, each holding that type's services. A tap on the first section's second service opens the
 * web page activity; the test reads the serviceId back out of its url, finds that service in the
 * store and checks its type, the url, the title, the loaded page and its body. It ends with Back
 * over web history, an unviewable download, and the recommended grid opening the same page.
 */
package net.fennelor.app.onejob.life.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.job.FromBannerWebViewActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.stub.Store;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.PullDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The life part of the job tab: service sections by type, the recommended ones, a service's page. */
@RunWith(RobolectricTestRunner.class)
public class JobtabLifeTest {

    @Test
    public void sectionsRecommendedAndServicePage() throws Exception {
        // The app and the assertions read the same store, so every expected count below is taken
        // from the store at the time of the check.
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        main.findViewById(R.id.tab_life).performClick();
        View life = main.findViewById(R.id.life_tab_content);
        assertEquals(View.VISIBLE, life.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.work_tab_content).getVisibility());

        GridView recommended = main.findViewById(R.id.gv_life_recommand);
        // The adapter is only set once the answer has come, so the test waits up to 10 s for it;
        // if it never comes, the test fails here rather than throwing a null pointer below.
        assertTrue(TestApp.idleUntil(() -> recommended.getAdapter() != null, 10000));
        // A service counts as recommended only if it has a "recommend" field that is true; has()
        // is checked first, so records without the field are skipped instead of failing in
        // getAsBoolean.
        List<JsonObject> rec = server.store.where("services", s -> s.has("recommend") && s.get("recommend").getAsBoolean());
        assertEquals(rec.size(), recommended.getAdapter().getCount());

        // one block per type of service_type.xml, in its order, holding that type's services
        LinearLayout sections = main.findViewById(R.id.line_servicesContanier);
        List<DataDictBean> types = PullDemo.getpull("assets/service_type.xml");
        assertEquals(types.size(), sections.getChildCount());
        GridView grid = null;
        // Both title and grid are checked per index, so a block out of order fails on its name
        // even if the counts match.
        for (int i = 0; i < types.size(); i++) {
            View block = sections.getChildAt(i);
            assertEquals(types.get(i).getName(), ((TextView) block.findViewById(R.id.tv_service_title)).getText().toString());
            GridView g = block.findViewById(R.id.gv_serviceitem);
            String type = types.get(i).getId();
            // Each section's grid loads on its own and is waited on separately; g and type are
            // fresh locals in each pass because the lambdas need effectively final values, and
            // grid is reassigned.
            assertTrue(TestApp.idleUntil(() -> g.getAdapter() != null, 10000));
            assertEquals(server.store.where("services", s -> type.equals(Store.text(s, "type"))).size(), g.getAdapter().getCount());
            // Keeps the first section's grid for the tap below; it stays null only when there are
            // no types, and then the click throws.
            if (i == 0) grid = g;
        }
        String screen = TestApp.texts(sections);
        // The gathered text of the container must open with the first type's name, so nothing
        // shows above the first section's title.
        assertTrue(screen, screen.startsWith(types.get(0).getName() + " | "));

        // a tap on a service opens its page with its title
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        FromBannerWebViewActivity web = TestApp.open(FromBannerWebViewActivity.class);
        String url = web.getIntent().getStringExtra("url");
        // The id is everything after "serviceId=", so a url ending in "?serviceId=42" gives "42";
        // the exact url check two lines down confirms that no other parameter follows.
        String id = url.substring(url.indexOf("serviceId=") + "serviceId=".length());
        JsonObject service = server.store.find("services", "id", id);
        assertEquals(types.get(0).getId(), Store.text(service, "type"));
        assertEquals(ApiConstant.SERVICE_REDRIECT_URL + "?serviceId=" + id, url);
        assertEquals(Store.text(service, "title"), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_job)).getLastLoadedUrl());
        // The page is also fetched straight from the server, to check that its body carries the
        // service's title.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(Store.text(service, "title")));

        // Back after a link inside the page returns to the page; a download no app can view changes nothing
        WebView webView = web.findViewById(R.id.wb_job);
        // Two history entries, the page and a link followed from it, so Back has somewhere to go
        // inside the WebView instead of closing the activity.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(url + "&page=2");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
        assertEquals(url, webView.getOriginalUrl());
        // With activity checking on, a start that no activity resolves throws, so a download
        // listener that lets that escape fails the test; the finally turns the checking off again
        // for the steps after it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            // The apk MIME type is one that no registered activity can view; the last argument is
            // the content length.
            shadowOf(webView).getDownloadListener().onDownloadStart(url + "&file=a.apk", "", "", "application/vnd.android.package-archive", 1);
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertFalse(web.isFinishing());

        // the recommended ones open their pages the same way
        recommended.performItemClick(recommended.getAdapter().getView(0, null, recommended), 0, 0);
        // waitForStart gives back the intent rather than an activity, so only its extras are
        // checked; rec.get(0) assumes the grid keeps the store's order.
        android.content.Intent open = TestApp.waitForStart(FromBannerWebViewActivity.class, 10000);
        assertEquals(ApiConstant.SERVICE_REDRIECT_URL + "?serviceId=" + Store.text(rec.get(0), "id"), open.getStringExtra("url"));
        assertEquals(Store.text(rec.get(0), "title"), open.getStringExtra("name"));
    }
}
