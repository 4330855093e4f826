/*
 * Base activity for screens made of one or more tabs. initView attaches a TabFragmentPagerAdapter
 * to the bound ViewPager, and subclasses then pass a page list to updateViewPagerAndTab. That
 * method must run after initView, because it hands the list to mPagerAdapter, which initView
 * creates.
 */
package com.renvenia.taltato.a52education.base.BaseTab;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseActivity;

import java.util.List;

/**
 * 封装基于1个或多个tab的activity
 * 处理tab ViewPager
 */
public abstract class BaseTabActivity extends BaseActivity {

    protected TabFragmentPagerAdapter mPagerAdapter;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;


    @Override
    protected void initView(Toolbar toolbar) {
        mPagerAdapter=new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_tab;
    }

    /**
     * 切换主界面
     */
    protected void updateViewPagerAndTab(List<TabFragmentPagerItem> list) {
        // Keeps every page in memory, so switching tabs does not recreate fragments; with 3 pages
        // the limit is 3.
        mViewPager.setOffscreenPageLimit(list.size());
        //切换tab tabLayout的隐藏显示
        if (list.size() != 1) {
            //大于5个tab时 可以滑动
            mTabLayout.setTabMode(list.size() > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            //绑定ViewPager
            mTabLayout.setupWithViewPager(mViewPager, true);
            mTabLayout.setVisibility(View.VISIBLE);
        }else {
            // A single page needs no tab strip, so the TabLayout is hidden rather than showing one
            // lone tab.
            mTabLayout.setVisibility(View.GONE);
        }
        mPagerAdapter.updateAll(list);
    }

}
