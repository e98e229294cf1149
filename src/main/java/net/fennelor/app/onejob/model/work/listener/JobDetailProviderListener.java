/*
 * Callback that receives loaded job detail data with a success flag.
 */
package net.fennelor.app.onejob.model.work.listener;

import net.fennelor.app.onejob.entity.JobDetailEntity;

public interface JobDetailProviderListener {
    void onJobDetailLoaded(boolean success, JobDetailEntity data);
}
