package net.fennelor.app.onejob.massage.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * Answer of OneAdvice_Url (message1.json, "ZX") and WorkNews_Url (message8.json, "QZ"): one page
 * of messages and the total in params.results.
 */
public class OnejobMsgBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ParamsBean params;
        private List<ItemsBean> items;

        public ParamsBean getParams() {
            return params;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ParamsBean {
            /** all messages of the list, not only this page */
            private int results;

            public int getResults() {
                return results;
            }
        }

        public static class ItemsBean {
            private String id;
            private String title;
            private String time;
            private String outline;
            /** "NONE", "CONTENT" (detail by id) or "URL" (link) */
            private String linkType;
            private String link;
            private int havePic;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getOutline() {
                return outline;
            }

            public String getLinkType() {
                return linkType;
            }

            public String getLink() {
                return link;
            }

            public int getHavePic() {
                return havePic;
            }
        }
    }
}
