// Stand-in for the JPush SDK (not served by any registry here): the callback of JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 means success. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
