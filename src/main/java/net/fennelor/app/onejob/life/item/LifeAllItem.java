/*
 * Plain data bean for one service entry, exposing id, title, subtitle, image directory and a
 * content flag through public fields with matching getters and setters; ServiceAdapter reads the
 * id, title and subtitle to fill each row.
 */
package net.fennelor.app.onejob.life.item;

import net.fennelor.app.onejob.bean.BaseBean;

public class LifeAllItem extends BaseBean {
    public int isHaveContent;
    public String subTitle;
    public String imgDir;
    public String id;
    public String title;
    /**
     * Has no getter or setter, so it is read and written only through the public field.
     */
    public String url;

    public int getIsHaveContent() {
        return isHaveContent;
    }

    public void setIsHaveContent(int isHaveContent) {
        this.isHaveContent = isHaveContent;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImgDir() {
        return imgDir;
    }

    public void setImgDir(String imgDir) {
        this.imgDir = imgDir;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
