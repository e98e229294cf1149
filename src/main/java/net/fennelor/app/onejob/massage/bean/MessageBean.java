package net.fennelor.app.onejob.massage.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * Answer of News_Url (message2.json): the message categories with their unread counts. The "SJ"
 * category holds its sub-categories ("PL", "YZ") in its own items.
 */
public class MessageBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String id;
            private String type;
            private String title;
            /** unread messages of this category */
            private int news;
            private List<ItemsBean> items;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public int getNews() {
                return news;
            }

            public List<ItemsBean> getItems() {
                return items;
            }
        }
    }
}
