/*
 * A read-only reply shape nested as data.item.hasPic. There are no setters, so only code that
 * writes fields directly, such as a JSON mapper, can fill it. An absent hasPic stays 0.
 */
package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * salaryCheck: whether the month already has a payslip picture (hasPic 1).
 */
public class CheckBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }
    }

    public static class ItemBean {
        private int hasPic;

        public int getHasPic() {
            return hasPic;
        }
    }
}
