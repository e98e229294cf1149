package net.fennelor.app.onejob.model.work;

import net.fennelor.app.onejob.model.work.listener.JobLoaderListener;
import net.fennelor.app.onejob.model.work.listener.JobProviderListener;
import net.fennelor.app.onejob.model.work.listener.JobRelatedListener;
import net.fennelor.app.onejob.model.work.listener.SearchLabelListener;
import net.fennelor.app.onejob.model.work.listener.SearchTipListener;

public interface JobProvider {
    void loadBanner(JobProviderListener listener);

    void loadWorkCatalog(JobProviderListener listener);

    /**
     * start and pageSize page the recommended list; lastTime and position (sent as ll) may be null.
     */
    void loadRecommandWork(int start, int pageSize, String lastTime, String position, JobProviderListener listener);

    /**
     * start is the paging position; the other filters are sent as strings.
     */
    void loadJob(int start, String area, String type, String mode, String order,
                 String gpsPosition, String lastTime, JobLoaderListener listener);

    void loadRelatedJob(String jobId,String ll,JobRelatedListener listener);

    void loadSearchTip(String key,SearchTipListener listener);

    void loadSearchLabel(SearchLabelListener listener);

    /**
     * Like loadRelatedJob, for the jobs of the agency companyId; the listener is not last here.
     */
    void loadSourceRelatedJob(String companyId,String jobId,JobRelatedListener listener,String ll);
}
