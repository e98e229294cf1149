/*
 * Robolectric tests walk the resume flow from the Mine tab's resume row against a stub server,
 * then check both what the screens show and the fields the stub server stored. resumeRow starts
 * the app, signs in and returns the screen that row opens: AutoPersonActivity for the first seeded
 * account and MyJianLiDetailActivity for the second. Sub-screens and pickers are driven by hand:
 * pick, tap and returned open the started activity, click a list row and feed its result back to
 * the caller, and date fills the date picker dialog. Stored records are read through the
 * null-tolerant text overload for JsonObject rows.
 */
package net.fennelor.app.onejob.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.stub.StubServer;
import net.fennelor.app.onejob.util.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The resume: from the 我的 tab's resume row (my10) to entry, detail, edits, hopes, experiences, certificates. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * Set by resumeRow or by a test's own setup; store assertions read it.
     */
    private StubServer server;

    @Test
    public void manualEntryCreatesTheResume() throws Exception {
        AutoPersonActivity auto = resumeRow("13800000001", "123456", AutoPersonActivity.class);
        auto.findViewById(R.id.auto_hand_btn).performClick();
        PersonMessageActivity person = TestApp.open(PersonMessageActivity.class);
        // Choosing manual entry replaces the auto screen with PersonMessageActivity.
        assertTrue(auto.isFinishing());
        // Each refused step adds one more field, showing that entry checks them in this order:
        // name, gender, native place, nation, birthday, then the ID number format.
        refused(person, R.id.person_entry, "姓名不能为空");
        type(person, R.id.person_name_edit, "王小二");
        refused(person, R.id.person_entry, "请选择性别");
        person.findViewById(R.id.person_mensex).performClick();
        refused(person, R.id.person_entry, "请选择籍贯");
        person.findViewById(R.id.person_place).performClick();
        // Row 1 of the place picker is shown as 安徽省 and row 2 of the nation picker as 回族; the
        // store later holds codes for them, not the names.
        pick(person, SelectorActivity.class, 1);
        assertEquals("安徽省", text(person, R.id.person_place));
        refused(person, R.id.person_entry, "请选择民族");
        person.findViewById(R.id.person_naionTv).performClick();
        pick(person, SelectorActivity.class, 2);
        assertEquals("回族", text(person, R.id.person_naionTv));
        refused(person, R.id.person_entry, "请选择生日");
        date(person.findViewById(R.id.person_birthdayTv), LocalDate.of(1996, 5, 20));
        assertEquals("1996-05-20", text(person, R.id.person_birthdayTv));
        // A ten-digit ID is rejected by format, while the 18-digit one typed next passes.
        type(person, R.id.person_idcardedit, "3205011996");
        refused(person, R.id.person_entry, "请输入正确的身份证号");
        type(person, R.id.person_idcardedit, "320501199605200011");
        person.findViewById(R.id.person_entry).performClick();

        // A successful entry opens the detail screen and finishes the entry screen.
        MyJianLiDetailActivity detail = TestApp.open(MyJianLiDetailActivity.class);
        assertTrue(person.isFinishing());
        loaded(detail);
        String screen = TestApp.texts(detail.getWindow().getDecorView());
        // The detail shows the birthday in parentheses next to the other entered values.
        assertTrue(screen, screen.contains("王小二") && screen.contains("(1996-05-20)") && screen.contains("回族")
                && screen.contains("安徽省") && screen.contains("320501199605200011") && screen.contains("13800000001"));
        JsonObject resume = server.store.find("resumes", "userId", "1001");
        // The store keeps codes, not the shown text: M for the male button, the birthday without
        // dashes, and the codes of the picked nation and place.
        assertEquals("M", text(resume, "gender"));
        assertEquals("19960520", text(resume, "birthday"));
        assertEquals("03", text(resume, "nation"));
        assertEquals("340000", text(resume, "nativePlace"));
    }

    @Test
    public void entryAskedByAJobSignUpGoesBackToTheJob() throws Exception {
        // Set up inline because this entry is reached from a job's sign-up, not from the Mine tab.
        server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        ListView jobs = ((PullToRefreshListView) main.findViewById(R.id.lv_find_poster)).getRefreshableView();
        assertTrue(TestApp.idleUntil(() -> jobs.getAdapter().getCount() > 2, 10000));
        // Opens the job at index 2; the wait above for more than two rows guarantees that index
        // exists.
        jobs.performItemClick(null, 2, 2);
        JobDetailActivity job = TestApp.open(JobDetailActivity.class);
        View signUp = job.findViewById(R.id.entered);
        // Lets the job detail fill in before signing up; whether it does is not asserted.
        TestApp.idleUntil(() -> text(job, R.id.tv_position2).length() > 0, 10000);
        // This user has no resume yet, so the sign-up leads to the resume entry screens.
        signUp.performClick();
        TestApp.open(AutoPersonActivity.class).findViewById(R.id.auto_hand_btn).performClick();
        PersonMessageActivity person = TestApp.open(PersonMessageActivity.class);
        type(person, R.id.person_name_edit, "王小二");
        person.findViewById(R.id.person_women).performClick();
        person.findViewById(R.id.person_place).performClick();
        pick(person, SelectorActivity.class, 0);
        person.findViewById(R.id.person_naionTv).performClick();
        pick(person, SelectorActivity.class, 0);
        date(person.findViewById(R.id.person_birthdayTv), LocalDate.of(2000, 1, 2));
        // An ID ending in X is accepted as well.
        type(person, R.id.person_idcardedit, "32050120000102002X");
        person.findViewById(R.id.person_entry).performClick();
        assertTrue(TestApp.idleUntil(person::isFinishing, 10000));
        // Entry started from a sign-up finishes without opening the resume detail, which leaves
        // the job screen on top.
        assertNull("no resume detail, back to the job", TestApp.nextStarted());
        // The women button stores F, and row 0 of each picker gives the place and nation codes
        // joined in the expected string.
        assertEquals("F|320000|01", text(server.store.find("resumes", "userId", "1001"), "gender") + "|"
                + text(server.store.find("resumes", "userId", "1001"), "nativePlace") + "|"
                + text(server.store.find("resumes", "userId", "1001"), "nation"));
        // The same sign-up button, clicked again now that a resume exists, must create a signups
        // record for user 1001.
        signUp.performClick();
        assertTrue("the sign-up now goes through", TestApp.idleUntil(() -> !server.store.where("signups",
                r -> "1001".equals(text(r, "userId"))).isEmpty(), 10000));
    }

    @Test
    public void idCardScanIsRefused() throws Exception {
        AutoPersonActivity auto = resumeRow("13800000001", "123456", AutoPersonActivity.class);
        // Scanning shows a refusal toast and closes both the camera and auto screens with
        // RESULT_CANCELED and no data, so no further screen starts and no resume is stored.
        auto.findViewById(R.id.iv_idcard_scan).performClick();
        CameraActivity camera = TestApp.open(CameraActivity.class);
        assertEquals("识别授权无效，请手动输入", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing() && auto.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());
        assertNull("no personal info screen follows", TestApp.nextStarted());
        assertNull(server.store.find("resumes", "userId", "1001"));
    }

    @Test
    public void detailShowsTheWholeResume() throws Exception {
        // The second seeded account already has a resume, so the row opens its detail.
        MyJianLiDetailActivity detail = resumeRow("13800000002", "654321", MyJianLiDetailActivity.class);
        loaded(detail);
        String screen = TestApp.texts(detail.getWindow().getDecorView());
        // Every listed string must appear somewhere in the detail's text; the failure message
        // carries the whole screen text for diagnosis.
        for (String shown : new String[]{"李明", "(1995-03-12)", "13800000002", "3年", "34010219950312001X", "未婚",
                "172cm", "大专", "操作工", "汉族", "安徽省", "苏州市", "5000元", "电工", "目前正在找工作",
                "2019.08.01-2023.05.31", "昆山恒达机械有限公司", "2016.07.01-2019.06.30", "低压电工作业证", "2018.09.15"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // Two experience rows and one certificate row are inflated into their containers; the add,
        // change and delete tests start from these counts.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.jldetail_workexperience)).getChildCount());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.jldetail_certificate)).getChildCount());
        assertEquals("安徽省|苏州市", text(detail, R.id.jldetail_native_place) + "|" + text(detail, R.id.jldetail_domicile));
        // The photo is checked through Universal Image Loader's memory cache, matching by prefix
        // so that anything the cache appends after the URI does not matter.
        assertTrue("the photo is loaded", TestApp.idleUntil(() -> {
            for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                if (key.startsWith(ApiConstant.RESUME_PIC + "2001.jpg")) return true;
            }
            return false;
        }, 10000));
    }

    @Test
    public void editBasicInfoIsSavedAndShown() throws Exception {
        MyJianLiDetailActivity detail = resumeRow("13800000002", "654321", MyJianLiDetailActivity.class);
        loaded(detail);
        // The record is changed before the edit screen opens, so that screen's own load already
        // sees no gender.
        server.store.find("resumes", "id", "2001").remove("gender"); // none set: shown as 女
        detail.findViewById(R.id.jldetail_write_basic).performClick();
        MyJianliActivity edit = TestApp.open(MyJianliActivity.class);
        assertTrue(TestApp.idleUntil(() -> text(edit, R.id.jl_name_text).equals("李明"), 10000));
        assertEquals("女", text(edit, R.id.jl_sex_text));
        edit.findViewById(R.id.jl_education_level).performClick();
        // Row 5 of the education picker is shown as 本科 and saved as education 6.
        pick(edit, SelectorActivity.class, 5);
        edit.findViewById(R.id.jl_place_text).performClick();
        // The place is a two-level pick: row 3 of the province list, then row 0 of the city list,
        // shown as 杭州市 and saved as 330100.
        tap(TestApp.open(SelectorActivity.class), 3);
        tap(TestApp.open(SecondSelectActivity.class), 0);
        edit.findViewById(R.id.jl_gangwei_text).performClick();
        SelectorActivity jobs = TestApp.open(SelectorActivity.class);
        // Job class takes two steps: row 1 of the category list opens JobClazzActivity, whose row
        // 1 goes back to the category selector, and that selector's own result is then passed to
        // the edit screen.
        tap(jobs, 1);
        pick(jobs, JobClazzActivity.class, 1);
        returned(edit, jobs);
        edit.findViewById(R.id.jl_jobtime_text).performClick();
        pick(edit, SelectorActivity.class, 5);
        edit.findViewById(R.id.jl_hight_write).performClick();
        // HopeSalaryActivity serves as the height picker here; row 65 is shown as 175cm and stored
        // as stature 175.
        pick(edit, HopeSalaryActivity.class, 65);
        // The marriage field opens no picker; after this tap the saved detail must show 已婚 and the
        // store isMarried 1.
        edit.findViewById(R.id.jl_marray).performClick();
        TestApp.idleUntil(() -> false, 200);
        String screen = TestApp.texts(edit.getWindow().getDecorView());
        assertTrue(screen, screen.contains("本科") && screen.contains("杭州市") && screen.contains("焊工")
                && screen.contains("5年") && screen.contains("175cm"));

        // Same gallery flow as the avatar: photo_camera starts ACTION_GET_CONTENT and a small real
        // JPEG is returned by hand.
        edit.findViewById(R.id.jl_photo_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        Intent gallery = TestApp.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(edit.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The stored key resume/2001.jpg ties the uploaded photo to resume 2001; the toast is
        // checked only after that.
        assertTrue(TestApp.idleUntil(() -> server.store.images.containsKey("resume/2001.jpg"), 10000));
        TestApp.idleUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());

        // Saving opens a fresh detail screen, which must show every edited value.
        edit.findViewById(R.id.jl_save_btn).performClick();
        MyJianLiDetailActivity shown = TestApp.open(MyJianLiDetailActivity.class);
        loaded(shown);
        screen = TestApp.texts(shown.getWindow().getDecorView());
        assertTrue(screen, screen.contains("本科") && screen.contains("杭州市") && screen.contains("焊工")
                && screen.contains("5年") && screen.contains("175cm") && screen.contains("已婚"));
        JsonObject resume = server.store.find("resumes", "id", "2001");
        // Each stored field is the code for a choice made above, joined with | so one assert
        // reports them all on failure.
        assertEquals("6|330100|202|5|175|1", text(resume, "education") + "|" + text(resume, "domicile") + "|"
                + text(resume, "currentJobClazz") + "|" + text(resume, "workSeniority") + "|"
                + text(resume, "stature") + "|" + text(resume, "isMarried"));
    }

    @Test
    public void hopesAreSavedAndShown() throws Exception {
        MyJianLiDetailActivity detail = resumeRow("13800000002", "654321", MyJianLiDetailActivity.class);
        loaded(detail);
        detail.findViewById(R.id.jldetail_hoperequest).performClick();
        HopeWorkActivity hope = TestApp.open(HopeWorkActivity.class);
        // The hope screen is read with no wait, so it must open already filled from the resume.
        String screen = TestApp.texts(hope.getWindow().getDecorView());
        assertTrue(screen, screen.contains("5000元") && screen.contains("电工") && screen.contains("苏州市")
                && screen.contains("目前正在找工作"));
        hope.findViewById(R.id.hope_work_salary).performClick();
        // Row 5 of the salary list is shown as 8000元 and stored as hopeSalary 8000.
        pick(hope, HopeSalaryActivity.class, 5);
        hope.findViewById(R.id.hope_work_jobclazz).performClick();
        SelectorActivity jobs = TestApp.open(SelectorActivity.class);
        tap(jobs, 0);
        pick(jobs, JobClazzActivity.class, 1);
        returned(hope, jobs);
        hope.findViewById(R.id.hope_work_city).performClick();
        // Row 3 then row 1 of the two-level place pick give 宁波市, stored as 330200.
        tap(TestApp.open(SelectorActivity.class), 3);
        tap(TestApp.open(SecondSelectActivity.class), 1);
        hope.findViewById(R.id.hope_work_state).performClick();
        // Row 1 of HopeStateActivity is shown as 有好机会再考虑 and stored as workStatus W.
        pick(hope, HopeStateActivity.class, 1);
        TestApp.idleUntil(() -> false, 200);
        screen = TestApp.texts(hope.getWindow().getDecorView());
        assertTrue(screen, screen.contains("8000元") && screen.contains("包装工") && screen.contains("宁波市")
                && screen.contains("有好机会再考虑"));
        hope.findViewById(R.id.hope_work_save).performClick();
        assertTrue(TestApp.idleUntil(hope::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The hope screen's result goes to the detail by hand, after which the detail must reload
        // to show the new values.
        returned(detail, hope);
        TestApp.idleUntil(() -> TestApp.texts(detail.getWindow().getDecorView()).contains("宁波市"), 10000);
        screen = TestApp.texts(detail.getWindow().getDecorView());
        assertTrue(screen, screen.contains("8000元") && screen.contains("包装工") && screen.contains("宁波市")
                && screen.contains("有好机会再考虑"));
        JsonObject resume = server.store.find("resumes", "id", "2001");
        assertEquals("8000|102|330200|W", text(resume, "hopeSalary") + "|" + text(resume, "hopeJobClazz") + "|"
                + text(resume, "hopeWorkCity") + "|" + text(resume, "workStatus"));
    }

    @Test
    public void experienceAddChangeDelete() throws Exception {
        MyJianLiDetailActivity detail = resumeRow("13800000002", "654321", MyJianLiDetailActivity.class);
        loaded(detail);
        LinearLayout rows = detail.findViewById(R.id.jldetail_workexperience);
        detail.findViewById(R.id.jldetail_addexperence).performClick();
        AddExperienceActivity add = TestApp.open(AddExperienceActivity.class);
        // A start date a year ahead is refused with a toast; the valid date picked next replaces
        // it.
        date(add.findViewById(R.id.experience_hasjob_time_text), LocalDate.now().plusYears(1));
        assertEquals("a future date is refused", "请选择正确的日期", ShadowToast.getTextOfLatestToast());
        date(add.findViewById(R.id.experience_hasjob_time_text), LocalDate.of(2023, 6, 1));
        type(add, R.id.experience_company_name, "太仓港务物流");
        type(add, R.id.experience_postName, "叉车工");
        add.findViewById(R.id.experience_save_btn).performClick();
        assertTrue(TestApp.idleUntil(add::isFinishing, 10000));
        assertEquals("添加经历成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.store.find("experiences", "companyName", "太仓港务物流");
        // Only a start was picked, so the stored end must be today, which BASIC_ISO_DATE formats
        // as yyyyMMdd, the same form as the begin value 20230601.
        assertEquals("20230601|" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "|叉车工",
                text(row, "begin") + "|" + text(row, "end") + "|" + text(row, "title"));
        returned(detail, add);
        // The added experience makes three rows and sits first, as clicking child 0 below opens
        // it.
        assertTrue(TestApp.idleUntil(() -> rows.getChildCount() == 3, 10000));

        rows.getChildAt(0).performClick();
        ResetExperienceActivity change = TestApp.open(ResetExperienceActivity.class);
        assertEquals("2023.06.01", text(change, R.id.reset_exp_start));
        assertEquals("太仓港务物流", text(change, R.id.reset_exp_company_tv));
        // reset_exp_reset switches the screen to editing and prefills the editable company and job
        // fields from the row.
        change.findViewById(R.id.reset_exp_reset).performClick();
        assertEquals("太仓港务物流|叉车工", text(change, R.id.reset_exp_company_et) + "|" + text(change, R.id.reset_exp_job));
        date(change.findViewById(R.id.reset_exp_start), LocalDate.of(2022, 3, 8));
        date(change.findViewById(R.id.reset_exp_end), LocalDate.of(2024, 1, 15));
        type(change, R.id.reset_exp_job, "仓管员"); // the company as it was
        change.findViewById(R.id.reset_exp_ok).performClick();
        assertTrue(TestApp.idleUntil(change::isFinishing, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reads the record kept from the earlier find, so this assert relies on that being the
        // live record the store updates.
        assertEquals("20220308|20240115|太仓港务物流|仓管员", text(row, "begin") + "|" + text(row, "end") + "|"
                + text(row, "companyName") + "|" + text(row, "title"));
        returned(detail, change);
        // Experience rows show dotted start and end dates joined by a dash, then a bar and the
        // company.
        assertTrue(TestApp.idleUntil(() -> TestApp.texts(rows).contains("2022.03.08-2024.01.15 | 太仓港务物流"), 10000));

        rows.getChildAt(0).performClick();
        ResetExperienceActivity delete = TestApp.open(ResetExperienceActivity.class);
        delete.findViewById(R.id.reset_exp_delete).performClick();
        assertTrue(TestApp.idleUntil(delete::isFinishing, 10000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted record's id is read from the copy kept earlier and looked up again to show
        // it is gone.
        assertNull(server.store.find("experiences", "id", text(row, "id")));
        returned(detail, delete);
        assertTrue(TestApp.idleUntil(() -> rows.getChildCount() == 2, 10000));
    }

    @Test
    public void certificateAddChangeDelete() throws Exception {
        MyJianLiDetailActivity detail = resumeRow("13800000002", "654321", MyJianLiDetailActivity.class);
        loaded(detail);
        LinearLayout rows = detail.findViewById(R.id.jldetail_certificate);
        detail.findViewById(R.id.jldtail_add_certificate).performClick();
        AddCertificateActivity add = TestApp.open(AddCertificateActivity.class);
        // The name is checked first; a future date is rejected later with its own toast.
        refused(add, R.id.certificate_save_btn, "请输入证书名称");
        type(add, R.id.certificate_name_edit, "叉车证");
        type(add, R.id.certificate_code_edit, "CC2021");
        date(add.findViewById(R.id.certificate_time_text), LocalDate.now().plusYears(1));
        refused(add, R.id.certificate_save_btn, "请选择正确的获取日期");
        date(add.findViewById(R.id.certificate_time_text), LocalDate.of(2021, 4, 2));
        add.findViewById(R.id.certificate_save_btn).performClick();
        assertTrue(TestApp.idleUntil(add::isFinishing, 10000));
        assertEquals("上传证书成功", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.store.find("skills", "title", "叉车证");
        assertEquals("CC2021|20210402", text(row, "code") + "|" + text(row, "date"));
        returned(detail, add);
        assertTrue(TestApp.idleUntil(() -> rows.getChildCount() == 2, 10000));

        // The new certificate is the second row, after the seeded one.
        rows.getChildAt(1).performClick();
        ResetCertiicateActivity change = TestApp.open(ResetCertiicateActivity.class);
        assertEquals("叉车证", text(change, R.id.reset_cer_name_tv));
        // After reset the fields are empty, and the checks follow the order name, code, then date.
        change.findViewById(R.id.reset_cer_reset).performClick();
        refused(change, R.id.reset_cer_ok, "请输入证书名称");
        type(change, R.id.reset_cer_name_et, "叉车司机证");
        refused(change, R.id.reset_cer_ok, "请输入证书编号");
        type(change, R.id.reset_cer_code_et, "CC2022");
        refused(change, R.id.reset_cer_ok, "请选择获取日期");
        date(change.findViewById(R.id.reset_cer_time), LocalDate.of(2022, 7, 9));
        change.findViewById(R.id.reset_cer_ok).performClick();
        assertTrue(TestApp.idleUntil(change::isFinishing, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("叉车司机证|CC2022|20220709", text(row, "title") + "|" + text(row, "code") + "|" + text(row, "date"));
        returned(detail, change);
        // Certificate rows show name, dotted date and code joined by bars.
        assertTrue(TestApp.idleUntil(() -> TestApp.texts(rows).contains("叉车司机证 | 2022.07.09 | CC2022"), 10000));

        rows.getChildAt(1).performClick();
        ResetCertiicateActivity delete = TestApp.open(ResetCertiicateActivity.class);
        delete.findViewById(R.id.reset_cer_delete).performClick();
        assertTrue(TestApp.idleUntil(delete::isFinishing, 10000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deletion is confirmed by the new title no longer being found.
        assertNull(server.store.find("skills", "title", "叉车司机证"));
        returned(detail, delete);
        assertTrue(TestApp.idleUntil(() -> rows.getChildCount() == 1, 10000));
    }

    /** The app's start, the sign-in, the 我的 tab's resume row, and the screen it opens. */
    private <T extends Activity> T resumeRow(String phone, String password, Class<T> type) throws Exception {
        server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.signIn(phone, password);
        main.showTab(MainActivity.TAB_MINE);
        // The condition never holds, so this only waits out the timeout, giving the tab time to
        // build its rows before the resume row is clicked.
        TestApp.idleUntil(() -> false, 300);
        main.findViewById(R.id.line_mine_jianli).performClick();
        return TestApp.open(type);
    }

    /**
     * The detail loads asynchronously; a non-empty name is taken as the sign that the resume is
     * bound.
     */
    private static void loaded(MyJianLiDetailActivity detail) {
        assertTrue("the resume is loaded", TestApp.idleUntil(() -> text(detail, R.id.jldetail_name).length() > 0, 10000));
    }

    /** Runs the picker the screen started, taps a row, and hands its result back. */
    private static <T extends Activity> T pick(Activity caller, Class<T> type, int row) {
        // The picker must finish on the tap, since returned asserts isFinishing before passing its
        // result on.
        T picker = TestApp.open(type);
        tap(picker, row);
        returned(caller, picker);
        return picker;
    }

    private static void tap(Activity picker, int row) {
        ListView list = picker.findViewById(R.id.selector_lv);
        // Builds the row's view from the adapter so the click listener gets a real view, with
        // position and id both set to the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TestApp.idleUntil(() -> false, 100);
    }

    private static void returned(Activity caller, Activity started) {
        // The started screen must already be finishing; its result code and intent then reach the
        // caller keyed by the intent that started it, as the framework would deliver them.
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        TestApp.idleUntil(() -> false, 100);
    }

    /** Picks a day in the DatePicker that the field opens. */
    private static void date(View field, LocalDate day) {
        // The field opens a dialog with year, month and day NumberPickers, set directly and
        // confirmed with OK; the month is 1-based as LocalDate gives it.
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.date_picker_year)).setValue(day.getYear());
        ((NumberPicker) dialog.findViewById(R.id.date_picker_month)).setValue(day.getMonthValue());
        ((NumberPicker) dialog.findViewById(R.id.date_picker_day)).setValue(day.getDayOfMonth());
        dialog.findViewById(R.id.date_picker_ok).performClick();
    }

    private static void refused(Activity screen, int button, String toast) {
        // Clearing toasts first means the wait and assert see only the toast from this click, not
        // an earlier one with the same text.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads a view of the given activity; the JsonObject overload below reads stored fields.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thirdSelectorReturnsItsPick() {
        Intent intent = new Intent().putExtra("thirdPlace", "苏州市").putExtra("thirdPlacexml", "assets/location.xml");
        ThirdSelectorActivity third = TestApp.launch(ThirdSelectorActivity.class, intent);
        ListView list = (ListView) third.findViewById(R.id.selector_lv);
        // Robolectric does not lay out the list's children on its own; populateItems creates them
        // so child 0 can be read and clicked.
        shadowOf(list).populateItems();
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.selector_item_tv)).getText().toString();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        // The tapped row's text comes back as the place extra with RESULT_OK, and the screen
        // finishes.
        assertEquals(first, shadowOf(third).getResultIntent().getStringExtra("place"));
        assertTrue(third.isFinishing());
    }

    private static String text(JsonObject row, String field) {
        // The record itself must exist, but a missing or JSON null field returns null; for a
        // record without gender, "a|" plus that result gives "a|null".
        assertNotNull(row);
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
    }
}
