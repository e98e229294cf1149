/*
 * Fixed job-type choices for the dropdown with groupId 2. An all-types entry with an empty id
 * comes first, then four types whose two-letter ids become the query passed to the select
 * listener.
 */
package net.fennelor.app.onejob.fragment.select;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.entity.SelectEntity;

/**
 * 类型选择
 */
public class AllTypeFragment extends BaseSelectFragment {
    /**
     * Static, so one list is built once and shared by every instance.
     */
    public static List<SelectEntity> selectEntityList;

    public AllTypeFragment() {
        super();
        this.groupId = 2;
        if (selectEntityList == null) {
            selectEntityList = new ArrayList<>();

            selectEntityList.add(new SelectEntity("全部类型", ""));
            selectEntityList.add(new SelectEntity("外包", "WB"));
            selectEntityList.add(new SelectEntity("代招", "DZ"));
            selectEntityList.add(new SelectEntity("派遣", "PQ"));
            selectEntityList.add(new SelectEntity("临时", "LS"));
        }
    }

    @Override
    public List<SelectEntity> getData() {
        return selectEntityList;
    }
}
