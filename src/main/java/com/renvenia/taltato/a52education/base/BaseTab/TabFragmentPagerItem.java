package com.renvenia.taltato.a52education.base.BaseTab;

import android.support.v4.app.Fragment;

/**
 * One page of a TabFragmentPagerAdapter: its tab title and the fragment shown.
 */
public class TabFragmentPagerItem {
    private String name;
    private Fragment fragment;

    public TabFragmentPagerItem(String name, Fragment fragment) {
        this.name = name;
        this.fragment = fragment;
    }

    public String getName() {
        return name;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
