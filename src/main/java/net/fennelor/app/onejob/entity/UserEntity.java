/*
 * Builds a user record from a parsed LoginUserBean item.
 */
package net.fennelor.app.onejob.entity;

import net.fennelor.app.onejob.bean.LoginUserBean;

public class UserEntity {
    public String wxOpenId;
    public String qqOpenId;
    public String nick;
    public String phone;
    public String id;

    /**
     * Copies only id, nick and phone; wxOpenId and qqOpenId stay null unless set elsewhere.
     */
    public static UserEntity bulid(LoginUserBean.DataBean.ItemBean itemBean) {
        UserEntity userEntity = new UserEntity();
        userEntity.id = itemBean.getId();
        userEntity.nick = itemBean.getNick();
        userEntity.phone = itemBean.getPhone();
        return userEntity;
    }
}
