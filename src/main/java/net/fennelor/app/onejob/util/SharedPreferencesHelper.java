package net.fennelor.app.onejob.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the ID-card scanner (e.g. "nMainId", the card type), kept in their own preferences
 * file.
 */
public class SharedPreferencesHelper {

    private static final String FILENAME = "idcard_settings";

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }
}
