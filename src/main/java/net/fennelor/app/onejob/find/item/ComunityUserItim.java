/*
 * A reply bean with a ContactItem list under data.items. The list is not created here, so it stays
 * null unless the reply fills it.
 */
package net.fennelor.app.onejob.find.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * discovery24: one page of a community's members.
 */
public class ComunityUserItim extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContactItem> items;

        public List<ContactItem> getItems() {
            return items;
        }
    }
}
