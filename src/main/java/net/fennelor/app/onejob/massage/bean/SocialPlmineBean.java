/*
 * Gson target for one page of replies. data.params.results gives the total count across pages, and
 * data.items holds this page's entries. Each entry has a time and an outData block that names the
 * replying user, the reply text and the post id. Fields missing from the JSON stay null, or 0 for
 * results.
 */
package net.fennelor.app.onejob.massage.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * Answer of CommentsMe_Url (message6.json): one page of replies to my posts and the total in
 * params.results.
 */
public class SocialPlmineBean extends BaseBean {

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
             * This is the total over all pages, so it can exceed items.size().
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
                private String replayUserNick;
                private String replayUserId;
                /** the reply's text, e.g. "回复@小王：说得对" */
                private String replayOutline;
                private String postId;

                public String getReplayUserNick() {
                    return replayUserNick;
                }

                public String getReplayUserId() {
                    return replayUserId;
                }

                public String getReplayOutline() {
                    return replayOutline;
                }

                public String getPostId() {
                    return postId;
                }
            }
        }
    }
}
