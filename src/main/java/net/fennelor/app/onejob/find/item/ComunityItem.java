/*
 * Models a BaseBean response nested three levels deep, so the id is read as
 * getData().getItem().getCommunityId(). Any level left unset is null, so callers check each step.
 */
package net.fennelor.app.onejob.find.item;

import net.fennelor.app.onejob.bean.BaseBean;

public class ComunityItem extends BaseBean {
    ComunityItemData data;

    public ComunityItemData getData() {
        return data;
    }

    public void setData(ComunityItemData data) {
        this.data = data;
    }

    /**
     * The inner classes are non-static, so each instance belongs to an enclosing ComunityItem.
     */
    public class ComunityItemData {
        ComunityItemBean item;

        public ComunityItemBean getItem() {
            return item;
        }

        public void setItem(ComunityItemBean item) {
            this.item = item;
        }
    }


    public class ComunityItemBean {
        public String communityId;

        public String getCommunityId() {
            return communityId;
        }

        public void setCommunityId(String communityId) {
            this.communityId = communityId;
        }
    }
}
