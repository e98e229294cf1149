/*
 * Represents a job-detail response as three levels: the outer bean, a data holder and an item with
 * the job's fields. The item stores every value, including salary, distance, tags, the sign flag
 * and the GPS address, as a string, so any parsing into numbers, lists or coordinates happens in
 * the caller. All nested classes are static and can be built on their own. The accessors only get
 * and set, returning null for anything never set.
 */
package net.fennelor.app.onejob.bean;

public class JobDetailBean extends BaseBean{

    /**
     * Null until setData is called or a parser fills it, so it must be checked before calling
     * getItem on it.
     */
    private JobDetailDataBean data;

    public JobDetailDataBean getData() {
        return data;
    }

    public void setData(JobDetailDataBean data) {
        this.data = data;
    }


    public static class JobDetailDataBean {

        private JobDetailItemBean item;

        public JobDetailItemBean getItem() {
            return item;
        }

        public void setItem(JobDetailItemBean item) {
            this.item = item;
        }

        /**
         * The first eleven fields have all their getters listed before all their setters, while
         * the later fields have each getter paired with its setter; both layouts behave the same.
         */
        public static class JobDetailItemBean {

            private String id;
            private String companyId;
            private String name;
            private String companyName;
            /**
             * Held as one string, not a list; splitting it into separate tags, if needed, is left
             * to callers.
             */
            private String tags;
            /**
             * Salary and distance are text as delivered, so comparing or sorting them as numbers
             * requires parsing first.
             */
            private String salary;
            private String distance;
            private String workAddress;
            private String welfareDescription;
            private String workDescription;
            private String requireDescription;
            /**
             * A string flag rather than a boolean; its accepted values are not checked here.
             */
            private String isSign;
            private String employmentMode;

            /**
             * The GPS address is one string, not separate latitude and longitude fields.
             */
            private String addressGPS;
            /**
             * Stored apart from companyId; the two ids are held independently and are not compared
             * here.
             */
            private String sourceCompanyId;

            public String getAdditionalWelfareDescription() {
                return additionalWelfareDescription;
            }

            public void setAdditionalWelfareDescription(String additionalWelfareDescription) {
                this.additionalWelfareDescription = additionalWelfareDescription;
            }

            /**
             * Declared after its accessors, which Java allows; where a field sits in the class
             * does not affect access.
             */
            private String additionalWelfareDescription;

            public String getEmploymentMode() {
                return employmentMode;
            }

            public void setEmploymentMode(String employmentMode) {
                this.employmentMode = employmentMode;
            }

            public String getSourceCompanyId() {
                return sourceCompanyId;
            }

            public void setSourceCompanyId(String sourceCompanyId) {
                this.sourceCompanyId = sourceCompanyId;
            }

            public String getAddressGPS() {
                return addressGPS;
            }

            public void setAddressGPS(String addressGPS) {
                this.addressGPS = addressGPS;
            }

            public String getIsSign() {
                return isSign;
            }

            public void setIsSign(String isSign) {
                this.isSign = isSign;
            }

            public String getId() {
                return id;
            }

            public String getCompanyId() {
                return companyId;
            }

            public String getName() {
                return name;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getTags() {
                return tags;
            }

            public String getSalary() {
                return salary;
            }

            public String getDistance() {
                return distance;
            }

            public String getWorkAddress() {
                return workAddress;
            }

            public String getWelfareDescription() {
                return welfareDescription;
            }

            public String getWorkDescription() {
                return workDescription;
            }

            public String getRequireDescription() {
                return requireDescription;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setSalary(String salary) {
                this.salary = salary;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public void setWorkAddress(String workAddress) {
                this.workAddress = workAddress;
            }

            public void setWelfareDescription(String welfareDescription) {
                this.welfareDescription = welfareDescription;
            }

            public void setWorkDescription(String workDescription) {
                this.workDescription = workDescription;
            }

            public void setRequireDescription(String requireDescription) {
                this.requireDescription = requireDescription;
            }
        }
    }
}
