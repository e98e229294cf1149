/*
 * Each tip has a name, a result count and a type. The type is what a search history entry
 * (JobBeanItemTypeAndName) records when a tip is chosen.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Search tips (work10.json): data.items, each a suggested word with its result count and type.
 */
public class SearchTipBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TipItemsBean> items;

        public List<TipItemsBean> getItems() {
            return items;
        }

        public static class TipItemsBean {
            private String name;
            /**
             * An int, so a tip without a count reads as 0.
             */
            private int size;
            private String type;

            public String getName() {
                return name;
            }

            public int getSize() {
                return size;
            }

            public String getType() {
                return type;
            }
        }
    }
}
