/*
 * Carries an image directory string and a link string as two independent fields, each null until
 * its setter is called.
 */
package net.fennelor.app.onejob.bean;

public class ParamsBean {

    private String imgDir;
    private String linkSrc;

    public void setImgDir(String imgDir) {
        this.imgDir = imgDir;
    }

    public void setLinkSrc(String linkSrc) {
        this.linkSrc = linkSrc;
    }

    public String getImgDir() {
        return imgDir;
    }

    public String getLinkSrc() {
        return linkSrc;
    }
}
