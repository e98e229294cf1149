/*
 * Models a BaseBean response whose data object carries a single verifyId string, read as
 * getData().getVerifyId().
 */
package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

public class CompanyVeriBean  extends  BaseBean {
    public CompanyVeriBeanData data;
    public CompanyVeriBeanData getData() {
        return data;
    }

    public void setData(CompanyVeriBeanData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so building one by hand needs an outer instance.
     */
    public class CompanyVeriBeanData{
        public String verifyId;
        public String getVerifyId() {
            return verifyId;
        }
        public void setVerifyId(String verifyId) {
            this.verifyId = verifyId;
        }
    }

}
