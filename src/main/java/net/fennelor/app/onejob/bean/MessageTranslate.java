/*
 * Serves as a typed message object: a type code chosen from the constants here, plus a string list
 * and a two-string StringData as payload. The constants cover every value from 1001 to 1012, plus
 * 100 for USER_LOGIN, and no two share a value. Both payload fields start as empty objects, so
 * their getters return non-null until a setter is given null.
 */
package net.fennelor.app.onejob.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageTranslate {

    public static final int AUTO_LOGIN=1009;   //自动登录

    public static final int IMG_SELECTS=1005;
//    页面刷新
    public static final int REFRESH_COUNTRY=1008;//国家变
    public static final int REFRESH_COMPANY=1007;//公司
    public static final int REFRESH_ACTION_NEW=1006;//活动

    public static final int USER_LOGIN=100;  //登录
    public static final int USER_LOGIN_OUT=1002;  //退出
    public static final int CLOSE_ACTIVITY=1004;//关闭当前窗体
    public static final int UPDATE_COMUNIT=1003; //更新社区
    public static final int UPDATE_USER_INFROMATION=1001; //登录后更新头像签名
    public static final  int UPDATE_MY_PAGE=1011;
    public static final  int UPDATE_TYPE_BAOMING=1010;
    public static final int JUMP_TO_MY=1012;

    public List<String> getStrString() {
        return strString;
    }

    public void setStrString(List<String> strString) {
        this.strString = strString;
    }

    private List<String>  strString=new ArrayList<>();

    public StringData getStrData() {
        return strData;
    }

    public void setStrData(StringData strData) {
        this.strData = strData;
    }

    /**
     * StringData is a non-static inner class; this field initializer can create it because it runs
     * with the enclosing instance available.
     */
    private StringData strData=new StringData();

    public class StringData{
        String str1;
        String str2;

        public String getStr1() {
            return str1;
        }

        public String getStr2() {
            return str2;
        }

        public void setStr2(String str2) {
            this.str2 = str2;
        }

        public void setStr1(String str1) {
            this.str1 = str1;
        }
    }

    /**
     * 消息发送类型
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
