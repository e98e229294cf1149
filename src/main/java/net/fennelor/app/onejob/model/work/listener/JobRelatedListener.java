/*
 * Callback that receives a list of related jobs with a success flag.
 */
package net.fennelor.app.onejob.model.work.listener;

import java.util.List;

import net.fennelor.app.onejob.entity.JobEntity;

public interface JobRelatedListener {
    void onJobRelatedLoaded(boolean success, List<JobEntity> relatedJobs);
}
