/*
 * ParamsBean here is a top-level nested class, not inside DataBean, and echoes the filters time,
 * area, type and order. The items reuse WorkItemsBean, which the other job lists share.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Filtered or searched jobs (work7.json, work11.json): data.params echoes paging and filters,
 * data.items holds the jobs.
 */
public class JobBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ParamsBean params;
        private List<WorkItemsBean> items;

        public ParamsBean getParams() {
            return params;
        }

        public List<WorkItemsBean> getItems() {
            return items;
        }
    }

    /**
     * Referenced as JobBean.ParamsBean; it is a different class from
     * JobRecommandBean.DataBean.ParamsBean and has no size field.
     */
    public static class ParamsBean {
        /**
         * start and results are ints, so an absent key reads as 0.
         */
        private int start;
        private int results;
        private String time;
        private String area;
        private String type;
        private String order;

        public int getStart() {
            return start;
        }

        public int getResults() {
            return results;
        }

        public String getTime() {
            return time;
        }

        public String getArea() {
            return area;
        }

        public String getType() {
            return type;
        }

        public String getOrder() {
            return order;
        }
    }
}
