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
     * start and limit page the recommended list; the coordinates are passed as strings.
     */
    void loadRecommandWork(int start, int limit, String lati, String lon, JobProviderListener listener);

    /**
     * start is the paging position; the other filters are sent as strings.
     */
    void loadJob(int start, String locationId, String catalogItem, String salary, String education,
                 String workTime, String keyword, JobLoaderListener listener);

    void loadRelatedJob(String jobId,String pos,JobRelatedListener listener);

    void loadSearchTip(String key,SearchTipListener listener);

    void loadSearchLabel(SearchLabelListener listener);

    /**
     * Like loadRelatedJob plus a source; here the listener is not the last argument.
     */
    void loadSourceRelatedJob(String jobId,String pos,JobRelatedListener listener,String source);
}
