/*
 * The single entry sits under data.item. Every field is a String as sent, numbers such as distance
 * included, so callers parse or show them as text.
 */
package net.fennelor.app.onejob.bean;

/**
 * A company (work5.json) or an agency (work14.json): data.item.
 */
public class CompanyBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public static class ItemBean {
            private String id;
            private String name;
            private String description;
            private String distance;
            private String address;
            /**
             * Kept as one string; splitting it into coordinates is left to the caller.
             */
            private String addressGPS;
            /**
             * Three ids live here: the item's own id, companyId and sourceCompanyId. This key is
             * spelled sourceCompanyId, while WorkItemsBean uses sourceComanyId, so the two classes
             * do not read the same key.
             */
            private String companyId;
            private String sourceCompanyId;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getDistance() {
                return distance;
            }

            public String getAddress() {
                return address;
            }

            public String getAddressGPS() {
                return addressGPS;
            }

            public String getCompanyId() {
                return companyId;
            }

            public String getSourceCompanyId() {
                return sourceCompanyId;
            }
        }
    }
}
