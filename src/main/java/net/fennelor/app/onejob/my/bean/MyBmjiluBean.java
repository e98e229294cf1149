/*
 * Reads one page of the user's sign-up records. data.params describes the page that came back and
 * data.items holds the rows, each naming a job, its company and the state of the sign-up. Field
 * names mirror the JSON keys, so renaming one breaks the match with the answer. Nested objects
 * stay null when their key is missing, so a caller walks data, then params or items, checking each
 * for null.
 */
package net.fennelor.app.onejob.my.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * my6.json: the user's sign-ups, paged: data.params {start, size, results} and data.items.
 */
public class MyBmjiluBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Paging numbers as the server sent them; they are not checked against the length of
         * items.
         */
        private ParamsBean params;
        private List<ItemsBean> items;

        public ParamsBean getParams() {
            return params;
        }

        public void setParams(ParamsBean params) {
            this.params = params;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * These are primitive ints, so a key missing from the answer leaves its value at 0 rather
         * than null.
         */
        public static class ParamsBean {
            private int start;
            private int size;
            private int results;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public int getResults() {
                return results;
            }

            public void setResults(int results) {
                this.results = results;
            }
        }

        /**
         * One sign-up row. Its text fields are kept exactly as sent, with no parsing of time or
         * process.
         */
        public static class ItemsBean {
            private String time;
            private String jobName;
            private String companyName;
            private String code;
            private String companyId;
            private String process;
            /**
             * An int, not a flag type, so a row that lacks the key reads as 0.
             */
            private int isClosed;
            private String employmentMode;
            private String jobRecruitId;
            /**
             * Stored next to companyId; the two ids are separate values, and neither is derived
             * from the other.
             */
            private String sourceCompanyId;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getJobName() {
                return jobName;
            }

            public void setJobName(String jobName) {
                this.jobName = jobName;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCompanyId() {
                return companyId;
            }

            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }

            public String getProcess() {
                return process;
            }

            public void setProcess(String process) {
                this.process = process;
            }

            public int getIsClosed() {
                return isClosed;
            }

            public void setIsClosed(int isClosed) {
                this.isClosed = isClosed;
            }

            public String getEmploymentMode() {
                return employmentMode;
            }

            public void setEmploymentMode(String employmentMode) {
                this.employmentMode = employmentMode;
            }

            public String getJobRecruitId() {
                return jobRecruitId;
            }

            public void setJobRecruitId(String jobRecruitId) {
                this.jobRecruitId = jobRecruitId;
            }

            public String getSourceCompanyId() {
                return sourceCompanyId;
            }

            public void setSourceCompanyId(String sourceCompanyId) {
                this.sourceCompanyId = sourceCompanyId;
            }
        }
    }
}
