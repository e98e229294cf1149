/*
 * Builds the selection list for this fragment from the job catalog held by JobMgr, keeping only
 * catalog entries flagged for display and attaching each one's sub-catalog entries as a nested
 * list. The list is static, so it is built once and shared by every instance, and getData hands
 * out that same list.
 */
package net.fennelor.app.onejob.fragment.select;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.SelectEntity;
import net.fennelor.app.onejob.entity.SubJobCatalogEntity;
import net.fennelor.app.onejob.helper.manager.JobMgr;

public class TypeSelectFragment extends BaseSelectFragment {

    /**
     * Stays null until a construction finds the JobMgr catalog set; while it is null, each new
     * instance tries to build it again.
     */
    public static List<SelectEntity> selectEntityList;

    public TypeSelectFragment() {
        groupId = 1;

        if (selectEntityList == null) {
            initList();
        }
    }

    @Override
    public List<SelectEntity> getData() {
        return selectEntityList;
    }

    private void initList() {
        List<JobCatalogEntity> jobCatalogEntityList = JobMgr.getInstance().getJobCatalogEntityList();
        if (jobCatalogEntityList != null) {
            selectEntityList = new ArrayList<>();
            for (JobCatalogEntity jobCatalogEntity : jobCatalogEntityList) {
                // Only an exact "1" keeps the entry; null or any other value drops it, and its
                // sub-catalog entries are dropped with it.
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
