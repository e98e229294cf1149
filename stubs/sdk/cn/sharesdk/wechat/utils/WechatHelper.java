// Stand-in for ShareSDK's Wechat module (not served by any registry here): the share parameters
// common to Wechat and WechatMoments.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

    public static class ShareParams extends Platform.ShareParams {
    }
}
