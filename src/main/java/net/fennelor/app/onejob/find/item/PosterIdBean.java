/*
 * Models a BaseBean response whose nested item carries a postId, read as
 * getData().getItem().getPostId().
 */
package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

public class PosterIdBean extends BaseBean{
    public PosterIdBeanData data;

    public PosterIdBeanData getData() {
        return data;
    }

    public void setData(PosterIdBeanData data) {
        this.data = data;
    }

    public class PosterIdBeanData{
        PosterIdBeanDataItem item;

        public PosterIdBeanDataItem getItem() {
            return item;
        }

        public void setItem(PosterIdBeanDataItem item) {
            this.item = item;
        }

        /**
         * This class is nested inside PosterIdBeanData, itself an inner class, so a hand-built
         * instance needs both enclosing objects: bean.new PosterIdBeanData().new
         * PosterIdBeanDataItem().
         */
        public class PosterIdBeanDataItem{
            public String postId;

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }
        }

    }
}
