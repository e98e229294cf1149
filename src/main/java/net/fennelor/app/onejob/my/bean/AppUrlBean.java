/*
 * Gson target for the share-page answer. data.item holds a path string, read and set through the
 * nested DataBean. data stays null when the answer has no data object.
 */
package net.fennelor.app.onejob.my.bean;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * appShareUrl.json: data.item is the share page's path, appended to jsonSrc.
 */
public class AppUrlBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String item;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }
}
