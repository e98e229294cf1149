/*
 * Models a BaseBean response listing VerifyItemBean entries under getData().getItems(), each
 * pairing an accept string with a toUserId.
 */
package net.fennelor.app.onejob.find.item;

import java.util.List;

import net.fennelor.app.onejob.bean.BaseBean;

public class VerifyItem extends BaseBean {
    public VerifyItemData data;

    public VerifyItemData getData() {
        return data;
    }

    public void setData(VerifyItemData data) {
        this.data = data;
    }


    public class VerifyItemData{
        /**
         * An unset list reads as null, so callers check it before iterating.
         */
        public List<VerifyItemBean> items;

        public List<VerifyItemBean> getItems() {
            return items;
        }

        public void setItems(List<VerifyItemBean> items) {
            this.items = items;
        }
    }

    public class VerifyItemBean{
        /**
         * accept is a String, not a boolean, so any comparison against it is textual.
         */
        String accept;
        String toUserId;

        public String getAccept() {
            return accept;
        }

        public void setAccept(String accept) {
            this.accept = accept;
        }

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }
    }
}
