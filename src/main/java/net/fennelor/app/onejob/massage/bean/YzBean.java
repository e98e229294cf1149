/*
 * Gson target for one page of join requests. data.params.results is the total over all pages, and
 * data.items holds this page's entries. Each entry has a time and an outData block with the
 * requesting user, the company, the request state in accept and the verifyId. Missing fields stay
 * null, or 0 for results.
 */
package net.fennelor.app.onejob.massage.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * Answer of Validation_Url (message7.json): one page of requests to join my community and the
 * total in params.results.
 */
public class YzBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ParamsBean params;
        /**
         * This is null when the JSON has no items array, so check it before reading its size.
         */
        private List<ItemsBean> items;

        public ParamsBean getParams() {
            return params;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ParamsBean {
            /**
             * This is the total over all pages, so it may exceed items.size().
             */
            private int results;

            public int getResults() {
                return results;
            }
        }

        public static class ItemsBean {
            private String time;
            private OutDataBean outData;

            public String getTime() {
                return time;
            }

            public OutDataBean getOutData() {
                return outData;
            }

            public static class OutDataBean {
                private String fromUserNick;
                private String fromUserId;
                private String companyName;
                /** "W" waiting, "Y" accepted, "N" refused */
                private String accept;
                /** the id that discovery16.json (SOCIAL_YZ) answers */
                private String verifyId;

                public String getFromUserNick() {
                    return fromUserNick;
                }

                public String getFromUserId() {
                    return fromUserId;
                }

                public String getCompanyName() {
                    return companyName;
                }

                public String getAccept() {
                    return accept;
                }

                public String getVerifyId() {
                    return verifyId;
                }
            }
        }
    }
}
