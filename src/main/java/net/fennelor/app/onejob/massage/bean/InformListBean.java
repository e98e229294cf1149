/*
 * Gson target for a notice list: data.items holds one entry per notice, and only each entry's time
 * string is mapped.
 */
package net.fennelor.app.onejob.massage.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * A list of notices (read by adapter.InformAdapter, which shows each item's time).
 */
public class InformListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is null when the JSON has no items array.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String time;

            public String getTime() {
                return time;
            }
        }
    }
}
