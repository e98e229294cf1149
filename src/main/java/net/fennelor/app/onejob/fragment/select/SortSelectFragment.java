/*
 * Fixed sort choices for groupId 2: default, highest salary and nearest, in that order, whatever
 * OnejobApplication.type is.
 */
package net.fennelor.app.onejob.fragment.select;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.entity.SelectEntity;

/**
 * 排序方式
 */
public class SortSelectFragment extends BaseSelectFragment {

    /**
     * Static, so the first instance builds one list and every later instance shares it.
     */
    public static List<SelectEntity> selectEntityList;

    public SortSelectFragment() {
        super();
        this.groupId = 2;

        if (selectEntityList == null) {
            selectEntityList = new ArrayList<>();

            selectEntityList.add(new SelectEntity("默认排序", ""));
            selectEntityList.add(new SelectEntity("薪资最高", "XZ"));
            selectEntityList.add(new SelectEntity("距离最近", "FJ"));
        }


    }

    @Override
    public List<SelectEntity> getData() {
        return selectEntityList;
    }
}
