/*
 * The paging echo start, size and results are ints, so absent keys read as 0. The items reuse
 * WorkItemsBean, like the other job lists.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Recommended jobs (work3.json): data.params holds the paging echo, data.items the jobs.
 */
public class JobRecommandBean extends BaseBean {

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

        /**
         * Nested inside DataBean, unlike JobBean's, and adds size, which JobBean.ParamsBean lacks.
         */
        public static class ParamsBean {
            private int start;
            private int size;
            private int results;
            private String time;

            public int getStart() {
                return start;
            }

            public int getSize() {
                return size;
            }

            public int getResults() {
                return results;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
