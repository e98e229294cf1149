package net.fennelor.app.onejob.massage.bean;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * Answer of the system notice detail (the "url" extra of SystemDetailActivity): one message with
 * its content.
 */
public class SysDetailBean extends BaseBean {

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
            private String title;
            private String time;
            private String content;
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

            public String getContent() {
                return content;
            }

            public int getHavePic() {
                return havePic;
            }
        }
    }
}
