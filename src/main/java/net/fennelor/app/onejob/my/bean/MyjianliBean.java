/*
 * Holds the full resume answer: data.item carries the basic profile, the hope fields, and lists of
 * experiences and certificates. Screens read values from it and pass them along. HopeWorkActivity,
 * for example, gets hopeSalary, hopeJobClazz, hopeWorkCity and workStatus as extras and shows the
 * two ids as names it looks up in job_clazz.xml and location.xml. Missing keys leave references
 * null and primitives at 0, so every nested level needs a null check before it is read.
 */
package net.fennelor.app.onejob.my.bean;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * my10.json: the user's whole resume in data.item: basic info, hopes, experiences and
 * certificates. Ids (nation, native_place, domicile, education, currentJobClazz, hopeJobClazz,
 * hopeWorkCity) are the ids of the asset XML files. success 0 means the user has no resume yet.
 */
public class MyjianliBean extends BaseBean {

    /**
     * Null when the answer has no data key; callers check success and then this field before
     * reading item.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints success and the nested data, which in turn prints item, giving a one-line dump
        // for logs.
        return "MyjianliBean{success=" + getSuccess() + ", data=" + data + "}";
    }

    /**
     * A wrapper with just one field; it only exists to match the data.item nesting of the JSON.
     */
    public static class DataBean {
        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        @Override
        public String toString() {
            // Prints item through its own toString, or "null" when item is absent.
            return "DataBean{item=" + item + "}";
        }

        /**
         * The resume itself. Scalar fields are strings except age and isMarried, and the two lists
         * hold nested rows.
         */
        public static class ItemBean {
            /**
             * The resume's id. HopeWorkActivity posts it back as resumeId when it saves the hopes.
             */
            private String resumeId;
            private String name;
            /**
             * A primitive int, so an answer without an age reads as 0, not as unknown.
             */
            private int age;
            /** yyyy-MM-dd */
            private String birthday;
            private String phone;
            private String workSeniority;
            private String idcard;
            /** M or F */
            private String gender;
            /** 0 unmarried, 1 married, null unknown */
            private Integer isMarried;
            /** Y looking now, W open to offers, N not looking */
            private String workStatus;
            /** cm */
            private String stature;
            /** 元 */
            private String hopeSalary;
            /**
             * An id from job_clazz.xml. HopeWorkActivity turns it into a label through
             * PullDemo.aboutIdGetPull, and a lookup that returns null leaves the label unchanged.
             */
            private String hopeJobClazz;
            /**
             * An id from location.xml, resolved the same way. HopeWorkActivity sends it back as
             * hopeWorkCity when it saves.
             */
            private String hopeWorkCity;
            private String currentJobClazz;
            private String nation;
            private String native_place;
            private String education;
            private String domicile;
            /**
             * Null when the key is missing. toString guards against that, but other readers must
             * check too.
             */
            private List<ExperienceBean> experience;
            private List<CertificateBean> certificate;

            public String getResumeId() {
                return resumeId;
            }

            public void setResumeId(String resumeId) {
                this.resumeId = resumeId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getWorkSeniority() {
                return workSeniority;
            }

            public void setWorkSeniority(String workSeniority) {
                this.workSeniority = workSeniority;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            /**
             * Returns the boxed value. Unboxing a null into an int throws NullPointerException, so
             * compare with equals or check for null first.
             */
            public Integer getIsMarried() {
                return isMarried;
            }

            public void setIsMarried(Integer isMarried) {
                this.isMarried = isMarried;
            }

            public String getWorkStatus() {
                return workStatus;
            }

            public void setWorkStatus(String workStatus) {
                this.workStatus = workStatus;
            }

            public String getStature() {
                return stature;
            }

            public void setStature(String stature) {
                this.stature = stature;
            }

            /**
             * Holds a bare number. HopeWorkActivity appends 元 when it shows the value and strips
             * it again before posting.
             */
            public String getHopeSalary() {
                return hopeSalary;
            }

            public void setHopeSalary(String hopeSalary) {
                this.hopeSalary = hopeSalary;
            }

            public String getHopeJobClazz() {
                return hopeJobClazz;
            }

            public void setHopeJobClazz(String hopeJobClazz) {
                this.hopeJobClazz = hopeJobClazz;
            }

            public String getHopeWorkCity() {
                return hopeWorkCity;
            }

            public void setHopeWorkCity(String hopeWorkCity) {
                this.hopeWorkCity = hopeWorkCity;
            }

            public String getCurrentJobClazz() {
                return currentJobClazz;
            }

            public void setCurrentJobClazz(String currentJobClazz) {
                this.currentJobClazz = currentJobClazz;
            }

            public String getNation() {
                return nation;
            }

            public void setNation(String nation) {
                this.nation = nation;
            }

            public String getNative_place() {
                return native_place;
            }

            public void setNative_place(String native_place) {
                this.native_place = native_place;
            }

            public String getEducation() {
                return education;
            }

            public void setEducation(String education) {
                this.education = education;
            }

            public String getDomicile() {
                return domicile;
            }

            public void setDomicile(String domicile) {
                this.domicile = domicile;
            }

            public List<ExperienceBean> getExperience() {
                return experience;
            }

            public void setExperience(List<ExperienceBean> experience) {
                this.experience = experience;
            }

            public List<CertificateBean> getCertificate() {
                return certificate;
            }

            public void setCertificate(List<CertificateBean> certificate) {
                this.certificate = certificate;
            }

            @Override
            public String toString() {
                // Lists a chosen subset of fields and gives only the size of each list. A null
                // list prints as 0, so a null experience and an empty experience look the same in
                // the log.
                return "ItemBean{resumeId=" + resumeId + ", name=" + name + ", age=" + age + ", birthday=" + birthday
                        + ", gender=" + gender + ", isMarried=" + isMarried + ", workStatus=" + workStatus
                        + ", experience=" + (experience == null ? 0 : experience.size())
                        + ", certificate=" + (certificate == null ? 0 : certificate.size()) + "}";
            }

            /** One work experience; time is "begin-end", e.g. "2015.06.01-2018.03.01". */
            public static class ExperienceBean {
                /**
                 * The row's own id, separate from resumeId.
                 */
                private String id;
                private String time;
                private String companyName;
                private String title;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getCompanyName() {
                    return companyName;
                }

                public void setCompanyName(String companyName) {
                    this.companyName = companyName;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /** One certificate; time is the date it was obtained, e.g. "2016.09.01", or "". */
            public static class CertificateBean {
                /**
                 * The certificate row's id. It is kept apart from code, which is a separate field
                 * with a value of its own.
                 */
                private String id;
                private String title;
                private String code;
                private String time;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }
            }
        }
    }
}
