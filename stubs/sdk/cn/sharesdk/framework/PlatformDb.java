// Stand-in for ShareSDK (not served by any registry here): the signed-in account of a Platform.
// Empty (nulls) until showUser signs in, and again after removeAccount.
package cn.sharesdk.framework;

public class PlatformDb {

    private final Platform platform;

    PlatformDb(Platform platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return platform.isValid() ? platform.account("userId") : null;
    }

    public String getUserName() {
        return platform.isValid() ? platform.account("userName") : null;
    }

    public String getUserIcon() {
        return platform.isValid() ? platform.account("userIcon") : null;
    }
}
