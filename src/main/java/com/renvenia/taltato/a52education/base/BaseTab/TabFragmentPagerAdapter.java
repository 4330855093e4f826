/*
 * Pager adapter that serves fragments and titles from a list of TabFragmentPagerItem set through
 * updateAll. Until updateAll is called the list is null and getCount reports zero pages.
 */
package com.renvenia.taltato.a52education.base.BaseTab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import java.util.List;

/**
 * 封装处理多个子fagment之间带viewPager切换
 * 适用于只会new一次的fragment
 * 提供viewPager的下标和tab名切换
 */

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<TabFragmentPagerItem> mDatas;


    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment stored in the item rather than creating one, so the same instance
        // comes back for a position.
        return mDatas.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //名称为空时使用默认标题
        return TextUtils.isEmpty(mDatas.get(position).getName()) ? super.getPageTitle(position): mDatas.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // A new list replaces every page, so the pager asks getItem again.
        return POSITION_NONE;
    }

    /**
     * Stores the caller's list as is and notifies the pager; because getItemPosition returns
     * POSITION_NONE, every page is rebuilt.
     */
    public void updateAll(List<TabFragmentPagerItem> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }
}
