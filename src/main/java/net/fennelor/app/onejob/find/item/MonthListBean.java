/*
 * A reply bean with two parts under data: params carries the year, and items holds one entry per
 * month. There are only getters, so values come from deserializing the reply. Lists and nested
 * objects are null when they are absent.
 */
package net.fennelor.app.onejob.find.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * monthSalaryList: the payslips of one year at one company, one item a month ("1".."12").
 */
public class MonthListBean extends BaseBean {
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
            private int year;

            public int getYear() {
                return year;
            }
        }

        public static class ItemsBean {
            private String id;
            /**
             * The month is a string, not a number, so it must be parsed before any numeric
             * comparison or sorting.
             */
            private String month;
            private String monthSalary;
            /**
             * An int, so it reads as 0 when the reply leaves it out.
             */
            private int hasPic;

            public String getId() {
                return id;
            }

            public String getMonth() {
                return month;
            }

            public String getMonthSalary() {
                return monthSalary;
            }

            public int getHasPic() {
                return hasPic;
            }
        }
    }
}
