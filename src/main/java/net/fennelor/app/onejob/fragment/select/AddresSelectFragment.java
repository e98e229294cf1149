/*
 * Builds the work-location choices for the dropdown with groupId 0: a fixed "苏州" entry with an
 * empty id, then the entries parsed from assets/location.xml.
 */
package net.fennelor.app.onejob.fragment.select;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.entity.SelectEntity;
import net.fennelor.app.onejob.util.PullDemo;

/**
 * 工作地点选择
 */
public class AddresSelectFragment extends BaseSelectFragment {

    /**
     * Static, so every instance shares one list, and the first constructor call builds it.
     */
    public static List<SelectEntity> selectEntityList;

    public AddresSelectFragment() {
        super();
        this.groupId = 0;
        if (selectEntityList == null) {
            initList();
        }
    }

    @Override
    public List<SelectEntity> getData() {
        return selectEntityList;
    }


    private void initList() {
        try {
            selectEntityList = new ArrayList<SelectEntity>();
            selectEntityList.add(new SelectEntity("苏州", ""));
            selectEntityList.addAll(PullDemo.getSuzhouLocation("assets/location.xml", getActivity()));
            Log.e("cc", selectEntityList.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
