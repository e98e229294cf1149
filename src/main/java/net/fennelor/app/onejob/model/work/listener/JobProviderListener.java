/*
 * Callback for three separate loads (banners, job catalogs and recommended jobs), each method
 * reporting a success flag with its own result type.
 */
package net.fennelor.app.onejob.model.work.listener;

import java.util.List;

import net.fennelor.app.onejob.entity.JobBannerEntity;
import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.JobRecommandResultEntity;

public interface JobProviderListener {

    void onBannerLoaded(boolean success, List<JobBannerEntity> banners);

    void onWorkCatalogLoaded(boolean success, List<JobCatalogEntity> catalogs);

    void onWorkRecommandLoaded(boolean success, JobRecommandResultEntity result);
}
