/*
 * Serves fragments from a list by position, and titles from a parallel list that may be null for
 * untitled pages.
 */
package com.common.view.recyclerviewAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of fixed fragments; the titles, when given, name the tabs by index.
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public void setTitle(List<String> titles) {
        mTitles = titles;
        // Notifies the pager's observers so that views bound to it reread the titles.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, each position needs an entry; a shorter list throws for the
        // missing indexes.
        return mTitles == null ? null : mTitles.get(position);
    }
}
