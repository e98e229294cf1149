/*
 * Loads a company's details by id and reports them to a listener; the source variant also passes
 * ll.
 */
package net.fennelor.app.onejob.model.work;

import net.fennelor.app.onejob.model.work.listener.CompanyInfoLoadListener;

/**
 * Describe:公司信息加载类
 */

public interface CompanyProvider {
    void  loadCompanyInfo(String companyId,CompanyInfoLoadListener listener);
    void loadSourceCompanyInfo(String companyId,String ll,CompanyInfoLoadListener listener);
}
