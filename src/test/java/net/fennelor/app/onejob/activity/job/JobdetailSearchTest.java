/*
 * Tests of the job search screen, run against the stub server. openSearch starts MainActivity,
 * clicks the search icon and waits for the seven label chips. The first test then covers a label
 * search, typed tips, a tip's result, the result's agency tab, the history filter and the clear
 * button. The second test covers Enter searches and an empty result. Both tests read the same
 * list, search_lv_tips, which shows either tips or JobEntity results; names() tells the two apart
 * by returning null while tips are shown.
 */
package net.fennelor.app.onejob.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.fragment.SourceComanyFragment;
import net.fennelor.app.onejob.helper.db.DbHelper;
import net.fennelor.app.onejob.widget.DynamicTagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job search from the 工作 tab's search icon: labels (work9), tips (work10), results (work11, work7), history. */
@RunWith(RobolectricTestRunner.class)
public class JobdetailSearchTest {

    private SearchJobActivity openSearch() throws Exception {
        MainActivity main = TestApp.start(TestApp.server());
        main.findViewById(R.id.iv_search).performClick();
        SearchJobActivity search = TestApp.open(SearchJobActivity.class);
        DynamicTagFlowLayout labels = (DynamicTagFlowLayout) search.findViewById(R.id.flowlayout);
        // Waiting for exactly 7 chips shows the labels came back from the server, and it fixes the
        // chip order that the test relies on when it takes chip 3.
        assertTrue("labels shown", TestApp.idleUntil(() -> labels.getChildCount() == 7, 10000));
        return search;
    }

    @Test
    public void labelTipAndHistorySearchAndTheHistoryKept() throws Exception {
        SearchJobActivity search = openSearch();
        DbHelper db = new DbHelper(search);
        // Ten older entries plus the two searches below make 12 history rows, so the 10-row cap
        // shows: 包装工, 电工 and 旧搜索10 down to 旧搜索3 fit, and 旧搜索2 and 旧搜索1 drop out.
        for (int i = 1; i <= 10; i++) db.insertHistoryData("旧搜索" + i, "NAME");
        DynamicTagFlowLayout labels = (DynamicTagFlowLayout) search.findViewById(R.id.flowlayout);
        ListView results = (ListView) search.findViewById(R.id.search_lv_tips);

        // a label: 电工 (NAME)
        View chip = labels.getChildAt(3);
        // The tip check below shows that texts joins a view's texts with " | "; the replace drops
        // the separator left on the chip's text.
        assertEquals("电工", TestApp.texts(chip).replace(" |", ""));
        chip.performClick();
        assertTrue(TestApp.idleUntil(() -> List.of("电工").equals(names(results)), 10000));

        // tips while typing, then a tip searches
        EditText et = (EditText) search.findViewById(R.id.et_search);
        et.performClick();
        // The condition never holds, so this just idles a full second and lets the field's click
        // settle before text is typed.
        TestApp.idleUntil(() -> false, 1000);
        et.setText("包装");
        // The first tip row starts with the job name followed by its match count, here one result.
        assertTrue("tips", TestApp.idleUntil(() -> results.getCount() > 0 && TestApp.texts(results.getAdapter().getView(0, null, results)).startsWith("包装工 | 1条结果"), 10000));
        // The first click on a tip runs the search and swaps the list to results; the click at 67
        // on the single result opens the detail screen with job_id 5002.
        results.performItemClick(null, 0, 0);
        assertTrue(TestApp.idleUntil(() -> List.of("包装工").equals(names(results)), 10000));
        results.performItemClick(null, 0, 0);
        Intent opened = TestApp.waitForStart(JobDetailActivity.class, 10000);
        assertEquals("5002", opened.getStringExtra("job_id"));
        // the result's 机构 tab shows its agency (work14)
        JobDetailActivity detail = TestApp.launch(JobDetailActivity.class, opened);
        detail.findViewById(R.id.btn_source).performClick();
        // The agency fragment appears asynchronously, so each poll scans the fragments until a
        // SourceComanyFragment has a view to read.
        assertTrue("agency shown", TestApp.idleUntil(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof SourceComanyFragment && f.getView() != null) return "苏州市吴中区东吴北路98号"
                        .equals(((TextView) f.getView().findViewById(R.id.tv_work_adress)).getText().toString());
            }
            return false;
        }, 10000));

        // the history: the 10 newest, filtered by the typed text
        ListView history = (ListView) search.findViewById(R.id.search_listView);
        et.setText("");
        // With the text empty the whole history shows newest first: the two searches made in this
        // test come before the inserted entries.
        assertTrue(TestApp.idleUntil(() -> items(history).startsWith("[包装工, 电工, 旧搜索10, "), 10000));
        assertEquals(10, history.getCount());
        et.setText("电");
        // Typing 电 filters the history down to the one entry containing it.
        assertTrue(TestApp.idleUntil(() -> items(history).equals("[电工]"), 10000));
        // a history entry searches
        history.performItemClick(null, 0, 0);
        assertTrue(TestApp.idleUntil(() -> List.of("电工").equals(names(results)), 10000));

        // tv_clear empties it
        et.setText("");
        // This waits for the unfiltered list to come back before the clear, so the 0 below comes
        // from the clear and not from a filter.
        TestApp.idleUntil(() -> history.getCount() == 10, 10000);
        search.findViewById(R.id.tv_clear).performClick();
        assertTrue(TestApp.idleUntil(() -> history.getCount() == 0, 10000));
        // The clear also empties the database, not only the list; an empty query string returns
        // every stored entry.
        assertEquals(0, db.queryHistoryData("").size());
    }

    @Test
    public void enterSearchesTheTypedTextAndAnEmptyResult() throws Exception {
        SearchJobActivity search = openSearch();
        EditText et = (EditText) search.findViewById(R.id.et_search);
        ListView results = (ListView) search.findViewById(R.id.search_lv_tips);
        et.requestFocus();
        shadowOf(search).setCurrentFocus(et); // Robolectric's getCurrentFocus reads only this
        et.setText("焊");
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(TestApp.idleUntil(() -> List.of("焊工").equals(names(results)), 10000));

        et.requestFocus(); // the user taps the field again: the results cleared its focus
        et.setText("飞行员");
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A non-null result means a JobListAdapter is shown, and an empty one means the search
        // found no job; the visibility check confirms the empty list is still on screen.
        assertTrue("empty result", TestApp.idleUntil(() -> names(results) != null && names(results).isEmpty(), 10000));
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    /**
     * Renders the adapter's items in the List toString form "[a, b]" that the history checks
     * compare as strings.
     */
    private static String items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items.toString();
    }

    /** The job names of the result list, or null while it shows tips. */
    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Tip adapters hold items that are not JobEntity. An empty adapter passes this check, so
        // the adapter type check next decides whether the list is an empty result.
        if (adapter == null || (adapter.getCount() > 0 && !(adapter.getItem(0) instanceof JobEntity))) return null;
        if (!(adapter instanceof net.fennelor.app.onejob.adapter.JobListAdapter)) return null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((JobEntity) adapter.getItem(i)).name);
        return names;
    }
}
