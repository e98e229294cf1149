// Stand-in for the ID-card OCR SDK's helper (not served by any registry here): where the SDK keeps
// its files.
package com.dalbelia.lisence;

import android.os.Environment;

public class Common {

    /** The external storage path when it is mounted, else "". */
    public String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return "";
    }
}
