/*
 * Holds the answer to an update check. success shows whether a newer version exists, and when it
 * does, data.item gives that version's name, its download URL and the text describing the update.
 * When the answer reports the installed version as newest, the class comment names no item, so
 * read getSuccess first and only then data.item.
 */
package net.fennelor.app.onejob.my.bean;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * getNewAppVersion.json: success 1 with data.item when a newer version exists; success 0 with code
 * MSS.AVSE.003 when the installed one is the newest.
 */
public class VersionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null whenever the answer carries no item, so it must be checked before the name or URL
         * is read.
         */
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class ItemBean {
            private String name;
            private String downloadUrl;
            private String updateContent;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public String getUpdateContent() {
                return updateContent;
            }

            public void setUpdateContent(String updateContent) {
                this.updateContent = updateContent;
            }
        }
    }
}
