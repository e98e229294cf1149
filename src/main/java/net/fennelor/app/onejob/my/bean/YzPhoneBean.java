package net.fennelor.app.onejob.my.bean;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * The answer of a verify code check: data.item is the identity that the password reset posts
 * back.
 */
public class YzPhoneBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String item;

        public String getItem() {
            return item;
        }
    }
}
