package net.fennelor.app.onejob.my.adapter;

import android.content.Context;

import java.util.List;

/**
 * Rows of the plain label pickers (years of work, salaries, heights): one label per row.
 */
public class MyjobYearAdapter extends SelectorRowAdapter<String> {

    public MyjobYearAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    String label(String item) {
        return item;
    }
}
