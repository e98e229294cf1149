/*
 * A bare job list with no paging echo; the items reuse WorkItemsBean, like the other job answers.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Jobs related to a job (work8.json): data.items.
 */
public class JobRelatedBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<WorkItemsBean> items;

        public List<WorkItemsBean> getItems() {
            return items;
        }
    }
}
