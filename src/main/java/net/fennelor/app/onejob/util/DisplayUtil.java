/*
 * Converts between dp and px using the display density, and reports the screen's width and height
 * in pixels.
 */
package net.fennelor.app.onejob.util;

import android.content.Context;

/**
 * Screen size and dp/px conversions.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5f before the int cast rounds to the nearest pixel. For example, 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
