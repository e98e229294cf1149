/*
 * The single user sits under data.item. One login answer gives both the identity (id, token, nick,
 * phone) and the user's communities in the same item.
 */
package net.fennelor.app.onejob.bean;

import java.util.List;

/**
 * The answer of every login: the user, its token and its communities.
 */
public class LoginUserBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public static class ItemBean {

            private String id;
            private String token;
            private String nick;
            private String phone;
            /**
             * Null when the answer leaves the key out, and possibly empty.
             */
            private List<CommunitysBean> communitys;

            public String getId() {
                return id;
            }

            public String getToken() {
                return token;
            }

            public String getNick() {
                return nick;
            }

            public String getPhone() {
                return phone;
            }

            public List<CommunitysBean> getCommunitys() {
                return communitys;
            }

            public static class CommunitysBean {

                private String id;
                private String type;
                /**
                 * outId is kept apart from the community's own id; neither is derived from the
                 * other here.
                 */
                private String outId;
                private String name;
                /**
                 * users and isVerify are ints, so absent keys read as 0. isVerify is a number, not
                 * a boolean, so callers compare it with a value.
                 */
                private int users;
                private int isVerify;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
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

                public int getIsVerify() {
                    return isVerify;
                }
            }
        }
    }
}
