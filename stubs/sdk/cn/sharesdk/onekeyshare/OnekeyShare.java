// Stand-in for ShareSDK's OnekeyShare module (not served by any registry here): no platform grid
// is shown; show(Context) logs (tag "OnekeyShareStub") what it was asked to share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Keeps each setter's value only until show(Context) puts all eight fields, comment included, into
 * a single log line.
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /**
     * Empty here, while in ShareSDK this makes authorization use web sign-in rather than the
     * platform's client app.
     */
    public void disableSSOWhenAuthorize() {
    }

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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        Log.i("OnekeyShareStub", "share: title=" + title + ", titleUrl=" + titleUrl + ", url=" + url
                + ", text=" + text + ", image=" + imagePath + ", comment=" + comment
                + ", site=" + site + ", siteUrl=" + siteUrl);
    }
}
