/*
 * Builds QR code bitmaps and sends a fixed share card to ShareSDK platforms. createQrCodeBitmap
 * turns a URL into a black-on-white RGB_565 bitmap. Each of the four share methods fills a params
 * object with the same title, text and image path plus the given URL, looks up the platform by
 * name and calls share on it. The methods keep no state and can be called in any order.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class ShareAppUtils
{
    /**
     * Returns null if encoding fails; width and height set both the requested code size and the
     * size of the pixel buffer.
     */
    public static Bitmap createQrCodeBitmap(String url, int width, int height)
    {
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;
        // The UTF-8 hint lets non-ASCII characters in the URL be encoded.
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
        try
        {
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer in which module (x=j, y=i) lands at index width*i+j; in a 200-wide
            // code, column 5 of row 3 is pixel 605.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++)
            {
                for (int j = 0; j < width; j++)
                {
                    if (matrix.get(j, i))
                    {
                        // Set modules get 0x00000000, which draws black because RGB_565 keeps no
                        // alpha, and unset modules draw white.
                        pixels[width * i + j] = 0x00000000;
                    } else
                    {
                        pixels[width * i + j] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, 0, width,
                    width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
    // 分享内容
    public static void shareApp(String platformName,String shareUrl){
        // A webpage share in which both the title and the site link to shareUrl.
        Platform.ShareParams sp=new Platform.ShareParams();
        sp.setTitle("一点工作");
        sp.setTitleUrl(shareUrl);
        sp.setImagePath("/sdcard/aplan_activitor.jpg");
        sp.setText("我正在使用一点工作手机客户端。\n最懂蓝领的求职生活服务平台");
        sp.setSite("示例企业");
        sp.setSiteUrl(shareUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // platformName is passed to ShareSDK.getPlatform. The same params are sent to
        // whichever platform it names.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.share(sp);
    }

    //分享QQ空间
    public static void shareQzone(String platformName,String shareurl){
        // Unlike the other share methods, this one sets no share type.
        QZone.ShareParams sp=new QZone.ShareParams();
        sp.setTitle("一点工作");
        sp.setTitleUrl(shareurl); // 标题的超链接
        sp.setImagePath("/sdcard/aplan_activitor.jpg");
        sp.setText("我正在使用一点工作手机客户端。\n最懂蓝领的求职生活服务平台");
        sp.setSite("样例企业");
        sp.setSiteUrl(shareurl);
        Platform qzone = ShareSDK.getPlatform(platformName);
        qzone.share(sp);
    }
    //分享微信
    public static void sharewechat(String platformName,String shareUrl){
        // WeChat receives the link through setUrl rather than setTitleUrl.
        Wechat.ShareParams sp=new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("一点工作");
        sp.setText("我正在使用一点工作手机客户端。\n最懂蓝领的求职生活服务平台");
        sp.setImagePath("/sdcard/aplan_activitor.jpg");
        sp.setUrl(shareUrl);
        Platform wechat = ShareSDK.getPlatform(platformName);
        wechat.share(sp);

    }

    public static void weiXinWebShare(String media, Context context,String url) {
        // Sends the same card as sharewechat, but url and title are assigned as fields and the
        // platform is looked up by media.
        WechatHelper.ShareParams shareParams = new Wechat.ShareParams();
        shareParams.url = url;
        shareParams.title = "一点工作";
        shareParams.setImagePath("/sdcard/aplan_activitor.jpg");
        shareParams.setText("我正在使用一点工作手机客户端。\n最懂蓝领的求职生活服务平台");
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        Platform plat =ShareSDK.getPlatform(media);

        plat.share(shareParams);
    }
}
