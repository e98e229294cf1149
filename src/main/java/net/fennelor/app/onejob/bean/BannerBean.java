/*
 * Mirrors the banner answer as nested classes along the path data, items, linkContent. The fields
 * have only getters, so these objects are read after parsing and never built in app code.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Banners (work1.json): data.items, each with its link type ("url" or "act") and, for "act",
 * the linked object (linkContent.dataId and linkContent.source "job" or "company").
 */
public class BannerBean extends BaseBean {

    private BannerDataBean data;

    public BannerDataBean getData() {
        return data;
    }

    /**
     * Each level stays null unless the answer fills it, so callers check every getter's result
     * before going deeper.
     */
    public static class BannerDataBean {
        private List<BannerItemsBean> items;

        public List<BannerItemsBean> getItems() {
            return items;
        }

        public static class BannerItemsBean {
            private String id;
            private String linkType;
            private LinkContentBean linkContent;

            public String getId() {
                return id;
            }

            public String getLinkType() {
                return linkType;
            }

            public LinkContentBean getLinkContent() {
                return linkContent;
            }

            /**
             * dataId and source are both strings; source picks whether dataId names a job or a
             * company.
             */
            public static class LinkContentBean {
                private String dataId;
                private String source;

                public String getDataId() {
                    return dataId;
                }

                public String getSource() {
                    return source;
                }
            }
        }
    }
}
