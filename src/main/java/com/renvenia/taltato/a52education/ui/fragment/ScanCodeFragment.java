/*
 * Hosts two ShuttleStateListFragment pages for one class in a ViewPager linked to a TabLayout: 未接走
 * with UNSCAN_STATE and 已接走 with SCAN_STATE. initView passes classId to both pages, so initBundle
 * must have set it before then. setupTabs keeps every page alive offscreen and shows the tab strip
 * only when there is more than one tab.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.base.BaseNetFragment;
import com.renvenia.taltato.a52education.base.BaseTab.TabFragmentPagerAdapter;
import com.renvenia.taltato.a52education.base.BaseTab.TabFragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeFragment extends BaseNetFragment {
    private static String CLASS_ID_KEY = "CLASSID_KEY";
    private String classId;

    protected TabFragmentPagerAdapter pagerAdapter;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewpager;

    public static ScanCodeFragment newInstance(String classId) {
        Bundle args = new Bundle();
        args.putString(CLASS_ID_KEY, classId);
        ScanCodeFragment fragment = new ScanCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle() {
        // classId comes from the session's class id, not from the fragment's arguments.
        classId = SessionManager.getInstance().getClassId2();
    }

    @Override
    protected void initView() {
        super.initView();
        // Uses the child fragment manager because the tab pages are fragments nested inside this
        // one.
        pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(pagerAdapter);
        List<TabFragmentPagerItem> tabFragmentList = new ArrayList<>();
        tabFragmentList.add(new TabFragmentPagerItem("未接走", ShuttleStateListFragment.newInstance(classId, ShuttleStateListFragment.UNSCAN_STATE)));
        tabFragmentList.add(new TabFragmentPagerItem("已接走", ShuttleStateListFragment.newInstance(classId, ShuttleStateListFragment.SCAN_STATE)));
        setupTabs(tabFragmentList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_tab;
    }

    protected void setupTabs(List<TabFragmentPagerItem> tabInfos) {
        // A limit equal to the tab count keeps both pages created when swiped away, so their lists
        // and event subscriptions stay live.
        mViewpager.setOffscreenPageLimit(tabInfos.size());
        //只有一个标签时隐藏
        if (tabInfos.size() != 1) {
            // More than five tabs scroll, and five or fewer share the width. With the two tabs
            // here, the mode is fixed.
            mTabLayout.setTabMode(tabInfos.size() > 5 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            mTabLayout.setupWithViewPager(mViewpager, true);
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
        // The pages are handed to the adapter only after the tab strip has been set up or hidden.
        pagerAdapter.updateAll(tabInfos);

    }
}
