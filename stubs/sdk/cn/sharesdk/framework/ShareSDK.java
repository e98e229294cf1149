// Stand-in for ShareSDK (not served by any registry here): no app keys, no network, no UI.
// getPlatform gives a Platform whose sign-in answers with this device's account of that platform
// (see Platform for the SharedPreferences file "sharesdk_stub").
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** A new Platform object for the name (e.g. Wechat.NAME, QQ.NAME); its state lives in prefs. */
    public static Platform getPlatform(String name) {
        return new Platform(context(), name);
    }

    private static Context context() {
        if (appContext == null) {
            // initSDK not called yet (e.g. a screen started on its own): use the running application.
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("ShareSDK.initSDK(Context) was not called", e);
            }
        }
        return appContext;
    }
}
