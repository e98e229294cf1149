package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Other jobs of an agency (work13.json): data.items, each in the WorkItemsBean1 shape.
 */
public class JobRelatedBean1 extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<WorkItemsBean1> items;

        public List<WorkItemsBean1> getItems() {
            return items;
        }
    }

    /** The same fields as WorkItemsBean. */
    public static class WorkItemsBean1 extends WorkItemsBean {
    }
}
