/*
 * Feeds a ViewPager the given fragments, one page per list entry, and takes each page title by
 * position from a parallel list.
 */
package com.alsatia.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseFragment> fragments;


    public MainPagerAdapter(FragmentManager fm, List<String> titles,
                            List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or shorter titles list gives an empty title instead of an index error; for
        // example, three fragments with two titles leave the third page untitled.
        return (null != titles && titles.size() > position) ? titles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
