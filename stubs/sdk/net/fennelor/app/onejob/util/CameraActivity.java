// Stand-in for the ID-card OCR SDK's camera screen (not served by any registry here). The OCR
// engine is not rebuilt. The screen holds the SDK's licence check on the "devcode" extra; the
// app's Devcode.devcode is a placeholder and no licence exists here, so the check always refuses:
// a toast, RESULT_CANCELED with no data, finish. The manual entry screen is the working path.
// Extras read: "nMainId" (int, card type), "devcode" (String), "flag" (int).
package net.fennelor.app.onejob.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String devcode = getIntent().getStringExtra("devcode");
        int nMainId = getIntent().getIntExtra("nMainId", 2);
        if (!licenceValid(devcode)) {
            Log.w("CameraActivityStub", "OCR licence refused: devcode=" + devcode + ", nMainId=" + nMainId);
            Toast.makeText(this, "识别授权无效，请手动输入", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** No licence is held here, so no devcode is accepted. */
    private static boolean licenceValid(String devcode) {
        return false;
    }
}
