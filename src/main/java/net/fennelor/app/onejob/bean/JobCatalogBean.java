/*
 * Forms a two-level tree: each catalog holds its sub catalogs in its own items list. The params
 * object sits beside the catalogs under data and supplies the image directory that tile icons are
 * built from.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * Job catalogs (work2.json): data.params.imgDir for the tile icons, data.items the catalogs with
 * their sub catalogs.
 */
public class JobCatalogBean extends BaseBean {

    private WorkCatalogDataBean data;

    public WorkCatalogDataBean getData() {
        return data;
    }

    public static class WorkCatalogDataBean {
        private ParamsBean params;
        private List<WorkCatalogItemsBean> items;

        public ParamsBean getParams() {
            return params;
        }

        public List<WorkCatalogItemsBean> getItems() {
            return items;
        }

        public static class WorkCatalogItemsBean {
            private String id;
            private String name;
            /**
             * show and jobclass stay strings as sent; JobCatalogEntity has matching show and
             * jobClass fields for a tile.
             */
            private String show;
            private String jobclass;
            /**
             * Null or empty when a catalog has no sub catalogs.
             */
            private List<SubWorkCatalogItemsBean> items;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getShow() {
                return show;
            }

            public String getJobclass() {
                return jobclass;
            }

            public List<SubWorkCatalogItemsBean> getItems() {
                return items;
            }

            /**
             * Sub catalogs carry only id, name and jobclass, with no show and no items of their
             * own, so the tree is never more than two levels deep.
             */
            public static class SubWorkCatalogItemsBean {
                private String id;
                private String name;
                private String jobclass;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getJobclass() {
                    return jobclass;
                }
            }
        }
    }
}
