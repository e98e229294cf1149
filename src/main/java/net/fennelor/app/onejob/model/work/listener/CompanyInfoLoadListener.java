/*
 * Callback that receives a loaded company entity with a success flag.
 */
package net.fennelor.app.onejob.model.work.listener;

import net.fennelor.app.onejob.entity.CompanyEntity;

public interface CompanyInfoLoadListener {
    void onCompanyInfoLoaded(boolean success, CompanyEntity company);
}
