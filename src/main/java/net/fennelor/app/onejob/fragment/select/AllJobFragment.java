/*
 * Builds the job-category choices for the dropdown with groupId 1. The constructor reads the
 * categories from assets/job_clazz.xml and fills the list according to OnejobApplication.type. The
 * list is an instance field, so each instance builds its own. initList builds the list another
 * way, from JobMgr's catalog, with the sub-catalogs as a second level.
 */
package net.fennelor.app.onejob.fragment.select;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.OnejobApplication;
import net.fennelor.app.onejob.activity.job.JobSelectActivity;
import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.SelectEntity;
import net.fennelor.app.onejob.entity.SubJobCatalogEntity;
import net.fennelor.app.onejob.helper.manager.JobMgr;
import net.fennelor.app.onejob.util.PullDemo;

/**
 * 职位选择
 */
public class AllJobFragment extends BaseSelectFragment {
    public List<SelectEntity> selectEntityList;
    public AllJobFragment() {
        super();
        this.groupId = 1;
        // The field has no initializer, so currentList is null on every construction and the build
        // below always runs.
        List<SelectEntity> currentList = this.selectEntityList;
        try {
            if (currentList == null) {
                currentList = new ArrayList<SelectEntity>();
                selectEntityList = currentList;
                // TYPE_MQ adds the "名企专区" entry before the XML categories. TYPE_NOMAL keeps only
                // categories whose id equals OnejobApplication.id. Any other type also adds "全部职位"
                // first.
                if(OnejobApplication.type==JobSelectActivity.TYPE_MQ){
                    selectEntityList.add(new SelectEntity("名企专区","MQ"));
                    selectEntityList.addAll(PullDemo.getJobClassfy("assets/job_clazz.xml", getActivity()));
                }
               else if(OnejobApplication.type==JobSelectActivity.TYPE_NOMAL){
                    List<SelectEntity> temp= PullDemo.getJobClassfy("assets/job_clazz.xml", getActivity());
                    for(int i=0;i<temp.size();i++){
                        // Example: if OnejobApplication.id equals the id of one parsed category,
                        // the list holds only that entry, with no "全部职位" or "名企专区" entry.
                        if(temp.get(i).getId().equals(OnejobApplication.id))
                        selectEntityList.add(temp.get(i));
                    }
                }
                else {
                    selectEntityList.add(new SelectEntity("全部职位", ""));
                    selectEntityList.add(new SelectEntity("名企专区","MQ"));
                    selectEntityList.addAll(PullDemo.getJobClassfy("assets/job_clazz.xml", getActivity()));
                }
                Log.e("cc", selectEntityList.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<SelectEntity> getData() {
        return selectEntityList;
    }


    private void initList() {
        // Keeps only the catalogs whose show is "1". Each kept catalog's sub-catalogs become its
        // subList, which BaseSelectFragment shows in its right-hand list. If JobMgr has no catalog
        // list, selectEntityList is left as it was.
        List<JobCatalogEntity> jobCatalogEntityList = JobMgr.getInstance().getJobCatalogEntityList();

        if (jobCatalogEntityList != null) {
            selectEntityList = new ArrayList<>();
            for (JobCatalogEntity jobCatalogEntity : jobCatalogEntityList) {
                if ("1".equals(jobCatalogEntity.show)) {
                    SelectEntity selectEntity = new SelectEntity(jobCatalogEntity.name, jobCatalogEntity.id);

                    if (jobCatalogEntity.subWorkCatalogEntityList != null) {
                        List<SelectEntity> subList = new ArrayList<>();

                        for (SubJobCatalogEntity subJobCatalogEntity : jobCatalogEntity.subWorkCatalogEntityList) {
                            SelectEntity subEntity = new SelectEntity(subJobCatalogEntity.name, subJobCatalogEntity.id);
                            subList.add(subEntity);
                        }

                        selectEntity.subList = subList;
                    }

                    selectEntityList.add(selectEntity);
                }
            }
        }
    }
}
