/*
 * Models a BaseBean response for one person's profile, where getData().getItem() yields a
 * PersonItemBean holding userNick, homeTitle and counters. Every counter (fanses, fllow, fllows,
 * posts) is stored as a String. Callers can show the counters as they are, or parse them
 * themselves and handle text that is not numeric.
 */
package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

public class PersonItem extends BaseBean {
    PersonItemBeanData data;

    public PersonItemBeanData getData() {
        return data;
    }

    public void setData(PersonItemBeanData data) {
        this.data = data;
    }


    public class PersonItemBeanData {
        PersonItemBean item;

        public PersonItemBean getItem() {
            return item;
        }

        public void setItem(PersonItemBean item) {
            this.item = item;
        }
    }

    /**
     * The fields are public as well as having accessors, so direct reads bypass the getters, which
     * add no checks anyway.
     */
    public class PersonItemBean {
        public String fanses;
        /**
         * fllow and fllows are separate fields, and getFllow and getFllows return them
         * independently.
         */
        public String fllow;
        public String fllows;
        public String homeTitle;
        public String posts;
        public String userNick;

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getFllow() {
            return fllow;
        }

        public void setFllow(String fllow) {
            this.fllow = fllow;
        }

        public String getHomeTitle() {
            return homeTitle;
        }

        public void setHomeTitle(String homeTitle) {
            this.homeTitle = homeTitle;
        }

        public String getFllows() {
            return fllows;
        }

        public void setFllows(String fllows) {
            this.fllows = fllows;
        }

        public String getFanses() {
            return fanses;
        }

        public void setFanses(String fanses) {
            this.fanses = fanses;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }
    }
}
