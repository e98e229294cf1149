// Stand-in for ShareSDK (not served by any registry here). Sign-in is not rebuilt: showUser
// answers onComplete(ACTION_USER_INFOR) on a worker thread with this device's account of the
// platform, kept in the SharedPreferences file "sharesdk_stub":
//   "<name>.userId"   default: 32 hex digits derived from the platform name and ANDROID_ID
//   "<name>.userName" default: e.g. "微信用户" / "QQ用户" plus the last 4 digits of the userId
//   "<name>.userIcon" default: ""
//   "<name>.signedIn" true after showUser, removed by removeAccount (this is the getDb() state)
// share(...) only logs what it was asked to share.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    static final String PREFS = "sharesdk_stub";
    private static final String TAG = "ShareSDKStub";

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Client (SSO) sign-in on or off: there is no client here, so nothing changes. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return prefs().getBoolean(name + ".signedIn", false);
    }

    public PlatformDb getDb() {
        return new PlatformDb(this);
    }

    /** Signs in with this device's account and answers onComplete(ACTION_USER_INFOR) on a worker thread. */
    public void showUser(String account) {
        prefs().edit().putBoolean(name + ".signedIn", true).apply();
        final HashMap<String, Object> res = new HashMap<>();
        res.put("userId", account("userId"));
        res.put("nickname", account("userName"));
        res.put("icon", account("userIcon"));
        Log.d(TAG, name + " showUser: " + res);
        answer(ACTION_USER_INFOR, res);
    }

    public void removeAccount() {
        prefs().edit().remove(name + ".signedIn").apply();
    }

    public void share(ShareParams sp) {
        Log.i(TAG, "share to " + name + ": " + sp);
        answer(ACTION_SHARE, new HashMap<String, Object>());
    }

    /** This device's account of the platform: the prefs value, or a default made from ANDROID_ID. */
    String account(String key) {
        String value = prefs().getString(name + "." + key, null);
        if (value != null) {
            return value;
        }
        String userId = prefs().getString(name + ".userId", null);
        if (userId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = name + ":" + (androidId == null ? "unknown-device" : androidId);
            userId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase(Locale.US);
        }
        switch (key) {
            case "userId":
                return userId;
            case "userName":
                String label = "Wechat".equals(name) ? "微信" : name;
                return label + "用户" + userId.substring(userId.length() - 4);
            default:
                return "";
        }
    }

    private void answer(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        }, "ShareSDKStub-" + name).start();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** What to share; the fields title and url are also set directly by callers. */
    public static class ShareParams {
        public String title;
        public String url;
        private String titleUrl;
        private String text;
        private String imagePath;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "title=" + title + ", titleUrl=" + titleUrl + ", url=" + url + ", text=" + text
                    + ", image=" + imagePath + ", site=" + site + ", siteUrl=" + siteUrl
                    + ", shareType=" + shareType;
        }
    }
}
