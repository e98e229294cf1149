/*
 * Sort choices for the dropdown with groupId 3. The ids "", "XZ" and "FJ" are the query strings
 * passed to the select listener.
 */
package net.fennelor.app.onejob.fragment.select;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.OnejobApplication;
import net.fennelor.app.onejob.activity.job.JobSelectActivity;
import net.fennelor.app.onejob.entity.SelectEntity;

/**
 * 排序方式
 */
public class DefaultSortFragment extends BaseSelectFragment {

    /**
     * An instance field with no initializer, so the null check always passes. Each instance builds
     * its own list from the type that is current at construction.
     */
    public List<SelectEntity> selectEntityList;
    public DefaultSortFragment() {
        super();
        this.groupId = 3;
        if (selectEntityList == null) {
           // TYPE_LOCAL drops "默认排序" and puts "距离最近" first. Other types keep default, salary,
           // distance.
           if(OnejobApplication.type==JobSelectActivity.TYPE_LOCAL){
                this.selectEntityList = new ArrayList<>();
                selectEntityList.add(new SelectEntity("距离最近", "FJ"));
                selectEntityList.add(new SelectEntity("薪资最高", "XZ"));
            } else {
                this.selectEntityList = new ArrayList<>();

                selectEntityList.add(new SelectEntity("默认排序", ""));
                selectEntityList.add(new SelectEntity("薪资最高", "XZ"));
                selectEntityList.add(new SelectEntity("距离最近", "FJ"));
            }
        }
    }

    @Override
    public List<SelectEntity> getData() {
        return selectEntityList;
    }
}
