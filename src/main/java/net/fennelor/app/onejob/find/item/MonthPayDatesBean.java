package net.fennelor.app.onejob.find.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * getSalaryPayDates: the pay dates ("2016-05") a payslip can be added for.
 */
public class MonthPayDatesBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> items;

        public List<String> getItems() {
            return items;
        }
    }
}
