/*
 * Callback that receives a list of search tip items along with a success flag.
 */
package net.fennelor.app.onejob.model.work.listener;

import java.util.List;

import net.fennelor.app.onejob.bean.SearchTipBean;

public interface SearchTipListener {
    void onTipLoaded(boolean success, List<SearchTipBean.DataBean.TipItemsBean> tips);
}
