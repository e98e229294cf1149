package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * discovery29: a community's label (name, member count) and whether the user is verified in it
 * ("1" verified).
 */
public class CommunityStatusItem extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }
    }

    public static class ItemBean {
        private String name;
        private int users;
        private String isVerify;

        public String getName() {
            return name;
        }

        public int getUsers() {
            return users;
        }

        public String getIsVerify() {
            return isVerify;
        }
    }
}
