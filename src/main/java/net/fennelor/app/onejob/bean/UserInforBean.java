/*
 * Models a user-information response: the outer bean holds a DataBean, whose item is a
 * UserInforBeanItem with several string fields and an int hasResume. UserInforBeanItem is declared
 * as a static sibling of DataBean rather than inside it, so it is referenced as
 * UserInforBean.UserInforBeanItem.
 */
package net.fennelor.app.onejob.bean;

public class UserInforBean extends BaseBean{

    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private UserInforBeanItem item;

        public UserInforBeanItem getItem() {
            return item;
        }

        public void setItem(UserInforBeanItem item) {
            this.item = item;
        }

    }

    public static class UserInforBeanItem {

        /**
         * These are stored as strings, so numeric use needs parsing first.
         */
        private String fllows;
        private String fanses;
        private String homeTitle;
        private String posts;

        public int getHasResume() {
            return hasResume;
        }

        public void setHasResume(int hasResume) {
            this.hasResume = hasResume;
        }

        /**
         * An int that stays 0 when never set, unlike the string fields, which default to null.
         */
        private int hasResume;

        public String getIdCardStatus() {
            return idCardStatus;
        }

        public void setIdCardStatus(String idCardStatus) {
            this.idCardStatus = idCardStatus;
        }

        /**
         * A string status whose allowed values are not checked here.
         */
        private String  idCardStatus;


        public String getFllows() {
            return fllows;
        }

        public void setFllows(String fllows) {
            this.fllows = fllows;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }



        public String getFanses() {
            return fanses;
        }

        public void setFanses(String fanses) {
            this.fanses = fanses;
        }

        public String getHomeTitle() {
            return homeTitle;
        }

        public void setHomeTitle(String homeTitle) {
            this.homeTitle = homeTitle;
        }

    }
}
