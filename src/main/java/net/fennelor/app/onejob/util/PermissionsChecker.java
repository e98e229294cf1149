/*
 * Checks whether any of a set of runtime permissions is still ungranted.
 */
package net.fennelor.app.onejob.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions.
 */
public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so a checker that lives on holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * True when any of the permissions is not granted.
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first ungranted permission. With no arguments, the loop never runs and the
        // result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
