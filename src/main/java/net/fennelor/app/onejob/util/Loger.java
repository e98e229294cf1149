/*
 * Each Loger fixes its tag when created, and every method forwards to the matching
 * android.util.Log level with that tag.
 */
package net.fennelor.app.onejob.util;

import android.util.Log;

/**
 * The app's logger: android.util.Log with the class's simple name as the tag.
 */
public class Loger {

    private final String tag;

    private Loger(String tag) {
        this.tag = tag;
    }

    public static Loger getLoger(Class<?> clazz) {
        // Each call builds a new instance. The simple name drops the package, so classes with
        // equal simple names share a tag.
        return new Loger(clazz.getSimpleName());
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void w(String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
