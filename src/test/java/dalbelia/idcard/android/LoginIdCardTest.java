/*
 * Robolectric tests for the IDCardCfg screen and the SDK's main screen. Saving a checked radio
 * button writes AndroidWT/idcard.cfg under the shadowed external storage, and a later instance of
 * the screen reads that file back at start. A file that does not match the saved form leaves every
 * button unchecked. With storage removed, saving shows a failure toast and leaves the existing
 * file as it was.
 */
package dalbelia.idcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ID-card type setting screen (IDCardCfg) and the SDK's main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginIdCardTest {

    private static IDCardCfg open() {
        // Each call launches a new instance, so a reopened screen shows only what it reads from
        // the file when it starts.
        return TestApp.launch(IDCardCfg.class, new Intent(RuntimeEnvironment.getApplication(), IDCardCfg.class));
    }

    private static File cfg() {
        // Both tests read or write this file directly, to check what the screen saved or to give
        // it a file to read.
        return new File(Environment.getExternalStorageDirectory(), "AndroidWT/idcard.cfg");
    }

    /** The R.dimen id (as IDCardCfg looks them up) of the one checked radio button; 0 when none, -n when n. */
    private static int checked(Activity cfg) {
        // The group is reached through the parent of one known button, not by a group id.
        RadioGroup group = (RadioGroup) cfg.findViewById(R.dimen.abc_text_size_title_material_toolbar).getParent();
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) count++;
        }
        // Checked buttons are counted rather than trusting getCheckedRadioButtonId alone, so two
        // checked buttons return -2 and can never pass as a valid id or as 0.
        return count == 1 ? group.getCheckedRadioButtonId() : -count;
    }

    @Test
    public void savedTypeIsReadBackChecked() throws Exception {
        // Storage must be mounted before saving, or the save fails as in the second test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IDCardCfg screen = open();
        // With no file yet, no button starts checked.
        assertEquals(0, checked(screen));
        ((RadioButton) screen.findViewById(R.dimen.abc_action_bar_overflow_padding_end_material)).setChecked(true);
        screen.findViewById(R.dimen.abc_action_bar_subtitle_bottom_margin_material).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The whole file is compared exactly, so any change to the saved format fails here.
        assertEquals("1100==##END", new String(Files.readAllBytes(cfg().toPath()), StandardCharsets.UTF_8));
        screen.findViewById(R.dimen.abc_action_button_min_height_material).performClick();
        assertTrue(screen.isFinishing());

        // A second instance, opened after the first finished, must read the file back and check
        // the same button.
        assertEquals(R.dimen.abc_action_bar_overflow_padding_end_material, checked(open()));

        Activity main = TestApp.launch(DalbeliaIDCardMainActivity.class, new Intent());
        // After every " |" is removed from the collected texts, the whole main screen must read
        // exactly 证件识别.
        assertEquals("证件识别", TestApp.texts(main.getWindow().getDecorView()).replace(" |", ""));
    }

    @Test
    public void malformedFileChecksNothingAndNoStorageFails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cfg().getParentFile().mkdirs();
        // The file is written before the screen opens, so the screen reads this content at start.
        Files.write(cfg().toPath(), "3##END\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, checked(open()));

        // Storage is removed only after the file exists; the save then fails, and the file still
        // holds its bytes, trailing newline included.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        IDCardCfg screen = open();
        ((RadioButton) screen.findViewById(R.dimen.abc_config_prefDialogWidth)).setChecked(true);
        screen.findViewById(R.dimen.abc_action_bar_subtitle_bottom_margin_material).performClick();
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertEquals("3##END\n", new String(Files.readAllBytes(cfg().toPath()), StandardCharsets.UTF_8));
    }
}
