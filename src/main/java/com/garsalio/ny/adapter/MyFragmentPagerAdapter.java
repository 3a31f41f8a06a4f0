/*
 * Backs a pager with fragments and tab titles given together. FragmentPagerAdapter keeps each
 * fragment it creates in the manager and calls getItem only for a position it has none for.
 */
package com.garsalio.ny.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments; titles and fragments pair by index, and the titles label the tabs.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Empty until addTitlesAndFragments runs, so the pager shows no pages before then.
     */
    private String[] mTitles = new String[0];
    private List<Fragment> mFragments = new ArrayList<>();

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both are replaced together; titles needs an entry for every fragment, because getPageTitle
     * indexes it by page.
     */
    public void addTitlesAndFragments(String[] titles, List<Fragment> fragments) {
        this.mTitles = titles;
        this.mFragments = fragments;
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
        return mTitles[position];
    }
}
