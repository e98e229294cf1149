/*
 * A reply bean for a list of company communities under data.items. Each entry carries two ids, the
 * community's own id and outId, plus a name and a member count. The items list stays null unless
 * the reply fills it.
 */
package net.fennelor.app.onejob.find.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * discovery21 / discovery11: company communities (id, the company's outId, name, member count).
 */
public class RecomandCompanyItem extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RecomandCompanyBeanItem> items;

        public List<RecomandCompanyBeanItem> getItems() {
            return items;
        }
    }

    public static class RecomandCompanyBeanItem {
        private String id;
        private String outId;
        private String name;
        /**
         * An int, so a missing count reads as 0 rather than null.
         */
        private int users;

        public String getId() {
            return id;
        }

        public String getOutId() {
            return outId;
        }

        public String getName() {
            return name;
        }

        public int getUsers() {
            return users;
        }
    }
}
