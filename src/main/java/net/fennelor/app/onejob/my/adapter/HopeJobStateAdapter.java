/*
 * Fills the shared selector rows with HopeJobState items, labelling each row with its getState
 * value, while SelectorRowAdapter handles the list and the views.
 */
package net.fennelor.app.onejob.my.adapter;

import android.content.Context;

import java.util.List;

import net.fennelor.app.onejob.my.bean.HopeJobState;

/**
 * Rows of HopeStateActivity: one job-seeking state per row.
 */
public class HopeJobStateAdapter extends SelectorRowAdapter<HopeJobState> {

    public HopeJobStateAdapter(Context context, List<HopeJobState> list) {
        super(context, list);
    }

    @Override
    String label(HopeJobState item) {
        return item.getState();
    }
}
