package net.fennelor.app.onejob.my.DatePickerUtils;

/**
 * App信息
 *
 */
public class AppConfig {

    /**
     * 是否开启debug调试信息
     */
    public static boolean DEBUG_ENABLE = false;

    /**
     * debug标识
     */
    public static String DEBUG_TAG = "devtag";

}
