package com.renvenia.taltato.a52education.widget.tab;

import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;

/**
 * One bottom tab of a TabView: its icon when selected and when not, its title and the fragment it
 * shows.
 */
public class TabItem {
    private int selectedIconRes;
    private int defaultIconRes;
    private String title;
    private Fragment fragment;

    public TabItem(@DrawableRes int selectedIconRes, @DrawableRes int defaultIconRes, String title, Fragment fragment) {
        this.selectedIconRes = selectedIconRes;
        this.defaultIconRes = defaultIconRes;
        this.title = title;
        this.fragment = fragment;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getDefaultIconRes() {
        return defaultIconRes;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
