/*
 * Callback that receives a list of search label items along with a success flag.
 */
package net.fennelor.app.onejob.model.work.listener;

import java.util.List;

import net.fennelor.app.onejob.bean.SearchLabelBean;

public interface SearchLabelListener {
    void onLabelLoaded(boolean success, List<SearchLabelBean.DataBeanItem> labels);
}
