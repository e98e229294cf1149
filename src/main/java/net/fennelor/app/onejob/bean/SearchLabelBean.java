/*
 * DataBeanItem is declared beside DataBean rather than inside it. Its name and type match the
 * fields a search history entry (JobBeanItemTypeAndName) records when a label is chosen.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Hot search labels (work9.json): data.items, each a name with its search type.
 */
public class SearchLabelBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DataBeanItem> items;

        public List<DataBeanItem> getItems() {
            return items;
        }
    }

    /**
     * Referenced as SearchLabelBean.DataBeanItem; both fields are strings as sent.
     */
    public static class DataBeanItem {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
