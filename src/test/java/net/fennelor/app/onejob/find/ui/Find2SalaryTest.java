/*
 * Robolectric tests drive the payslip screens against a StubServer: sign in, open the Find tab,
 * tap the salary entry, then check the salary home pager, the photo upload screen, the month list
 * and a few side screens. Most tests begin with salaryHome, which stores a fresh server and
 * MainActivity in the fields and waits until the requested pager page has a view. Later assertions
 * read what the stub recorded through server.store, so that setup must run first. page and text
 * are shared lookups: page finds a pager fragment by its "position" argument, and text reads a
 * TextView's string. Waiting is done by polling TestApp.idleUntil with a timeout.
 */
package net.fennelor.app.onejob.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Payslips, from the Find tab's 工资条 entry. */
@RunWith(RobolectricTestRunner.class)
public class Find2SalaryTest {
    /**
     * Set by each test's setup; tests inspect server.store afterwards to see the hasPic flags and
     * stored images the app's requests left behind.
     */
    private StubServer server;
    private MainActivity main;

    /** The salary home from the 工资条 entry, turned to the given company's page. */
    private SalaryHomeActivity salaryHome(int pageIndex) throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        main.showTab(MainActivity.TAB_FIND);
        // The condition never holds, so this just idles the looper for 500 ms to let the Find tab
        // settle before the click; the false result is ignored on purpose.
        TestApp.idleUntil(() -> false, 500);
        main.findViewById(R.id.find_salary).performClick();
        SalaryHomeActivity home = TestApp.open(SalaryHomeActivity.class);
        ViewPager pager = home.findViewById(R.id.salary_viewpager);
        // The pager's adapter exists only after the server has answered, so setCurrentItem before
        // this point would have no pages to move to.
        assertTrue(TestApp.idleUntil(() -> pager.getAdapter() != null, 10000));
        // Passing false for smoothScroll switches pages at once instead of animating, so the next
        // wait only has to cover fragment creation.
        pager.setCurrentItem(pageIndex, false);
        // The fragment can exist before its view does; both are checked because callers
        // immediately call getView() on it.
        assertTrue(TestApp.idleUntil(() -> page(home, pageIndex) != null && page(home, pageIndex).getView() != null, 10000));
        return home;
    }

    /**
     * Searches the activity's fragments instead of asking the pager, matching the "position"
     * argument; the -1 default never equals a real index, and null means that page's fragment is
     * not created yet, which the callers poll for.
     */
    static Fragment page(SalaryHomeActivity home, int i) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SalaryViewpagerFragment && f.getArguments().getInt("position", -1) == i) return f;
        }
        return null;
    }

    /**
     * The cast requires the id to name a TextView inside v; getText is turned into a String so it
     * compares with assertEquals.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void entryOpensNoSalaryOrSalaryHome() throws Exception {
        // Here the first sign-in uses an account other than the one salaryHome uses, and the
        // salary entry leads to NoSalaryActivity.
        server = TestApp.server();
        main = TestApp.start(server);
        TestApp.signIn("13800000002", "654321");
        main.showTab(MainActivity.TAB_FIND);
        TestApp.idleUntil(() -> false, 500);
        main.findViewById(R.id.find_salary).performClick();
        assertNotNull(TestApp.waitForStart(NoSalaryActivity.class, 10000));
        // Signing in again as salaryHome's account from the same MainActivity makes the same
        // button open SalaryHomeActivity, so the choice is made at each tap from the current
        // sign-in.
        TestApp.signIn("13800000001", "123456");
        main.findViewById(R.id.find_salary).performClick();
        assertNotNull(TestApp.waitForStart(SalaryHomeActivity.class, 10000));
    }

    @Test
    public void salaryHomeTwoCompaniesPagesDotsStepping() throws Exception {
        SalaryHomeActivity home = salaryHome(0);
        ViewPager pager = home.findViewById(R.id.salary_viewpager);
        RadioGroup dots = home.findViewById(R.id.inditor_group);
        // Two companies give two pages and one indicator dot per page, and the first dot starts
        // checked.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        View first = page(home, 0).getView();
        assertEquals("苏州恒达精密机械有限公司", text(first, R.id.salary_company));
        assertEquals("2024-04", text(first, R.id.salary_month));
        assertEquals("6300", text(first, R.id.salary_monthSalary));
        assertEquals("12400", text(first, R.id.salary_totalSalary));
        // Despite its id, salary_lastyear steps one month back: 2024-04 becomes 2024-03, and
        // salary_nextyear brings it back to 2024-04.
        first.findViewById(R.id.salary_lastyear).performClick();
        assertEquals("2024-03", text(first, R.id.salary_month));
        first.findViewById(R.id.salary_nextyear).performClick();
        assertEquals("2024-04", text(first, R.id.salary_month));

        pager.setCurrentItem(1, false);
        // The dots follow the pager through its page-change callback, so the check is polled
        // rather than asserted at once.
        assertTrue(TestApp.idleUntil(() -> ((RadioButton) dots.getChildAt(1)).isChecked(), 10000));
        assertTrue(TestApp.idleUntil(() -> page(home, 1) != null && page(home, 1).getView() != null, 10000));
        View second = page(home, 1).getView();
        assertEquals("苏州华星电子有限公司", text(second, R.id.salary_company));
        assertEquals("10200", text(second, R.id.salary_totalSalary));
        // Two back steps on the second page reach 2023-12, and the separate year label switches to
        // 2023 along with the month.
        second.findViewById(R.id.salary_lastyear).performClick();
        second.findViewById(R.id.salary_lastyear).performClick();
        assertEquals("2023-12", text(second, R.id.salary_month));
        assertEquals("2023年度", text(second, R.id.salary_year));
        home.findViewById(R.id.salary_addsalary).performClick();
        // waitForStart returns the started Intent; with the pager on the second page the photo
        // screen receives that company's id, "301".
        Intent photo = TestApp.waitForStart(SalaryPhotoActivity.class, 10000);
        assertEquals("301", photo.getStringExtra("companyId"));
    }

    /** Adds a photo through the gallery pick: the picker's answer fed back as its result. */
    private void pickPhoto(SalaryPhotoActivity a) throws Exception {
        // Despite its id, the photo_camera item in the chooser dialog starts a gallery pick, so
        // the test expects ACTION_GET_CONTENT.
        a.findViewById(R.id.photo_salary_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 8×8 JPEG on disk, so any code that opens or decodes the chosen file finds a valid
        // image.
        File jpg = File.createTempFile("payslip", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // Hands the picker's Intent back to the activity's onActivityResult as a successful result
        // carrying the temp file's Uri.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    /** The device's media store, as far as a camera intent needs it: it scans the capture's file. */
    static class MediaScan extends ContentProvider {
        /**
         * Every method name gets the same Bundle with a content Uri under EXTRA_STREAM; query,
         * insert, update and delete answer null or 0, so only call carries data.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        /**
         * Returning true marks the provider as loaded when Robolectric creates it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void uploadPayslipForAPickedMonth() throws Exception {
        SalaryHomeActivity home = salaryHome(0);
        home.findViewById(R.id.salary_addsalary).performClick();
        SalaryPhotoActivity a = TestApp.open(SalaryPhotoActivity.class);
        // salaryHome(0) was on the first company, so the photo screen's company label shows that
        // company's name.
        assertEquals("苏州恒达精密机械有限公司", text(a.getWindow().getDecorView(), R.id.photo_salary_compny));
        a.findViewById(R.id.salary_photo_year).performClick();
        // The picker dialog's layout is reached by position: content child 0 is its root, the
        // root's child 1 is the WheelView, and the root's child 0 is a bar whose child 1 applies
        // the choice.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) picker.getChildAt(0);
        WheelView wheel = (WheelView) root.getChildAt(1);
        // Two months are offered; choosing item 1 and applying sets the date field to 2024-03.
        assertEquals(2, wheel.getAdapter().getItemsCount());
        wheel.setCurrentItem(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("2024-03", text(a.getWindow().getDecorView(), R.id.salary_date));
        pickPhoto(a);
        a.findViewById(R.id.find2_salary_submit).performClick();
        // The upload finishes asynchronously, so the activity's finishing state is polled before
        // checking the toast and the stub.
        assertTrue(TestApp.idleUntil(a::isFinishing, 5000));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The stub recorded the upload against slip 6005: hasPic turned to 1 and an image was
        // stored under salary/6005.jpg.
        assertEquals(1, server.store.find("salaries", "id", "6005").get("hasPic").getAsInt());
        assertNotNull(server.store.images.get("salary/6005.jpg"));
    }

    @Test
    public void submitWithoutPictureRefusedThenCoverAMonth() throws Exception {
        SalaryHomeActivity home = salaryHome(1);
        home.findViewById(R.id.salary_addsalary).performClick();
        SalaryPhotoActivity a = TestApp.open(SalaryPhotoActivity.class);
        // With no picture chosen, submit is refused with a toast, the activity stays open and no
        // image reaches the stub for slip 6004.
        a.findViewById(R.id.find2_salary_submit).performClick();
        assertTrue(TestApp.idleUntil(() -> "请上传图片".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(a.isFinishing());
        assertNull(server.store.images.get("salary/6004.jpg"));
        // Clearing toasts ensures the later poll matches a new refusal instead of the one already
        // shown.
        ShadowToast.reset();
        // The capture branch below runs with external storage reported as mounted and a provider
        // registered under the media store authority.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaScan.class).create(media);
        a.findViewById(R.id.photo_salary_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_photo).performClick();
        // A cancelled capture returns no data, so the activity should still hold no picture and
        // the next submit is refused again.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.find2_salary_submit).performClick();
        assertTrue("a cancelled capture is no picture", TestApp.idleUntil(() -> "请上传图片".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No AlertDialog has appeared, which shows the refusal came before any question about
        // replacing an existing slip.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        pickPhoto(a);
        a.findViewById(R.id.find2_salary_submit).performClick();
        // With a picture, submit first asks through an AlertDialog whose text contains the cover
        // prompt; only its positive button goes on to upload.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(ask.getWindow().getDecorView()).contains("覆盖薪资单"));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.idleUntil(a::isFinishing, 5000));
        assertNotNull(server.store.images.get("salary/6004.jpg"));
    }

    @Test
    public void monthViewYearArrowsViewAndDelete() throws Exception {
        SalaryHomeActivity home = salaryHome(1);
        // Tapping the page's content image opens the month list for that company.
        page(home, 1).getView().findViewById(R.id.salary_content_imag).performClick();
        MonthSalaryActivity month = TestApp.open(MonthSalaryActivity.class);
        ListView lv = month.findViewById(R.id.month_salary_lv);
        // The list is filled after the server answers; it then holds 12 rows, one per month.
        assertTrue(TestApp.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12, 10000));
        assertEquals("2024年度", text(month.getWindow().getDecorView(), R.id.month_salary_text));
        // Row 10 shows its amount and row 0 shows the no-data text, so months without a slip still
        // get a row.
        assertEquals("5000", text(lv.getAdapter().getView(10, null, lv), R.id.salary_item_salary));
        assertEquals("无数据", text(lv.getAdapter().getView(0, null, lv), R.id.salary_item_salary));

        // Tapping a row with a slip opens a dialog: photo_dialog_photo here shows the large image,
        // while photo_camera below deletes the slip.
        lv.performItemClick(null, 10, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_photo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.salary_large_image));

        month.findViewById(R.id.month_salary_lastYear).performClick();
        assertEquals("2023年度", text(month.getWindow().getDecorView(), R.id.month_salary_text));
        // The label changes at once but the rows reload from the server, so 2023's first row is
        // polled until it shows 5600.
        assertTrue(TestApp.idleUntil(() -> "5600".equals(text(lv.getAdapter().getView(0, null, lv), R.id.salary_item_salary)), 10000));
        lv.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        assertTrue(TestApp.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Deleting clears hasPic for slip 6002 on the stub rather than removing the record.
        assertEquals(0, server.store.find("salaries", "id", "6002").get("hasPic").getAsInt());
        month.findViewById(R.id.month_salary_nextYear).performClick();
        assertEquals("2024年度", text(month.getWindow().getDecorView(), R.id.month_salary_text));
    }

    @Test
    public void yearArrowBeforeTheAnswerAndAYearWithoutSlips() throws Exception {
        SalaryHomeActivity home = salaryHome(1);
        page(home, 1).getView().findViewById(R.id.salary_content_imag).performClick();
        Intent intent = TestApp.waitForStart(MonthSalaryActivity.class, 10000);
        MonthSalaryActivity month;
        // While the lock is held the activity starts and the year arrow is tapped, so the tap
        // lands before the first answer; the label still moves to 2023 right away.
        synchronized (server.store) { // a slow server: the tap comes before its first answer
            month = TestApp.launch(MonthSalaryActivity.class, intent);
            month.findViewById(R.id.month_salary_lastYear).performClick();
        }
        assertEquals("2023年度", text(month.getWindow().getDecorView(), R.id.month_salary_text));
        ListView lv = month.findViewById(R.id.month_salary_lv);
        // Idling 1.5 s lets the answers to both requests arrive before stepping forward again.
        TestApp.idleUntil(() -> false, 1500);
        month.findViewById(R.id.month_salary_nextYear).performClick();
        // After stepping forward the list settles on 2024's data, with 5000 at row 10.
        assertTrue(TestApp.idleUntil(() -> "5000".equals(text(lv.getAdapter().getView(10, null, lv), R.id.salary_item_salary)), 10000));
        // the 2023 slips withdrawn on the server meanwhile
        server.store.remove("salaries", server.store.find("salaries", "id", "6001"));
        // With both 2023 slips removed from the stub, the next step back finds no data and shows
        // the no-salary group instead of the list.
        server.store.remove("salaries", server.store.find("salaries", "id", "6002"));
        month.findViewById(R.id.month_salary_lastYear).performClick();
        assertTrue(TestApp.idleUntil(() -> month.findViewById(R.id.salary_no_salarygroup).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void largeImageAndJiabanScreensOpen() throws Exception {
        server = TestApp.server();
        TestApp.start(server);
        // Opened directly with an Intent, with no sign-in, only to check that these screens build
        // their views.
        LargeImageActivity large = TestApp.launch(LargeImageActivity.class, new Intent().putExtra("salrayId", "6002"));
        assertNotNull(large.findViewById(R.id.imag));
        RecordJiaBanActivity jiaban = TestApp.launch(RecordJiaBanActivity.class, new Intent());
        // The settings button on the overtime screen opens RecordJiabanSalarySet.
        jiaban.findViewById(R.id.record_jiabansalary_set).performClick();
        assertNotNull(TestApp.open(RecordJiabanSalarySet.class));
    }
}
