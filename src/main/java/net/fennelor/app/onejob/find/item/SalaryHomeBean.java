/*
 * A reply bean that can also travel in a Bundle. Each of its four levels implements Parcelable
 * with a protected Parcel constructor and a CREATOR. writeToParcel on one level writes its
 * children through writeParcelable or writeTypedList, and the matching constructor reads them back
 * with readParcelable or createTypedArrayList, so the whole tree round-trips. The parcel carries
 * no field names, so each constructor must read in exactly the order its writeToParcel wrote.
 */
package net.fennelor.app.onejob.find.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * getIndexSalaryList: the user's payslips, one item a company, each with its pay records (newest
 * first). Parcelable, as every salary page gets the whole bean in its arguments.
 */
public class SalaryHomeBean extends BaseBean implements Parcelable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public SalaryHomeBean() {
    }

    protected SalaryHomeBean(Parcel in) {
        // readParcelable needs a class loader that can see DataBean, so DataBean's own loader is
        // passed. A null data is written as a null marker and read back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SalaryHomeBean> CREATOR = new Creator<SalaryHomeBean>() {
        @Override
        public SalaryHomeBean createFromParcel(Parcel in) {
            return new SalaryHomeBean(in);
        }

        @Override
        public SalaryHomeBean[] newArray(int size) {
            return new SalaryHomeBean[size];
        }
    };

    public static class DataBean implements Parcelable {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // createTypedArrayList returns null when writeTypedList was given null, so a null
            // items list is still null after the trip.
            items = in.createTypedArrayList(ItemsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(items);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class ItemsBean implements Parcelable {
            private String companyId;
            private String companyName;
            private String userName;
            /**
             * Starts as an empty list, but the Parcel constructor replaces it with whatever was
             * written, so it is null after unparceling if it was null when written.
             */
            private List<SalaryDataBean> salaryData = new ArrayList<SalaryDataBean>();

            public String getCompanyId() {
                return companyId;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getUserName() {
                return userName;
            }

            public List<SalaryDataBean> getSalaryData() {
                return salaryData;
            }

            public ItemsBean() {
            }

            /**
             * Reads three strings and then the list, in the order writeToParcel writes them.
             * Swapping two readString calls would silently swap companyId and companyName, since
             * both are plain strings.
             */
            protected ItemsBean(Parcel in) {
                companyId = in.readString();
                companyName = in.readString();
                userName = in.readString();
                salaryData = in.createTypedArrayList(SalaryDataBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(companyId);
                dest.writeString(companyName);
                dest.writeString(userName);
                dest.writeTypedList(salaryData);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel in) {
                    return new ItemsBean(in);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };

            public static class SalaryDataBean implements Parcelable {
                private String payDate;
                /**
                 * The only primitive at this level. It is written with writeInt, while the salary
                 * amounts are written with writeString.
                 */
                private int year;
                private String yearSalary;
                private String monthSalary;

                public String getPayDate() {
                    return payDate;
                }

                public int getYear() {
                    return year;
                }

                public String getYearSalary() {
                    return yearSalary;
                }

                public String getMonthSalary() {
                    return monthSalary;
                }

                public SalaryDataBean() {
                }

                /**
                 * The order must match writeToParcel: string, int, string, string. For example,
                 * reading year before payDate would take the first string's data as the int and
                 * shift every later field.
                 */
                protected SalaryDataBean(Parcel in) {
                    payDate = in.readString();
                    year = in.readInt();
                    yearSalary = in.readString();
                    monthSalary = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(payDate);
                    dest.writeInt(year);
                    dest.writeString(yearSalary);
                    dest.writeString(monthSalary);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<SalaryDataBean> CREATOR = new Creator<SalaryDataBean>() {
                    @Override
                    public SalaryDataBean createFromParcel(Parcel in) {
                        return new SalaryDataBean(in);
                    }

                    @Override
                    public SalaryDataBean[] newArray(int size) {
                        return new SalaryDataBean[size];
                    }
                };
            }
        }
    }
}
