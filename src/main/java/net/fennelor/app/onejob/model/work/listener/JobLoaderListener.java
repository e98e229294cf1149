/*
 * Callback that receives a job selection result together with a success flag.
 */
package net.fennelor.app.onejob.model.work.listener;

import net.fennelor.app.onejob.entity.JobSelectResultEntity;

public interface JobLoaderListener {
    void onJobLoaded(boolean success, JobSelectResultEntity jobSelectResult);
}
