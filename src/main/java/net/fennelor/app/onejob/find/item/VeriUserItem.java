package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * discovery23: the colleague found by phone; item is null when nobody has that number.
 */
public class VeriUserItem extends BaseBean {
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
        private String id;
        private String nick;

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }
    }
}
