/*
 * Shows two pickup tabs, not yet picked up and picked up, built from fragments chosen by the
 * location extra that start passes in.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.renvenia.taltato.a52education.base.BaseTab.BaseTabActivity;
import com.renvenia.taltato.a52education.base.BaseTab.TabFragmentPagerItem;
import com.renvenia.taltato.a52education.ui.fragment.LeaveFragmentWuTuo;
import com.renvenia.taltato.a52education.ui.fragment.ShuttleStateListFragment;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.taltato.boke52.user.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentsLeaveTabAcitivty extends BaseTabActivity {
    private int location;
    private String classId;
    /**
     * Intent extra key shared by start, which writes it, and initBundle, which reads it.
     */
    private static String LOCATION_KEY = "LEAVE_LOCATION_KEY";
    /**
     * location selects the tab set: 0 uses LeaveFragmentWuTuo, 1 uses ShuttleStateListFragment and
     * 2 also uses LeaveFragmentWuTuo.
     */
    public  static void start(Context mContext, int location){
        mContext.startActivity(new Intent(mContext,StudentsLeaveTabAcitivty.class).putExtra(LOCATION_KEY,location));
    }

    @Override
    protected void initView(Toolbar toolbar) {
        super.initView(toolbar);
        setTitle("签离");

    }

    @Override
    protected void initBundle() {
        // A launch without the extra yields -1, which initData turns into no tabs.
        location = getIntent().getIntExtra(LOCATION_KEY,-1);
        // Read once, so the tabs use the class that was chosen before this screen opened.
        classId = SessionManager.getInstance().getClassId2();
    }

    @Override
    protected void initData() {
        List<TabFragmentPagerItem> mTabs = new ArrayList<>();
        // initData needs location already set by initBundle.
        LogUtils.log(location);
        switch (location) {
            case 0:
                mTabs.add(new TabFragmentPagerItem("未接走", LeaveFragmentWuTuo.newInstance(LeaveFragmentWuTuo.UN_LEAVE_TYPE, classId)));
                mTabs.add(new TabFragmentPagerItem("已接走", LeaveFragmentWuTuo.newInstance(LeaveFragmentWuTuo.LEAVE_TYPE, classId)));
                break;
            case 1:
                mTabs.add(new TabFragmentPagerItem("未接走", ShuttleStateListFragment.newInstance(classId, ShuttleStateListFragment.UNSCAN_STATE)));
                mTabs.add(new TabFragmentPagerItem("已接走", ShuttleStateListFragment.newInstance(classId, ShuttleStateListFragment.SCAN_STATE)));
                break;
            case 2:
                mTabs.add(new TabFragmentPagerItem("未接走", LeaveFragmentWuTuo.newInstance(LeaveFragmentWuTuo.UN_LEAVE_TYPE, classId)));
                mTabs.add(new TabFragmentPagerItem("已接走", LeaveFragmentWuTuo.newInstance(LeaveFragmentWuTuo.LEAVE_TYPE, classId)));
                break;
            default:
                break;
        }
        // Called even when the list is empty, for example when location is -1.
        updateViewPagerAndTab(mTabs);

    }
}
