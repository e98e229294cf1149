/*
 * Holds job data in memory behind one lazily created shared instance: the job catalog list and the
 * label list, which callers set as whole lists, and job details cached by id. Every accessor is
 * synchronized on the instance.
 */
package net.fennelor.app.onejob.helper.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.JobDetailEntity;

public class JobMgr {

    private static final String TAG = JobMgr.class.getSimpleName();

    private static JobMgr instance;

    /**
     * Null until setJobCatalogEntityList is called; the getter returns the stored list itself, so
     * TypeSelectFragment can build its selection only after this is set.
     */
    private List<JobCatalogEntity> jobCatalogEntityList;
    private List<String> labelList;

    private Map<String, JobDetailEntity> jobDetailEntitySparseArray = new HashMap<>();

    private JobMgr() {
    }

    public static JobMgr getInstance() {
        if (instance == null) {
            synchronized (JobMgr.class) {
                if (instance == null) {
                    instance = new JobMgr();
                }
            }
        }
        return instance;
    }

    public synchronized List<JobCatalogEntity> getJobCatalogEntityList() {
        return jobCatalogEntityList;
    }

    public synchronized void setJobCatalogEntityList(List<JobCatalogEntity> jobCatalogEntityList) {
        this.jobCatalogEntityList = jobCatalogEntityList;
    }

    /**
     * Replaces any detail already stored under the same id; getJobDetailEntity returns null for an
     * unknown id.
     */
    public synchronized void putJobDetailEntity(String id, JobDetailEntity jobDetailEntity) {
        jobDetailEntitySparseArray.put(id, jobDetailEntity);
    }

    public synchronized JobDetailEntity getJobDetailEntity(String id) {
        return jobDetailEntitySparseArray.get(id);
    }

    public synchronized List<String> getLabelList() {
        return labelList;
    }

    public synchronized void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }
}
