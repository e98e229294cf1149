/*
 * Maps the follows and fans answers, which share one shape, so a single class serves both lists:
 * data.items holds one row per user with an id, a nickname and the follow marker.
 */
package net.fennelor.app.onejob.my.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * my3.json (follows) and my4.json (fans): data.items, one row per user with the follow marker
 * fllow: "->" I follow, "<-" follows me, "<->" both, "-" or "" neither.
 */
public class FollowItem extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A reference type: when the answer has no items key this stays null, so check it before
         * looping over the rows.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            private String userId;
            private String userNick;
            /**
             * Kept under the key's own spelling, fllow, so that it lines up with the JSON key.
             */
            private String fllow;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserNick() {
                return userNick;
            }

            public void setUserNick(String userNick) {
                this.userNick = userNick;
            }

            public String getFllow() {
                return fllow;
            }

            public void setFllow(String fllow) {
                this.fllow = fllow;
            }
        }
    }
}
