/*
 * Unlike the other answers it has setters, so its data can be built or replaced in code as well as
 * parsed. The item is a relative path, not a full address.
 */
package net.fennelor.app.onejob.bean;

/**
 * Answer of jobShareUrl.json: {"data":{"item":"<share url relative to jsonSrc>"}}.
 */
public class UrlItem extends BaseBean {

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
