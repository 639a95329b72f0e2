/*
 * Serves fragments to a ViewPager straight from the list given at construction, held without
 * copying, so a page position is simply that list's index.
 */
package com.solvivex.wallpaper_project.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is then never asked for one.
        return mList == null ? 0 : mList.size();
    }
}
