package net.fennelor.app.onejob.my.adapter;

import android.content.Context;

import java.util.List;

import net.fennelor.app.onejob.DataDictBean;

/**
 * Rows of the dictionary pickers: one name per row.
 */
public class MySelectorAdapter extends SelectorRowAdapter<DataDictBean> {

    public MySelectorAdapter(Context context, List<DataDictBean> list) {
        super(context, list);
    }

    @Override
    String label(DataDictBean item) {
        return item.getName();
    }
}
