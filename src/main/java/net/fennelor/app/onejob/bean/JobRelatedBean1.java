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

    public static class WorkItemsBean1 {
        private String id;
        private String name;
        private String companyId;
        private String companyName;
        private String salary;
        private String distance;
        private String tags;
        private String employmentMode;
        private String sourceComanyId;
        private String sourceComanyName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getSalary() {
            return salary;
        }

        public String getDistance() {
            return distance;
        }

        public String getTags() {
            return tags;
        }

        public String getEmploymentMode() {
            return employmentMode;
        }

        public String getSourceComanyId() {
            return sourceComanyId;
        }

        public String getSourceComanyName() {
            return sourceComanyName;
        }
    }
}
