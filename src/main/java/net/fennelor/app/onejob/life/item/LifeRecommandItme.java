/*
 * Models a recommendation response: data holds params, whose imgDir gives an image directory, and
 * a list of recommended items, each with an id, title, subtitle and content flag.
 */
package net.fennelor.app.onejob.life.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

public class LifeRecommandItme extends BaseBean {

    public LifeRecommandItmeData data;

    public LifeRecommandItmeData getData() {
        return data;
    }

    public void setData(LifeRecommandItmeData data) {
        this.data = data;
    }

    /**
     * The nested classes are inner, not static, so code creating them directly needs an instance
     * of the outer class.
     */
    public class LifeRecommandItmeData {
        /**
         * These two fields are package-private, so code outside the package reaches them only
         * through the getters and setters.
         */
        LifeRecommadParames params;
        List<LifeRecommand> items;

        public List<LifeRecommand> getItems() {
            return items;
        }

        public void setItems(List<LifeRecommand> items) {
            this.items = items;
        }

        public LifeRecommadParames getParams() {
            return params;
        }

        public void setParams(LifeRecommadParames params) {
            this.params = params;
        }
    }

    public class LifeRecommadParames {
        public String imgDir;

        public String getImgDir() {
            return imgDir;
        }

        public void setImgDir(String imgDir) {
            this.imgDir = imgDir;
        }
    }

    public class LifeRecommand {
        /**
         * Unlike LifeAllItem, this item carries no image directory or url of its own; the image
         * directory sits once in params for the whole list.
         */
        public int isHaveContent;
        public String subTitle;
        public String id;
        public String title;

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

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public int getIsHaveContent() {
            return isHaveContent;
        }

        public void setIsHaveContent(int isHaveContent) {
            this.isHaveContent = isHaveContent;
        }
    }
}
