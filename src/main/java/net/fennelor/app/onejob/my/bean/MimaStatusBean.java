/*
 * Carries the one flag a caller needs to decide whether the account already has a password; every
 * level on the path data.item.status can be null when the answer leaves it out.
 */
package net.fennelor.app.onejob.my.bean;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * authentic11.json: data.item.status is "Y" when the account has a password.
 */
public class MimaStatusBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class ItemBean {
            private String status;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
