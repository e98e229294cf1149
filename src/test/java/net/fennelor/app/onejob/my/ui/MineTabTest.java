/*
 * Robolectric tests drive the Mine tab of MainActivity against a stub server, then check both the
 * text on screen and the records the server stored. Most tests set up through mine, which fills
 * the shared server and main fields that text and count read, so mine must run before either
 * helper. Screens opened from the tab are reached with TestApp.open or waitForStart. Results from
 * those screens are passed back to main by hand with receiveResult, because nothing else delivers
 * them here.
 */
package net.fennelor.app.onejob.my.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The Mine tab (MineFragment) and the screens its header and rows open. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Set by mine or by a test's own setup; count and the store assertions read it.
     */
    private StubServer server;
    private MainActivity main;

    /**
     * Starts the app on a fresh stub server, optionally signs in as the seeded user and switches
     * to the Mine tab. When signed in it also waits until the header shows the nick, so later
     * asserts see loaded profile data and not placeholders.
     */
    private void mine(boolean signedIn) throws Exception {
        server = TestApp.server();
        main = TestApp.start(server);
        if (signedIn) TestApp.signIn("13800000001", "123456");
        main.showTab(MainActivity.TAB_MINE);
        // The condition never holds, so this call only spends its whole timeout, letting the tab's
        // startup work run.
        TestApp.idleUntil(() -> false, 500);
        if (signedIn) TestApp.idleUntil(() -> text(R.id.tv_mina_phone).equals("小王"), 10000);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Counts follow records whose given field equals 1001: by followId this gives the number
     * expected in tv_mine_fensiNum, by userId the one in tv_mine_followNum.
     */
    private int count(String field) {
        return server.store.where("follows", r -> "1001".equals(r.get(field).getAsString())).size();
    }

    @Test
    public void infoAndCounts() throws Exception {
        mine(true);
        TestApp.print(main);
        assertEquals("找一份稳定的工作", text(R.id.tv_mine_desc));
        assertEquals(String.valueOf(count("followId")), text(R.id.tv_mine_fensiNum));
        assertEquals(String.valueOf(count("userId")), text(R.id.tv_mine_followNum));
        // The post count is computed from the store the same way, so the assert holds whatever the
        // seed data contains.
        assertEquals(String.valueOf(server.store.where("posts", r -> "1001".equals(r.get("userId").getAsString())).size()),
                text(R.id.tv_mine_tieziNum));
        assertEquals("未认证", text(R.id.identification));
        // Signed in, the counts row shows and the login prompt row is gone, the reverse of what
        // loginPromptWithoutUser expects.
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_my_num).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_my_shoulogin).getVisibility());
    }

    @Test
    public void loginPromptWithoutUser() throws Exception {
        mine(false);
        assertEquals("未登录，请点击登录", text(R.id.tv_mine_desc));
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_my_shoulogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_my_num).getVisibility());
        // Without a user, the description, the avatar and the share row each lead to LoginActivity
        // instead of their own screens.
        main.findViewById(R.id.tv_mine_desc).performClick();
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
        main.findViewById(R.id.iv_headimg).performClick();
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
        main.findViewById(R.id.share_app).performClick();
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
    }

    @Test
    public void editNickBioAndAvatar() throws Exception {
        mine(true);
        main.findViewById(R.id.iv_headimg).performClick();
        EditIformationActivity edit = TestApp.open(EditIformationActivity.class);
        EditText bio = edit.findViewById(R.id.information_jianjieEt);
        // The edit screen fills its fields asynchronously; waiting for the bio keeps the later
        // setText calls from being overwritten by that load.
        assertTrue(TestApp.idleUntil(() -> bio.getText().toString().equals("找一份稳定的工作"), 10000));

        // the avatar from the gallery
        edit.findViewById(R.id.camara_img).performClick();
        // In the chooser dialog it is photo_camera that starts the gallery pick, as the
        // ACTION_GET_CONTENT check below requires.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_camera).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 120 by 120 JPEG is written to the cache dir so the screen has decodable bytes to
        // upload.
        File picture = new File(edit.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery result is delivered by hand, as no picker runs under Robolectric.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestApp.idleUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The upload lands under user/1001.jpg in the stub store, and fetching USER_PIC plus the
        // same file name must return identical bytes.
        byte[] stored = server.store.images.get("user/1001.jpg");
        assertNotNull(stored);
        try (InputStream in = new URL(ApiConstant.USER_PIC + "1001.jpg").openStream()) {
            assertArrayEquals("the avatar is served again", stored, in.readAllBytes());
        }

        // nick and bio: an empty nick is refused, then saved
        EditText nick = edit.findViewById(R.id.information_nameEt);
        // An empty nick is refused with a toast and the screen stays open, so the same screen is
        // reused for the valid save.
        nick.setText("");
        edit.findViewById(R.id.information_save_btn).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        nick.setText("王师傅");
        bio.setText("会开叉车");
        edit.findViewById(R.id.information_save_btn).performClick();
        // A successful save finishes the edit screen; both fields are then checked in the server's
        // users record.
        assertTrue(TestApp.idleUntil(edit::isFinishing, 10000));
        assertEquals("王师傅", server.store.find("users", "id", "1001").get("nick").getAsString());
        assertEquals("会开叉车", server.store.find("users", "id", "1001").get("desc").getAsString());
        // The edit result is handed to main by hand; only after that is the tab expected to show
        // the new description and nick.
        shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(TestApp.idleUntil(() -> text(R.id.tv_mine_desc).equals("会开叉车"), 10000));
        assertEquals("王师傅", text(R.id.tv_mina_phone));
    }

    @Test
    public void identityStatus() throws Exception {
        mine(true);
        main.findViewById(R.id.identification).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The assertion message says there is no resume yet, so tapping the badge shows a prompt
        // dialog whose perfect_message button opens the resume entry screen.
        assertNotNull("no resume yet: the prompt to fill one", prompt.findViewById(R.id.perfect_message));
        prompt.findViewById(R.id.perfect_message).performClick();
        assertNotNull(TestApp.waitForStart(AutoPersonActivity.class, 10000));

        // Marks the ID check as failed in the stored user, then posts a MessageTranslate of type
        // 1001 on the default EventBus, after which the badge is expected to relabel.
        server.store.find("users", "id", "1001").addProperty("idCardStatus", "N");
        MessageTranslate reload = new MessageTranslate();
        reload.setType(1001);
        EventBus.getDefault().post(reload);
        assertTrue(TestApp.idleUntil(() -> text(R.id.identification).equals("重新认证"), 10000));
        main.findViewById(R.id.identification).performClick();
        IdentificationActivity id = TestApp.open(IdentificationActivity.class);
        // With status N the badge opens IdentificationActivity directly, passing the status as the
        // idCardState extra.
        assertEquals("N", id.getIntent().getStringExtra("idCardState"));
        assertTrue(TestApp.texts(id.getWindow().getDecorView()).contains("认证未通过"));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        mine(true);
        // Each pair is a row id and the activity class its click must start; the loop casts both
        // back from Object.
        Object[][] rows = {{R.id.line_mine_follow, MyFollowActivity.class}, {R.id.line_mine_fensi, MyFensiActivity.class},
                {R.id.line_mine_tiezi, MyPosterActivity.class}, {R.id.line_mine_bmjilu, MyBmRecordActivity.class},
                {R.id.line_mine_jianli, AutoPersonActivity.class}, {R.id.re_mine_sysetting, ActivitySetting.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            // The simple class name is the failure message, naming the row whose screen did not
            // open.
            assertNotNull(((Class<?>) row[1]).getSimpleName(), TestApp.waitForStart((Class<? extends Activity>) row[1], 10000));
        }
        main.findViewById(R.id.call_Customer).performClick();
        // The customer service row starts an ACTION_DIAL intent instead of an app screen, with the
        // number taken from the store's serviceCall setting.
        Intent dial = TestApp.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + server.store.setting("serviceCall"), dial.getDataString());
    }

    @Test
    public void feedback() throws Exception {
        mine(true);
        main.findViewById(R.id.idear_return).performClick();
        IdearReturnActivity idear = TestApp.open(IdearReturnActivity.class);
        // With both fields empty the first submit only shows a toast and leaves the screen open.
        idear.findViewById(R.id.idear_submit_btn).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) idear.findViewById(R.id.idear_content_et)).setText("希望多一些夜班岗位");
        ((EditText) idear.findViewById(R.id.idear_contact_et)).setText("13800000001");
        idear.findViewById(R.id.idear_submit_btn).performClick();
        assertTrue(TestApp.idleUntil(idear::isFinishing, 10000));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The stored feedback, found by its content, must carry the signed-in user's id 1001.
        assertEquals("1001", server.store.find("feedbacks", "content", "希望多一些夜班岗位").get("userId").getAsString());
    }

    @Test
    public void shareApp() throws Exception {
        // Set up inline instead of through mine, because mine waits after opening the tab and the
        // share link would already have arrived before the tap.
        server = TestApp.server();
        main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        main.showTab(MainActivity.TAB_MINE);
        // tapped before the link (appShareUrl.json, asked for as the tab opens) has come: the dialog waits for it
        main.findViewById(R.id.share_app).performClick();
        // Waits until the latest dialog is the share dialog with its QR image, which shows that
        // the early tap was honoured once the link came.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_imag) != null, 10000));
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull("the QR code", ((ImageView) share.findViewById(R.id.share_imag)).getDrawable());
        share.findViewById(R.id.down_qr).performClick();
        // The toast is a fixed prefix followed by the saved path, so cutting the prefix off gives
        // the file, which must be non-empty; for a toast of the prefix plus /x/qr.png the path
        // checked is /x/qr.png.
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("二维码已保存到"));
        assertTrue(new File(saved.substring("二维码已保存到".length())).length() > 0);
        share.findViewById(R.id.share_qq).performClick();
        String link = ApiConstant.jsonSrc + "appShare.html";
        // The QQ share is observed through ShareSDKStub log lines, one of which must carry the
        // share page as titleUrl; that page is then fetched and checked for its expected text.
        assertTrue(ShadowLog.getLogsForTag("ShareSDKStub").stream().anyMatch(l -> l.msg.contains("titleUrl=" + link)));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("一点工作"));
        }
    }

    /** Nothing in the app starts these two; they open and show their screens. */
    @Test
    public void faqAndPostsScreensOpen() {
        // Launched directly with empty intents; the back image must finish the first screen, and
        // the second only has to build its window.
        AwaysQustionActivity faq = TestApp.launch(AwaysQustionActivity.class, new Intent());
        faq.findViewById(R.id.system_back_img).performClick();
        assertTrue(faq.isFinishing());
        assertNotNull(TestApp.launch(TieZiAcitivity.class, new Intent()).getWindow().getDecorView());
    }
}
