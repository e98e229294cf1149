/*
 * Loads one job's detail by id, with an optional ll, and reports it to a listener.
 */
package net.fennelor.app.onejob.model.work;

import net.fennelor.app.onejob.model.work.listener.JobDetailProviderListener;

public interface JobDetailProvider {
     void loadJobDetail(String jobId,String ll,JobDetailProviderListener listener);
}
