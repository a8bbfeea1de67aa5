/*
 * Feeds a ViewPager from fragments and tab titles added in order, one page per addFragment call.
 */
package com.jalvafen.sofaful.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages are the fragments added with addFragment, in that order; each title names its tab.
 */
public class FragmentVPAdapter extends FragmentPagerAdapter {
    /**
     * Kept parallel with titles: addFragment appends to both, so index i of each list describes
     * page i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public FragmentVPAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount; get throws otherwise.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
