/*
 * Pages a list of fragments, held by reference and not copied. Page i is fragmentList.get(i), and
 * the page count is the list's size at the moment the pager asks.
 */
package net.fennelor.app.onejob.find.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One salary page a company: the pager shows the given fragments in order.
 */
public class SalaryHomeViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;

    public SalaryHomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
